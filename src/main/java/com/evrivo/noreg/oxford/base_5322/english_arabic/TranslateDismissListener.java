package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class TranslateDismissListener implements DialogInterface.OnClickListener {

	final TranslateActivity activity;
	
	TranslateDismissListener(TranslateActivity activity){
		this.activity = activity;
	}
	 
	/**
	 * Dismissing the dialog takes the same toggleHiddenElements path as a click when no alert is due.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		TranslateActivity.toggleHiddenElements(activity);
	}
}
