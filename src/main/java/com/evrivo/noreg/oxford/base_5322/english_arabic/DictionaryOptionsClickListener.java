package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.view.View;

final class DictionaryOptionsClickListener implements View.OnClickListener {
	
	final DictionaryActivity activity;
	
	DictionaryOptionsClickListener(DictionaryActivity activity) {
		this.activity = activity;
	}
	
    public final void onClick(View v) {
    	// All options handling lives in chooseDirection; the clicked view is ignored.
    	DictionaryActivity.chooseDirection(activity);
    }
}
