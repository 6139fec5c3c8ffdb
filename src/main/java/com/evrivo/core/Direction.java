package com.evrivo.core;

// One translation direction of the words base, such as en-ar.
// Its id is Utils.codeToId of its four-letter code ("enar", "aren").
public class Direction {
    private final int id;
    private final Language language;

    public Direction(int id, Language language) {
        this.id = id;
        this.language = language;
    }

    public final int getId() {
        return id;
    }

    /** The source language: the language of the headwords. */
    public final Language getLanguage() {
        return language;
    }
}
