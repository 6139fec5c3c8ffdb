package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class LoadBaseDismissListener implements android.content.DialogInterface.OnClickListener {
	final LoadBase activity;
	
	LoadBaseDismissListener(LoadBase activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Removes both its dialog and dialog 0, whichever button was pressed.
		activity.removeDialog(LoadBase.DIALOG_ID_CANCEL_DOWNLOAD);
		activity.removeDialog(0);
	}
}
