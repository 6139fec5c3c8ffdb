package com.evrivo.core;

import java.util.Locale;

// Process-wide state of the client: font size, UI language, storages of the bases, whether the tabs
// run. Launcher.init fills it from the preferences at start.
public final class ClientState {
    private static int fontSize = 153;
    // Internal memory (DownloadSelectedActivity.Storage.INTERNAL) until a storage is chosen.
    private static int baseStorage = 2;
    private static int soundStorage = 2;
    private static boolean appRunning;

    private ClientState() {
    }

    public static void setFontSize(int fontSize) {
        ClientState.fontSize = fontSize;
    }

    public static int getFontSize() {
        return fontSize;
    }

    /** The UI language: that of the device's locale. */
    public static Language getLanguage() {
        return Language.fromCode(Locale.getDefault().getLanguage());
    }

    /** Storage ids 1..3 as DownloadSelectedActivity.Storage.storageId(). */
    public static void setBaseStorage(int storageId) {
        baseStorage = storageId;
    }

    public static int getBaseStorage() {
        return baseStorage;
    }

    public static void setSoundStorage(int storageId) {
        soundStorage = storageId;
    }

    public static int getSoundStorage() {
        return soundStorage;
    }

    public static boolean isAppRunning() {
        return appRunning;
    }

    public static void setAppRunning(boolean running) {
        appRunning = running;
    }
}
