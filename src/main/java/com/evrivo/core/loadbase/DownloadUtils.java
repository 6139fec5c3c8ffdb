/*
 * Static helpers for the download screens. They answer whether a run is active by reading
 * BaseLoaderService.current, and cancel the result notification by the id carried in the
 * broadcasts. They build the error and confirmation dialogs, the completion and downloads screen
 * intents, and the formatted time and on-disk sizes shown beside them.
 */
package com.evrivo.core.loadbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;

import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.noreg.oxford.base_5322.english_arabic.DownloadSelectedActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.EvriVoTabActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.LaunchApplication;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

import java.io.File;

/** Helpers of the download screens. */
public final class DownloadUtils {
    private DownloadUtils() {
    }

    public static boolean isDownloadRunning() {
        return BaseLoaderService.current != null;
    }

    /**
     * The id arrives as a long in the broadcast extras; casting it back gives the int
     * NOTIFICATION_ID the service posted under.
     */
    public static void clearNotification(Context context, long id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) id);
    }

    public static AlertDialog showErrorDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.download_error_alert_title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, null);
        // The shown dialog is returned so the caller can dismiss it later.
        return builder.show();
    }

    /**
     * The completion screen: the tabs, over a restarted core, so that the bases just downloaded
     * are opened.
     */
    public static Intent createCompleteIntent(Context context) {
        LaunchApplication application = (LaunchApplication) context.getApplicationContext();
        Launcher launcher = application.getLauncher();
        // The core is released and then initialised again on the application, so the next screen
        // works with the files now on storage.
        launcher.release();
        launcher.init(application);
        Intent intent = new Intent(context, EvriVoTabActivity.class);
        // NEW_TASK lets this start from a non-activity context; CLEAR_TOP removes the activities
        // above an existing tab screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** Asks whether to download totalSize less the storedSize already on storage; yes runs listener. */
    public static void confirmDownload(Activity activity, DialogInterface.OnClickListener listener, long totalSize, long storedSize) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.download_screen_title)
                .setMessage(activity.getString(R.string.download_confirm,
                        Utils.formatSize(activity, totalSize - storedSize), Utils.formatSize(activity, storedSize)))
                .setPositiveButton(R.string.btn_ok, listener)
                .setNegativeButton(R.string.btn_cancel, null);
        builder.show();
    }

    public static String formatTimeLeft(Context context, long millis) {
        // Milliseconds are truncated to whole seconds: 125999 ms becomes 125 s, shown as 02:05.
        return DateUtils.formatElapsedTime(millis / 1000L);
    }

    /** Size of a file, or of all files in a folder; 0 when absent. */
    public static long sizeOf(String path) {
        File file = new File(path);
        // listFiles gives null for a plain file or a missing path, and File.length then gives that
        // file's size, or 0 when it is absent.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            // Folders are summed recursively, so nested subfolders count too.
            size += sizeOf(child.getPath());
        }
        return size;
    }

    /** The downloads screen: the choice of bases, brought back as it was when it is open. */
    public static Intent getDownloadsIntent(Context context) {
        Intent intent = new Intent(context, DownloadSelectedActivity.class);
        // With SINGLE_TOP and CLEAR_TOP, an open downloads screen receives the intent instead of
        // being recreated, which keeps the choice of bases.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
