package com.evrivo.noreg.oxford.base_5322.english_arabic;

import com.evrivo.core.EditTextController.OnEnterListener;

/**
 * Routes the keyboard Enter key to runSearch on the dictionary activity.
 */
final class DictionaryEnterListener implements OnEnterListener {
	
	final DictionaryActivity activity;
	
	DictionaryEnterListener(DictionaryActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Метод, вызываемый при нажатии пользователем кнопки Enter в виртуальной клавиатуре.
	 */
	public final void onEnter() {
		DictionaryActivity.runSearch(activity);
	}
}
