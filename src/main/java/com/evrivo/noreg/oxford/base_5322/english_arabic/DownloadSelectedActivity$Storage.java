package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.widget.RadioButton;

import com.evrivo.core.StartThread;
import com.evrivo.core.StorageOptions;

/**
 * Storage target. storageId maps INTERNAL to 2, EXTERNAL to 1 and INTERNAL_SD to 3, the ids passed
 * to getBaseDir and ClientState.
 */
public enum DownloadSelectedActivity$Storage {

    INTERNAL,
    EXTERNAL,
    INTERNAL_SD;

    /**
     * true gives total bytes and false gives free bytes. The block size is widened to long before
     * multiplying, so 4096 × 1,000,000 = 4,096,000,000 does not overflow int.
     */
    private long statBytes(boolean option) {
        StatFs stats = new StatFs(path());
        long blockSize = (long) stats.getBlockSize();
        long blocks = option ? stats.getBlockCount() : stats.getAvailableBlocks();
        return blockSize * blocks;
    }

    public final long availableBytes() {
        return statBytes(false);
    }

    public final RadioButton radioButton(Activity activity) {
        return (RadioButton) activity.findViewById(radioButtonId());
    }

    public final long totalBytes() {
        return statBytes(true);
    }

    /**
     * Removable options use the first discovered path, or the default storage path when none
     * exists. INTERNAL uses the data directory.
     */
    public final String path() {
        
        switch (this) {

        case INTERNAL_SD:
            return isAvailable() ? (String) StorageOptions.internalSdPaths.get(0) : StartThread.getDefaultStoragePath();

        case EXTERNAL:
            return isAvailable() ? (String) StorageOptions.externalPaths.get(0) : StartThread.getDefaultStoragePath();
        }

        return Environment.getDataDirectory().getPath();
    }

    public final boolean isAvailable() {

        switch (this) {
        case INTERNAL_SD:
            return !StorageOptions.internalSdPaths.isEmpty();

        case EXTERNAL:
            return !StorageOptions.externalPaths.isEmpty();
        }

        return true;
    }

    public final int radioButtonId() {

        switch (this) {

        case INTERNAL_SD:
            return R.id.download_selected_storage_internal_sd;

        case EXTERNAL:
            return R.id.download_selected_storage_external;
        }

        return R.id.download_selected_storage_internal;
    }

    public final int storageId() {

        switch (this) {

        case INTERNAL_SD:
            return 3;

        case EXTERNAL:
            return 1;
        }

        return 2;
    }

}
