package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class DownloadSelectedConfirmListener implements DialogInterface.OnClickListener {
	
	final DownloadSelectedActivity activity;

	DownloadSelectedConfirmListener(DownloadSelectedActivity activity) {
		this.activity = activity;
	}
	  
	        public final void onClick(DialogInterface dialog, int which) {
	            // Confirming the dialog runs startDownload; which button was pressed is not checked.
	            DownloadSelectedActivity.startDownload(activity);
	        }
}
