package com.evrivo.noreg.oxford.base_5322.english_arabic;

import com.evrivo.noreg.oxford.base_5322.english_arabic.widget.SwitcherLayout;

final class TranslateFillingListener implements SwitcherLayout.IFilling {
	 
	final TranslateActivity activity;
	
	TranslateFillingListener(TranslateActivity activity) {
		this.activity = activity;
	}
	
	public final void onSwipe(boolean fromLeftDirection, float flingVelocityX) {
        
        // canSwipe gates the swipe; when it returns false, neither animateSwipe nor openNeighbour
        // runs and the velocity is dropped.
        if(TranslateActivity.canSwipe(activity, fromLeftDirection)){
            TranslateActivity.animateSwipe(activity, fromLeftDirection, flingVelocityX);
            TranslateActivity.openNeighbour(activity, TranslateActivity.TranslateDirection.fromSwipe(fromLeftDirection));
        }
	}
}
