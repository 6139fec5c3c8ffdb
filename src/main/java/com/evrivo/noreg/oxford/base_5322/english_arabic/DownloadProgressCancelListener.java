/*
 * Dialog button handler that dismisses the dialog, cancels the running download and then finishes
 * the progress screen, in that order.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class DownloadProgressCancelListener implements DialogInterface.OnClickListener {
	
	final DownloadProgressActivity activity;
	
	DownloadProgressCancelListener(DownloadProgressActivity activity) {
		this.activity = activity;
	}
   
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
        activity.cancelDownload();
        activity.finish();
	}
}
