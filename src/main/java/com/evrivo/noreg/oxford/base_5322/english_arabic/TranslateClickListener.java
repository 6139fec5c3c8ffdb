package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.view.View;

import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsActivity;

final class TranslateClickListener implements View.OnClickListener {

	final TranslateActivity activity;
	
	TranslateClickListener(TranslateActivity activity){
		this.activity = activity;
	}
	 
	public final void onClick(View v) {
    	// The alert path runs at most once: the flag is cleared before showHideAlert, so later
    	// clicks take toggleHiddenElements.
    	if (SettingsActivity.isShowAlert(activity)){ 
    		SettingsActivity.disableShowAlert(activity);
    		TranslateActivity.showHideAlert(activity);
    	} else {
    		TranslateActivity.toggleHiddenElements(activity);
    	}
    }
}
