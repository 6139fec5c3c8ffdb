/*
 * Turns a newly checked storage radio button into the activity's storage choice, then refreshes
 * the selection; uncheck events are ignored, so each switch acts only once.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.widget.CompoundButton;

final class DownloadSelectedStorageListener implements CompoundButton.OnCheckedChangeListener {
	
	final DownloadSelectedActivity activity;

	DownloadSelectedStorageListener(DownloadSelectedActivity activity) {
		this.activity = activity;
	}
	 
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        if (isChecked) {
                	if (buttonView.getId() == DownloadSelectedActivity.Storage.EXTERNAL.radioButtonId()) {
                		activity.storage = DownloadSelectedActivity.Storage.EXTERNAL;
                    } else if (buttonView.getId() == DownloadSelectedActivity.Storage.INTERNAL.radioButtonId()) {
                    	activity.storage = DownloadSelectedActivity.Storage.INTERNAL;
                    } else {
                    	activity.storage = DownloadSelectedActivity.Storage.INTERNAL_SD;
                    }
                	
                DownloadSelectedActivity.refreshSelection(activity);

	        } 
	      
	    }
}
