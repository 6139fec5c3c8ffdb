/*
 * Runs a dictionary search after every edit of the search field. It also shows a clear icon on the
 * right while the field holds text and removes it when the field is empty.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.text.Editable;
import android.text.TextWatcher;

final class DictionarySearchWatcher implements TextWatcher {
	final DictionaryActivity activity;

	DictionarySearchWatcher(DictionaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String word = s.toString();
		// show the clear icon only while the field has text
		if (word.length() == 0) {
			// Index 2 of getCompoundDrawables is the right-hand drawable. The checks skip
			// resetting drawables that are already in the wanted state.
			if (activity.searchField.getCompoundDrawables()[2] != null)
				activity.searchField.setCompoundDrawables(null, null, null, null);
		} else if (activity.searchField.getCompoundDrawables()[2] == null)
			activity.searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					android.R.drawable.ic_notification_clear_all, 0);
		// Runs for every change, including the empty string left after the field is cleared.
		activity.searchWord(word);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
