/*
 * Called from page JavaScript, it records whether the page has hideable elements and posts the
 * toggle update to the activity's handler.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.webkit.JavascriptInterface;

final class TranslateJsBridge {
	    	
	final TranslateActivity activity;
	
	TranslateJsBridge(TranslateActivity activity) {
		this.activity = activity;
	}
	
    @JavascriptInterface
    public final void hasHideElements(final String hasBlockElement) {
    	// Only the exact string "true" sets the flag; anything else clears it.
    	activity.hasHiddenElements = hasBlockElement.equals("true");
    	activity.handler.post(new TranslateHideElementsRunnable(this));
    }
}
