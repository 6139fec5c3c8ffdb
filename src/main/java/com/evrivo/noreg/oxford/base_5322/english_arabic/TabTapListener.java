/*
 * On a single tap, selects the tab whose view the gesture detector last recorded as touched.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.view.MotionEvent;

import com.evrivo.core.TabGestureListener;

final class TabTapListener extends TabGestureListener {
	final EvriVoTabActivity activity;
	
	TabTapListener(EvriVoTabActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onSingleTapUp(MotionEvent mot) {
		activity.selectTab(getDetector().getTouchedView());
		// Returning false leaves the tap event unconsumed.
		return false;
	}
}
