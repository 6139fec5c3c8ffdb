/*
 * Hides the soft keyboard for the dictionary's search input as soon as the user starts dragging
 * the result list; position changes during scrolling are not acted on.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.widget.AbsListView;

final class DictionaryScrollListener implements AbsListView.OnScrollListener {
	
	final DictionaryActivity activity;
	
	DictionaryScrollListener(DictionaryActivity activity) {
		this.activity = activity;
	}
	
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger-driven scroll calls hideKeyboard with searchInput; fling and idle states are
        // ignored.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            DictionaryActivity.hideKeyboard(activity, activity.searchInput);
        }
    }

	/**
	 * Empty because the interface requires this callback but nothing here needs the scroll
	 * position.
	 */
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {                
    }    
}
