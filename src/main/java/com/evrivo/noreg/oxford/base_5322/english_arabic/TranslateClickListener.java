package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.view.View;

import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsActivity;

final class TranslateClickListener implements View.OnClickListener {

	final TranslateActivity activity;
	
	TranslateClickListener(TranslateActivity activity){
		this.activity = activity;
	}
	 
	public final void onClick(View v) {
    	// The alert path runs at most once: the flag is cleared before access$1000, so later
    	// clicks take access$1100.
    	if (SettingsActivity.isShowAlert(activity)){ 
    		SettingsActivity.disableShowAlert(activity);
    		TranslateActivity.access$1000(activity);
    	} else {
    		TranslateActivity.access$1100(activity);
    	}
    }
}
