/*
 * Handles the history button: it leaves the current search, then has the parent tab group open
 * HistoryActivity as the child "history".
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.Intent;
import android.view.View;

final class DictionaryHistoryClickListener implements View.OnClickListener {
	
	final DictionaryActivity activity;
	
	DictionaryHistoryClickListener(DictionaryActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Метод, вызываемый после нажатия на кнопку истории на нижней панельке.
	 */
	public final void onClick(View v) {

        // The search is left before the screen switches, and getParent must return a
        // TabGroupActivity or the cast throws.
        DictionaryActivity.leaveSearch(activity);
        ((TabGroupActivity)activity.getParent()).startChildActivity("history", new Intent(activity, HistoryActivity.class));                
    }
}
