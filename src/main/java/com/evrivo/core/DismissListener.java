/*
 * Dialog button handler that dismisses the dialog whichever button was pressed; MessageHandler
 * uses it for its OK button.
 */
package com.evrivo.core;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
    private final Launcher launcher;
	DismissListener(Launcher launcher) {
        this.launcher = launcher;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	}
}
