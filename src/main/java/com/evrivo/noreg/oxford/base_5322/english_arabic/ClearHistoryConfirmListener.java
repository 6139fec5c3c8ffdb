/*
 * Handles both buttons of the clear-history dialog. The dialog is closed for either one, and only
 * the positive button clears the history.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class ClearHistoryConfirmListener implements android.content.DialogInterface.OnClickListener {
	final HistoryActivity activity;
	
	ClearHistoryConfirmListener(HistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dismissing comes before the switch, so a cancel, or any other button id, still closes
		// the dialog.
		dialog.dismiss();
		switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
            	activity.clearHistory();
                break;

            default:
                // just dismiss dialog;
            	break;
        }
	}
}
