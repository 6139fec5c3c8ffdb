/*
 * Scrolls the dictionary result list so that a given word becomes the selected row, looking up its
 * position in the activity's word list.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import com.evrivo.core.IScrollToWord;

final class DictionaryScrollToWordListener implements IScrollToWord {
	
	final DictionaryActivity activity;
	
	DictionaryScrollToWordListener(DictionaryActivity activity) {
				this.activity = activity;
	}
	
	/**
	 * Использует полученное слово для прокрутки списка результатов поиска на соответствующую позицию.
	 */
	public final void scrollToWord(String word) {

        if (word != null){
            final int pos = activity.getWordList().getPosition(word);

            // A position of -1 means the word list has no such word, and the list then stays where
            // it is.
            if (pos != -1){
                activity.listView.setSelection(pos);
            }
        }
    }
}
