/*
 * Starts a new wildcard search for the stored word: it resets the edit controller, then runs a
 * fresh DictionarySearchTask with a single query built from that word and the word list's current
 * index.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.core.search.SearchQueryImpl;

final class DictionarySearchRunnable implements Runnable {
	
	/**
	 * Not set by the constructor, so it must be assigned before run, which reads it to build the
	 * query.
	 */
	String word;
	final DictionaryActivity activity;
	
	DictionarySearchRunnable(DictionaryActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Запуск нового поиска в словаре 
	 */
	public final void run() {

		activity.editController.reset();   
		DictionarySearchTask task = new DictionarySearchTask(activity);
		task.execute(new SearchQueryAbstract[] { new SearchQueryImpl(word, SearchQueryAbstract.SearchType.WILL_CARD, activity.getWordList().getListIndex()) });
	}
}
