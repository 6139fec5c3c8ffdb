/*
 * Feeds every touch on a view to a gesture detector.
 */
package com.evrivo.core;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
    final EditTextController controller;
    final GestureDetector gestureDetector;

    GestureTouchListener(EditTextController controller, GestureDetector gestureDetector) {
        this.controller = controller;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view still handles it while the
        // detector only watches.
        return false;
    }
}
