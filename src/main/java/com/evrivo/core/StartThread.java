/*
 * Resolves where words bases are kept on each storage choice, and adapts the expansion-files
 * library to this app's resources. getBaseDir builds on getStoragePath, which reads the card lists
 * that StorageOptions.determineStorageOptions fills, so those lists should be filled before a path
 * is asked for. Until then, storages 1 and 3 fall back to the primary external storage.
 * MyResources answers the library's requests for strings, view ids, layouts, drawables, a digit
 * localizer and a font by turning its enum keys into this app's R values.
 */
package com.evrivo.core;

import android.content.Context;
import android.graphics.Typeface;

import com.evrivo.noreg.oxford.base_5322.english_arabic.R;
import com.torvibex.exfiles.ArabicUtils;
import com.torvibex.exfiles.Resources;

import java.util.List;

// Storage paths of the bases; MyResources: the expansion-files library's resources.
public class StartThread {
    /**
     * The folder of bases on storage id 1..3 (see DownloadSelectedActivity.Storage): the app's own
     * folder on a memory card, its files folder in internal memory.
     */
    public static String getBaseDir(Context context, int storageId) {
        // Only the two card storages get the app's own subfolder; storage 2 and any other id get
        // the internal files folder as it stands. Example: storage 1 whose first external path is
        // "/mnt/card" gives "/mnt/card/Android/data/" plus the package name plus "/files".
        if (storageId == 1 || storageId == 3) {
            return getStoragePath(context, storageId) + "/Android/data/" + context.getPackageName() + "/files";
        }
        return getStoragePath(context, storageId);
    }

    /** The root path of storage id 1..3: external, internal memory, internal SD. */
    public static String getStoragePath(Context context, int storageId) {
        // Storage 1 takes the primary external list and every other id takes the cards found in
        // SECONDARY_STORAGE; the list only matters for ids 1 and 3.
        List paths = storageId == 1 ? StorageOptions.externalPaths : StorageOptions.internalSdPaths;
        if (storageId == 1 || storageId == 3) {
            // The first path found wins. An empty list falls back to the primary external storage
            // directory, even for storage 3; this happens before determineStorageOptions has run
            // or when no card was found.
            return paths.isEmpty() ? getDefaultStoragePath() : (String) paths.get(0);
        }
        // Internal memory is the app's private files folder, which needs no card to be present.
        return context.getFilesDir().getPath();
    }

    /**
     * Used as the fallback for both card storages when their list is empty.
     */
    public static String getDefaultStoragePath() {
        return android.os.Environment.getExternalStorageDirectory().getPath();
    }

    /** Maps the expansion-files library's resource keys to this app's resources. */
    public static class MyResources implements Resources.Callback {
        /**
         * Held for the digit localizer and for the font's assets.
         */
        private final Context context;

        public MyResources(Context context) {
            this.context = context;
        }

        /**
         * Each library string key yields a string resource id, and several download states share
         * one text. Fetching the URL, connecting and downloading all show state_idle, and the five
         * network-related pauses all show state_paused_waiting_to_retry.
         */
        public int getString(Resources._string resource) {
            switch (resource) {
            case EXF_TEXT_BUTTON_PAUSE: return R.string.txt_button_pause;
            case EXF_TEXT_BUTTON_CANCEL_VERIFY: return R.string.txt_button_cancel_verify;
            case EXF_TEXT_CANCEL: return R.string.cancel;
            case APP_NAME: return R.string.APP_NAME;
            case TIME_REMAINING: return R.string.TIME_REMAINING;
            case EXF_TEXT_BUTTON_RESUME: return R.string.txt_button_resume;
            case EXF_TEXT_VALIDATION_COMPLETE: return R.string.txt_validation_complete;
            case TEXT_VALIDATION_FAILED: return R.string.txt_validation_failed;
            case STATE_IDLE: return R.string.state_idle;
            case STATE_FETCHING_URL: return R.string.state_idle;
            case STATE_CONNECTING: return R.string.state_idle;
            case STATE_DOWNLOADING: return R.string.state_idle;
            case STATE_COMPLETED: return R.string.txt_validation_complete;
            case STATE_PAUSED_NETWORK_UNAVAILABLE: return R.string.state_paused_waiting_to_retry;
            case STATE_PAUSED_BY_REQUEST: return R.string.state_paused_by_policy;
            case STATE_PAUSED_WIFI_DISABLED: return R.string.state_paused_waiting_to_retry;
            case STATE_PAUSED_WIFI_UNAVAILABLE: return R.string.state_paused_waiting_to_retry;
            case STATE_PAUSED_ROAMING: return R.string.state_paused_waiting_to_retry;
            case STATE_PAUSED_NETWORK_SETUP_FAILURE: return R.string.state_paused_waiting_to_retry;
            case STATE_PAUSED_SDCARD_UNAVAILABLE: return R.string.state_paused_sdcard_unavailable;
            case STATE_FAILED_UNLICENSED: return R.string.state_failed_unlicensed;
            case STATE_FAILED_FETCHING_URL: return R.string.err_failed_url_fetch;
            case STATE_FAILED_SDCARD_FULL: return R.string.state_failed_sdcard_full;
            // A cancelled download reads as paused by policy, the same text as
            // STATE_PAUSED_BY_REQUEST.
            case STATE_FAILED_CANCELLED: return R.string.state_paused_by_policy;
            case STATE_UNKNOWN: return R.string.state_unknown;
            case TIME_REMAINING_NOTIFICATION: return R.string.TIME_REMAINING;
            case STATE_DOWNLOAD_IN_PROGRESS: return R.string.state_download_in_progress;
            case STATE_MB_LOADED: return R.string.MB_loaded;
            case STATE_PAUSED_TAP_RESUME: return R.string.state_paused_tap_resume;
            case STATE_DOWNLOADING_PROMPT: return R.string.downloading_prompt;
            case STATE_VALIDATING_RUN: return R.string.txt_button_cancel_verify;
            case STATE_USE_CELLUAR_INTERNET: return R.string.state_use_cellular_internet;
            case DOWNLOAD_FILES_PROMPT: return R.string.download_files_prompt;
            case CONNECTION_ERROR: return R.string.connection_error_text;
            case CONNECTION_PROMPT: return R.string.connection_prompt;
            case WHERE_TO_LOAD: return R.string.where_to_load;
            case STORAGE_ONLINE_INTERNAL: return R.string.storage_online_internal;
            case STORAGE_ONLINE_EXTERNAL: return R.string.storage_online_external;
            case TYPE_WIFI: return R.string.connection_type_wifi;
            case TYPE_WIMAX: return R.string.connection_type_wimax;
            case TYPE_USBNET: return R.string.connection_type_usbnet;
            case OK: return R.string.ok;
            case CANCEL: return R.string.cancel;
            case BEGIN_LOAD: return R.string.begin_load;
            case DICTIONARY_DATABASE: return R.string.dictionary_database;
            case MEMORY_LOW: return R.string.memory_low;
            case STORAGE_UNAVAILABLE: return R.string.storage_unavailable;
            case DIALOG_TITLE: return R.string.dialog_title;
            // Keys without a mapping give 0, which is no resource id.
            default: return 0;
            }
        }

