/*
 * Builds two static tables that turn the ordinals of Language and DownloadSelectedActivity.Storage
 * values into fixed case numbers counting up from 1; both are filled once, when the class is
 * initialised.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import com.evrivo.core.Language;

final class SwitchMaps {
	
	SwitchMaps() {}
	
    /**
     * Sized to the number of Language values, so any language not listed below keeps 0; for
     * example, English's ordinal maps to 1 and Chinese's maps to 7.
     */
    static final int[] LANGUAGE_CASES = new int[Language.values().length];
    static final int[] STORAGE_CASES;

    static {
        // Each entry sits in its own try block, so a NoSuchFieldError for one constant skips only
        // that entry and the others still fill.
        try {
            LANGUAGE_CASES[Language.English.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LANGUAGE_CASES[Language.French.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            LANGUAGE_CASES[Language.German.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            LANGUAGE_CASES[Language.Italian.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            LANGUAGE_CASES[Language.Russian.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            LANGUAGE_CASES[Language.Spanish.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            LANGUAGE_CASES[Language.Chinese.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        STORAGE_CASES = new int[DownloadSelectedActivity.Storage.values().length];
        try {
            STORAGE_CASES[DownloadSelectedActivity.Storage.INTERNAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STORAGE_CASES[DownloadSelectedActivity.Storage.INTERNAL_SD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            STORAGE_CASES[DownloadSelectedActivity.Storage.EXTERNAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
