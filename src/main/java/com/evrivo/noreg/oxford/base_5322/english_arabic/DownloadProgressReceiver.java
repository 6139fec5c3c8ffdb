package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadProgressReceiver extends BroadcastReceiver {
	
	final DownloadProgressActivity activity;
	
	DownloadProgressReceiver(DownloadProgressActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Обработка событий загрузки
	 */
	public final void onReceive(Context context, Intent intent) {
         final String action = intent.getAction();
         // Action matching is exact. Update broadcasts refresh progress and then call refreshIfActive;
         // any other action goes, with its intent, to onDownloadBroadcast.
         if (action.equals("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_UPDATE")) {
             if (intent != null) {
            	 activity.updateProgress(intent);
            	 DownloadProgressActivity.refreshIfActive(activity);
             }
         } else {
           DownloadProgressActivity.onDownloadBroadcast(activity, intent, action);
         }                  
    }
}
