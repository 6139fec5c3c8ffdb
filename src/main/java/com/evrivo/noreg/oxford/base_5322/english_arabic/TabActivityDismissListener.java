/*
 * Records on the tab activity that its dialog is no longer visible, whichever button was pressed.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class TabActivityDismissListener implements android.content.DialogInterface.OnClickListener {
	final EvriVoTabActivity activity;
	
	TabActivityDismissListener(EvriVoTabActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		activity.setDialogVisible(false);
	}
}
