/*
 * Finds the mounted storages and puts them in static lists that StartThread.getStoragePath reads.
 * Each call to determineStorageOptions clears and refills them, so the lists and count reflect the
 * last call.
 */
package com.evrivo.core;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Mounted storages: the primary external storage, and the other cards the system lists in
 * SECONDARY_STORAGE; count is how many were found.
 */
public final class StorageOptions {
    public static List externalPaths = new ArrayList();
    public static List internalSdPaths = new ArrayList();
    public static int count;

    private StorageOptions() {
    }

    public static void determineStorageOptions() {
        externalPaths.clear();
        internalSdPaths.clear();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            externalPaths.add(Environment.getExternalStorageDirectory().getPath());
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            // SECONDARY_STORAGE lists paths split by ':', and only writable directories are kept:
            // "/a:/b" with only /a writable adds one path.
            for (String path : secondary.split(":")) {
                File dir = new File(path);
                if (dir.isDirectory() && dir.canWrite()) {
                    internalSdPaths.add(path);
                }
            }
        }
        count = externalPaths.size() + internalSdPaths.size();
    }
}
