package com.evrivo.core;

import android.view.GestureDetector;

import com.evrivo.noreg.oxford.base_5322.english_arabic.EvriVoTabActivity;

// Gestures on the tab bar; the detector tells which tab view was touched.
public class TabGestureListener extends GestureDetector.SimpleOnGestureListener {
    private EvriVoTabActivity.TabGestureDetector detector;

    public final EvriVoTabActivity.TabGestureDetector getDetector() {
        return detector;
    }

    public final void setDetector(EvriVoTabActivity.TabGestureDetector detector) {
        this.detector = detector;
    }
}
