/*
 * Button handler that closes its dialog and ends the LoadBase screen. The button id is ignored, so
 * any button it is attached to leads to exit.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class LoadBaseExitListener implements android.content.DialogInterface.OnClickListener {
	final LoadBase activity;
	
	LoadBaseExitListener(LoadBase activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Setting STATE_BROWSE_DOWNLOADS before finishing matches the other finishing listeners.
		dialog.dismiss();
		activity.state = LoadBase.STATE_BROWSE_DOWNLOADS;
		activity.finish();
	}
}
