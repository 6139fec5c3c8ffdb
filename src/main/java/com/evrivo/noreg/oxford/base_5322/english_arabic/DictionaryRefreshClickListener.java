package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.view.View;

final class DictionaryRefreshClickListener implements View.OnClickListener {
	
	final DictionaryActivity activity;
	
	DictionaryRefreshClickListener(DictionaryActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		// clearSearch always runs immediately before refresh() on each click.
		DictionaryActivity.clearSearch(activity);
        activity.refresh();
    }
}
