/*
 * Passes touches on tab views to the shared tab gesture detector. The view is recorded first, so
 * the gesture callbacks can find it.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.view.MotionEvent;
import android.view.View;

final class TabTouchListener implements android.view.View.OnTouchListener {
	final EvriVoTabActivity activity;
	final EvriVoTabActivity.TabGestureDetector gestureDetector;
	
	TabTouchListener(EvriVoTabActivity activity, EvriVoTabActivity.TabGestureDetector gestureDetector) {
		this.activity = activity;
		this.gestureDetector = gestureDetector;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Must come before onTouchEvent: a tap recognised in that call reads the touched view set
		// here.
		gestureDetector.setView(view);
		gestureDetector.onTouchEvent(event);
		// Returning false lets the view's own touch handling run as well.
		return false;
	}
}
