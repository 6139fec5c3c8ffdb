package com.evrivo.core;

// A language of the bases. Ids are the language ids stored in the history and favorites
// tables; codes are the two-letter codes used in base and direction codes.
public enum Language {
    English(1, "en"),
    French(2, "fr"),
    German(3, "de"),
    Italian(4, "it"),
    Russian(5, "ru"),
    Spanish(6, "es"),
    Chinese(7, "zh"),
    Arabic(8, "ar");

    private final int id;
    private final String code;

    Language(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public final int getId() {
        return id;
    }

    public final String getCode() {
        return code;
    }

    /** The language with this id; English when none has it. */
    public static Language fromValue(int id) {
        for (Language language : values()) {
            if (language.id == id) {
                return language;
            }
        }
        return English;
    }

    /** The language with this two-letter code (case ignored); English when none has it. */
    public static Language fromCode(String code) {
        for (Language language : values()) {
            if (language.code.equalsIgnoreCase(code)) {
                return language;
            }
        }
        return English;
    }
}
