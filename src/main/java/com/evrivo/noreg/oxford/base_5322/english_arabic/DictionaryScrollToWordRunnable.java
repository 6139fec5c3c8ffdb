/*
 * Holds one word, fixed at construction, and when run passes it to the activity's wordScroller to
 * move the result list.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

final class DictionaryScrollToWordRunnable implements Runnable {
	
	final DictionaryActivity activity;
	final String word;
	
	DictionaryScrollToWordRunnable(DictionaryActivity activity, String word) {
		this.activity = activity;
		this.word = word;
	}
	
	/**
	 * Прокрутить список к заданному слову
	 */
	public final void run() {
	  activity.wordScroller.scrollToWord(word);
	}
}
