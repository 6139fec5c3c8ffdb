package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class LoadBaseRemoveDialogListener implements android.content.DialogInterface.OnClickListener {
	final LoadBase activity;
	
	LoadBaseRemoveDialogListener(LoadBase activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Removes its dialog so it is created fresh the next time it is shown.
		activity.removeDialog(LoadBase.DIALOG_ID_REMOVE_DICTIONARIES);
	}
}
