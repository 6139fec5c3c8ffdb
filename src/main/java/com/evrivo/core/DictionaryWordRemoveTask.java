/*
 * Removes one word from the dictionary engine as a Runnable, holding the launcher lock and then
 * the engine's monitor. Any failure goes to the launcher's error handler instead of being thrown.
 */
package com.evrivo.core;

final class DictionaryWordRemoveTask implements Runnable {
    final Launcher launcher;
    final Dictionary dictionary;
    final WordItem item;

    DictionaryWordRemoveTask(Launcher launcher, Dictionary dictionary, WordItem item) {
        this.launcher = launcher;
        this.dictionary = dictionary;
        this.item = item;
    }

    @Override
    public final void run() {
        synchronized (this.launcher.lock) {
            try {
                int wordId = this.item.getId();
                synchronized (dictionary.engine) {
                    dictionary.engine.removeWord(wordId);
                }
            } catch (Exception e) {
                this.launcher.getErrorHandler().onError();
            }
        }
    }
}
