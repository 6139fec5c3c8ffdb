package com.evrivo.noreg.oxford.base_5322.english_arabic;

import com.evrivo.noreg.oxford.base_5322.english_arabic.widget.SwitcherLayout;

final class TranslateFillingListener implements SwitcherLayout.IFilling {
	 
	final TranslateActivity activity;
	
	TranslateFillingListener(TranslateActivity activity) {
		this.activity = activity;
	}
	
	public final void onSwipe(boolean fromLeftDirection, float flingVelocityX) {
        
        // access$900 gates the swipe; when it returns false, neither access$300 nor access$200
        // runs and the velocity is dropped.
        if(TranslateActivity.access$900(activity, fromLeftDirection)){
            TranslateActivity.access$300(activity, fromLeftDirection, flingVelocityX);
            TranslateActivity.access$200(activity, TranslateActivity.TranslateDirection.fromSwipe(fromLeftDirection));
        }
	}
}
