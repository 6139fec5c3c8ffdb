package com.evrivo.noreg.oxford.base_5322.english_arabic;

import com.evrivo.noreg.oxford.base_5322.english_arabic.widget.SwitcherLayout;

final class TranslateFillingListener implements SwitcherLayout.IFilling {
	 
	final TranslateActivity activity;
	
	TranslateFillingListener(TranslateActivity activity) {
		this.activity = activity;
	}
	
	public final void onSwipe(boolean forward, float delta) {
        
        // canSwipe gates the swipe; when it returns false, neither animateSwipe nor openNeighbour
        // runs and the delta is dropped.
        if(TranslateActivity.canSwipe(activity, forward)){
            TranslateActivity.animateSwipe(activity, forward, delta);
            TranslateActivity.openNeighbour(activity, TranslateActivity.TranslateDirection.fromSwipe(forward));
        }
	}
}
