/*
 * Retry button handler: it resets the progress readings, toggles pause, restarts loading, and
 * dismisses the dialog last.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class DownloadProgressRetryListener implements DialogInterface.OnClickListener {
	
	final DownloadProgressActivity activity;
	
	DownloadProgressRetryListener(DownloadProgressActivity activity) {
		this.activity = activity;
	}
    
    public final void onClick(DialogInterface dialog, int which) {
    	// Speed is zeroed and timeLeft set to -1, unknown, before the restart.
    	activity.progress.speed = 0;
    	activity.progress.timeLeft = -1;
    	activity.togglePause();
        // When downloads is null, the activity's own launching intent is passed back to
        // processIntent instead.
        if (activity.downloads != null) {
            DownloadProgressActivity.startLoader(activity, activity.downloads);
        } else {
            DownloadProgressActivity.processIntent(activity, activity.getIntent());
        }                        
        dialog.dismiss();
    }
    
}
