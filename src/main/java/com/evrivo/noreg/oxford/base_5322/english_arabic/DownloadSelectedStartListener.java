package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.view.View;

final class DownloadSelectedStartListener implements View.OnClickListener {
	
	final DownloadSelectedActivity activity;

    DownloadSelectedStartListener(DownloadSelectedActivity activity) {
		this.activity = activity;
	}
    
    public final void onClick(View v) {
    	// Each click calls openLoadBase; the clicked view is ignored.
    	DownloadSelectedActivity.openLoadBase(activity);
    }
}
