/*
 * Resolves the library's symbolic keys for layouts, strings, view ids and drawables into the host
 * app's integer resource ids through one static Callback, srcResources, which the host must assign
 * before any lookup. The nested layout, string, id and drawable classes each forward get to the
 * matching Callback method, and findViewById chains the id lookup into Activity.findViewById. The
 * same Callback also supplies the licensing key, a digit localizer and the typeface, so all
 * callers in the process share one binding.
 */
package com.torvibex.exfiles;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

/** The library's resource keys, resolved through the host app's Callback (srcResources). */
public final class Resources {
    /**
     * Each constant is a key the host maps to an R.layout id in getLayout; BIDI_DIALOG is the one
     * inflated for the library's dialogs.
     */
    public enum _layout { EXF_DOWNLOAD_MAIN, EXF_STATUS_BAR_ONGOING_EVENT_PROGRESS_BAR, EXF_SELECT_ACTIVITY, BIDI_DIALOG }

    public enum _string {
        EXF_TEXT_BUTTON_PAUSE, EXF_TEXT_BUTTON_CANCEL_VERIFY, EXF_TEXT_CANCEL, APP_NAME, TIME_REMAINING,
        EXF_TEXT_BUTTON_RESUME, EXF_TEXT_VALIDATION_COMPLETE, TEXT_VALIDATION_FAILED, STATE_IDLE,
        STATE_FETCHING_URL, STATE_CONNECTING, STATE_DOWNLOADING, STATE_COMPLETED,
        STATE_PAUSED_NETWORK_UNAVAILABLE, STATE_PAUSED_BY_REQUEST, STATE_PAUSED_WIFI_DISABLED,
        STATE_PAUSED_WIFI_UNAVAILABLE, STATE_PAUSED_ROAMING, STATE_PAUSED_NETWORK_SETUP_FAILURE,
        STATE_PAUSED_SDCARD_UNAVAILABLE, STATE_FAILED_UNLICENSED, STATE_FAILED_FETCHING_URL,
        STATE_FAILED_SDCARD_FULL, STATE_FAILED_CANCELLED, STATE_UNKNOWN, TIME_REMAINING_NOTIFICATION,
        STATE_DOWNLOAD_IN_PROGRESS, STATE_MB_LOADED, STATE_PAUSED_TAP_RESUME, STATE_DOWNLOADING_PROMPT,
        STATE_VALIDATING_RUN, STATE_USE_CELLUAR_INTERNET, DOWNLOAD_FILES_PROMPT, CONNECTION_ERROR,
        CONNECTION_PROMPT, WHERE_TO_LOAD, STORAGE_ONLINE_INTERNAL, STORAGE_ONLINE_EXTERNAL, TYPE_WIFI,
        TYPE_WIMAX, TYPE_USBNET, OK, CANCEL, BEGIN_LOAD, DICTIONARY_DATABASE, MEMORY_LOW,
        STORAGE_UNAVAILABLE, DIALOG_TITLE
    }

    public enum _id {
        PROGRESS_BAR_FRAME, PROGRESS_BAR, PROGRESSBAR, STATUSTEXT, PROGRESSASFRACTION, PROGRESSAVERAGESPEED,
        PAUSEBUTTON, DESCRIPTION, TITLE, TIME_REMAINING, APPICON, HEADER_TITLE, DOWNLOAD_FILE_PROMPT,
        CHECKBOX_REQUIRED_BASE, CHECKBOX_OPTIONAL_BASE_FIRST, CHECKBOX_OPTIONAL_BASE_SECOND,
        TEXT_SELECTED_SIZE, WHERE_TO_LOAD_PROMPT, GROUP_STORAGE, RADIO_BTN_EXTERNAL, RADIO_BTN_INTERNAL_SD,
        RADIO_BTN_INTERNAL, BTN_FORWARD, ALERT_TITLE, ALERT_MESSAGE
    }

    public enum _drawable { ICON, FORWARD, BACK }

    public interface DigitLocalizer {
        String localizeDigits(String text);
    }

    public interface Callback {
        int getString(_string resource);
        String getLvlKey();
        int getId(_id resource);
        int getLayout(_layout resource);
        int getDrawable(_drawable resource);
        DigitLocalizer getDigitLocalizer();
        Typeface getTypeface();
    }

    /**
     * Static and unset by default: until it is assigned, every get below and each themed widget
     * constructor throws a NullPointerException.
     */
    public static Callback srcResources;

    public static final class layout {
        public static int get(_layout key) {
            return srcResources.getLayout(key);
        }
    }

    public static final class string {
        public static int get(_string key) {
            return srcResources.getString(key);
        }
    }

    public static final class id {
        public static int get(_id key) {
            return srcResources.getId(key);
        }
    }

    public static final class drawable {
        public static int get(_drawable key) {
            return srcResources.getDrawable(key);
        }
    }

    /**
     * For example, _id.PAUSEBUTTON is first turned into the host's id, and then the activity's
     * current content view is searched; Activity.findViewById returns null when no view has that
     * id.
     */
    public static View findViewById(Activity activity, _id key) {
        return activity.findViewById(id.get(key));
    }
}
