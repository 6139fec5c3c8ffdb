package com.evrivo.core;

/**
 * Told when a dictionary search starts and when it ends; mode 0 means headword hits.
 */
public interface ISearch {
    void onSearchStarted();

    void onSearchFinished(int mode);
}
