/*
 * When run, applies the activity's hasHiddenElements flag, which the JavaScript bridge sets, to
 * the show/hide toggle.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

final class TranslateHideElementsRunnable implements Runnable {
	
	final TranslateJsBridge jsBridge;
	
	TranslateHideElementsRunnable(TranslateJsBridge jsBridge) {
		this.jsBridge = jsBridge;
	}
	
	public final void run() {
		  TranslateActivity.showHideToggle(jsBridge.activity, jsBridge.activity.hasHiddenElements);
	}
}
