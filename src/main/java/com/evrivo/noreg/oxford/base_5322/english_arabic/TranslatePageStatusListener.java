/*
 * Handles the load outcome of a translation page: a loaded page tags its web view with the word
 * item, updates the controls and hides the keyboard, while empty and error outcomes both show the
 * not-found state.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;

final class TranslatePageStatusListener implements TranslateActivity.OnPageStatus {
	    	
    final TranslateActivity activity;
    
    TranslatePageStatusListener(TranslateActivity activity) {
    	this.activity = activity;
    }
    
    public final void onPageLoaded(WordItem item) {
    	activity.currentPage.getWebView().setTag(item);
	    activity.updateControls();
	    Utils.hideKeyboard(activity.getInputView());
    }
    
    /**
     * Empty and error pages are handled alike through showNotFound.
     */
    public final void onPageEmpty() {
    	TranslateActivity.showNotFound(activity);
    }
    
    public final void onPageError() {
    	TranslateActivity.showNotFound(activity);
    }
}
