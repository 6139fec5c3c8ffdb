package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the helpers of Google's APK expansion downloader library (not served by any registry):
 * storage checks, size names, toasts and the folder that holds an app's expansion files.
 */
public final class Helpers {
    private Helpers() {
    }

    public static long getAvailableBytes(File root) {
        return new StatFs(root.getPath()).getAvailableBytes();
    }

    public static long getCapacityBytes(File root) {
        return new StatFs(root.getPath()).getTotalBytes();
    }

    public static boolean isExternalMediaMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The size in the largest unit that keeps it at 1 or more, with two decimals (e.g. "1.50 MB"). */
    public static String getSizeName(long size) {
        String[] units = { "B", "KB", "MB", "GB" };
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }

    public static void showSimpleToast(Context context, int messageId, int length) {
        Toast.makeText(context, messageId, length).show();
    }

    /** The app's expansion-file folder on external storage: Android/obb/<package>. */
    public static String getSaveFilePath(Context context) {
        return Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "obb"
                + File.separator + context.getPackageName();
    }
}
