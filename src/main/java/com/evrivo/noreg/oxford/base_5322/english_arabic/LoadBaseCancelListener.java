package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class LoadBaseCancelListener implements android.content.DialogInterface.OnClickListener {
	final LoadBase activity;
	
	LoadBaseCancelListener(LoadBase loadbase) {
		activity = loadbase;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Removes dialog 4, then marks state 1 and finishes.
		activity.removeDialog(4);
		activity.state = 1;
		activity.finish();
	}
}
