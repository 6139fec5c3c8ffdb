/*
 * Button handler for the base-download error dialog. It ends the LoadBase screen whichever button
 * it is set on, because the button id is never checked.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class LoadBaseCancelListener implements android.content.DialogInterface.OnClickListener {
	final LoadBase activity;
	
	LoadBaseCancelListener(LoadBase activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Removes its dialog, then marks STATE_BROWSE_DOWNLOADS and finishes.
		activity.removeDialog(LoadBase.DIALOG_ID_BASE_DOWNLOAD_ERROR);
		activity.state = LoadBase.STATE_BROWSE_DOWNLOADS;
		activity.finish();
	}
}
