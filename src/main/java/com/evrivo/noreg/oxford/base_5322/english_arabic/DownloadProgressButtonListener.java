package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.view.View;

final class DownloadProgressButtonListener implements View.OnClickListener {

	  final DownloadProgressActivity activity;
	    
	    DownloadProgressButtonListener(DownloadProgressActivity activity) {
	    	this.activity = activity;
	    }
	    
	    /**
	     * {@inheritDoc}
	     */
	    public final void onClick(View v) {
	        // Every click goes to toggleDownload; the view argument is not used.
	        DownloadProgressActivity.toggleDownload(activity);
	    }
	    
}
