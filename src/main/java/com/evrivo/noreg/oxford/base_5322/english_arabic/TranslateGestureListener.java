/*
 * Forwards gestures to whichever SwitcherLayout the activity's view switcher currently shows: a
 * touch-down resets it, and flings and scrolls go to its fling and drag handlers.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrivo.noreg.oxford.base_5322.english_arabic.widget.SwitcherLayout;

final class TranslateGestureListener extends GestureDetector.SimpleOnGestureListener {
	 
	final TranslateActivity activity;
	
	TranslateGestureListener(TranslateActivity activity) {
		this.activity = activity;
	}
	 
	public final boolean onDown(MotionEvent e) {
		SwitcherLayout v = (SwitcherLayout)activity.viewSwitcher.getCurrentView();
	    if (e != null){
	    	v.reset();
	    }
	    // Returning true marks the down event as handled, and the detector returns that value to
	    // its caller.
	    return true;
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		SwitcherLayout v = (SwitcherLayout)activity.viewSwitcher.getCurrentView();
		// A gesture handler acts only when both the start and end events are present, yet it still
		// reports the gesture as handled when one is null.
		if (e1 != null && e2 != null)
        	v.handleFling(e1, e2);
        return true;
    }

	public final boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
		SwitcherLayout v= (SwitcherLayout)activity.viewSwitcher.getCurrentView();
	    if (e1 != null && e2 != null)
	    	v.handleDrag(e1, e2);
	    return true;
	}
}