        /** This app holds no licence key. */
        public String getLvlKey() {
            return null;
        }

        public int getId(Resources._id resource) {
            switch (resource) {
            // The progress frame and the bar itself both resolve to the same progress wheel view.
            case PROGRESS_BAR_FRAME:
            case PROGRESS_BAR: return R.id.ProgressWheel;
            case PROGRESSBAR: return R.id.progressBar;
            case STATUSTEXT: return R.id.statusText;
            case PROGRESSASFRACTION: return R.id.progressAsFraction;
            case PROGRESSAVERAGESPEED: return R.id.progressAsPercentage;
            case PAUSEBUTTON: return R.id.pauseButton;
            case DESCRIPTION: return R.id.description;
            case TITLE: return R.id.title;
            case TIME_REMAINING: return R.id.time_remaining;
            case APPICON: return R.id.appIcon;
            case HEADER_TITLE: return R.id.head_title;
            case DOWNLOAD_FILE_PROMPT: return R.id.downloading_prompt;
            case CHECKBOX_REQUIRED_BASE: return R.id.checkbox_required_base;
            case CHECKBOX_OPTIONAL_BASE_FIRST: return R.id.checkbox_1;
            case CHECKBOX_OPTIONAL_BASE_SECOND: return R.id.checkbox_2;
            case TEXT_SELECTED_SIZE: return R.id.selected_dl_size;
            case WHERE_TO_LOAD_PROMPT: return R.id.where_to_load_prompt;
            case GROUP_STORAGE: return R.id.group_storage;
            case RADIO_BTN_EXTERNAL: return R.id.radio_btn_external;
            case RADIO_BTN_INTERNAL_SD: return R.id.radio_btn_internal_sd;
            case RADIO_BTN_INTERNAL: return R.id.radio_btn_internal;
            case BTN_FORWARD: return R.id.btn_forward;
            case ALERT_TITLE: return R.id.alertTitle;
            case ALERT_MESSAGE: return R.id.message_in_dialog;
            default: return 0;
            }
        }

        /**
         * Only the four layouts below are supplied; any other layout key gives 0.
         */
        public int getLayout(Resources._layout resource) {
            switch (resource) {
            case EXF_DOWNLOAD_MAIN: return R.layout.exf_download_main;
            case EXF_STATUS_BAR_ONGOING_EVENT_PROGRESS_BAR: return R.layout.exf_status_bar_ongoing_event_progress_bar;
            case EXF_SELECT_ACTIVITY: return R.layout.exf_select_activity;
            case BIDI_DIALOG: return R.layout.bidi_dialog;
            default: return 0;
            }
        }

        /**
         * The app icon and the two arrow drawables are the only images supplied.
         */
        public int getDrawable(Resources._drawable resource) {
            switch (resource) {
            case ICON: return R.drawable.ic_qad;
            case FORWARD: return R.drawable.ic_menu_forward;
            case BACK: return R.drawable.ic_menu_back;
            default: return 0;
            }
        }

        /**
         * A new localizer is built on each call, bound to this callback's context.
         */
        public Resources.DigitLocalizer getDigitLocalizer() {
            return new ArabicUtils(context);
        }

        public Typeface getTypeface() {
            // Each call loads the font from assets anew, unlike Utils.getTypeface, which keeps the
            // first one it loads in a static field.
            return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
    }
}
