package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.view.MotionEvent;
import android.view.View;

final class TabTouchListener implements android.view.View.OnTouchListener {
	final EvriVoTabActivity activity;
	final EvriVoTabActivity.TabGestureDetector gestureDetector;
	
	TabTouchListener(EvriVoTabActivity slovoedtabactivity, EvriVoTabActivity.TabGestureDetector tabgesturedetector) {
		activity = slovoedtabactivity;
		gestureDetector = tabgesturedetector;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		EvriVoTabActivity.TabGestureDetector tabgesturedetector = gestureDetector;
		// The view must be set before the event is passed on, because the tap listener reads the
		// touched view from the detector.
		tabgesturedetector.setView(view);
		tabgesturedetector.onTouchEvent(event);
		// Returns false, so the view still handles the touch itself.
		return false;
	}
}
