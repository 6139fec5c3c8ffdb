package com.evrivo.core;

/**
 * Scrolls a word list to the given word.
 */
public interface IScrollToWord {
    void scrollToWord(String word);
}
