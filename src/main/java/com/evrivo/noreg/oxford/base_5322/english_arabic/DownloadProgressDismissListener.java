/*
 * Dialog button handler that only dismisses the dialog and leaves the download and the progress
 * screen as they are.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class DownloadProgressDismissListener implements DialogInterface.OnClickListener {
	
	final DownloadProgressActivity activity;
	
	DownloadProgressDismissListener(DownloadProgressActivity activity) {
		this.activity = activity;
	}
    
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	 }
}
