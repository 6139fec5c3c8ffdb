/*
 * When run, moves input focus to the web view of the activity's current page.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

final class TranslateFocusRunnable implements Runnable {
	
	final TranslateActivity activity;
	
	TranslateFocusRunnable(TranslateActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
	     activity.currentPage.getWebView().requestFocus();
	}
}
