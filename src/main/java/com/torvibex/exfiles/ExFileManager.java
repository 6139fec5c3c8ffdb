package com.torvibex.exfiles;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/** The app's expansion file (a stored zip of bases): where it lives, where a base starts in it, and the first-run download. */
public class ExFileManager {
    /** Size in bytes of the expansion file that this version delivers (the stored zip of the words base). */
    public static final long EXPANSION_FILE_SIZE = 4928L;

    private final Context context;

    /** Registers the host app's resources, which every screen of the library looks up. */
    public static void initializeResources(Resources.Callback callback) {
        Resources.srcResources = callback;
    }

    /** The expansion file on storage (it may be absent): main.<versionCode>.<package>.obb in the save folder. */
    public static String getExpansionFilePath(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return Helpers.getSaveFilePath(context) + File.separator + "main." + versionCode + "."
                + context.getPackageName() + ".obb";
    }

    public ExFileManager(Context context) {
        this.context = context;
    }

    /**
     * Where the data of a base starts inside the expansion file: the entry named by the base id (with
     * any extension) is found in the zip's central directory, and its data follows its local header.
     */
    public final long getBaseOffset(String baseId) throws IOException {
        String path = getExpansionFilePath(context);
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // The end record (ENDHDR bytes, then an optional comment) closes the file.
            long end = file.length() - ZipEntry.ENDHDR;
            while (read(file, end, 4) != ZipEntry.ENDSIG) {
                end--;
            }
            long count = read(file, end + ZipEntry.ENDTOT, 2);
            long entry = read(file, end + ZipEntry.ENDOFF, 4);
            for (int i = 0; i < count; i++) {
                int nameLength = (int) read(file, entry + ZipEntry.CENNAM, 2);
                byte[] name = new byte[nameLength];
                file.seek(entry + ZipEntry.CENHDR);
                file.readFully(name);
                String entryName = new String(name, StandardCharsets.UTF_8);
                if (entryName.equals(baseId) || entryName.startsWith(baseId + ".")) {
                    if (read(file, entry + ZipEntry.CENHOW, 2) != 0) {
                        throw new ZipException(entryName + " is compressed in " + path);
                    }
                    long local = read(file, entry + ZipEntry.CENOFF, 4);
                    return local + ZipEntry.LOCHDR + read(file, local + ZipEntry.LOCNAM, 2) + read(file, local + ZipEntry.LOCEXT, 2);
                }
                entry += ZipEntry.CENHDR + nameLength + read(file, entry + ZipEntry.CENEXT, 2) + read(file, entry + ZipEntry.CENCOM, 2);
            }
        }
        throw new FileNotFoundException("base " + baseId + " is not in " + path);
    }

    /** An unsigned little-endian number of 2 or 4 bytes at the position. */
    private static long read(RandomAccessFile file, long position, int bytes) throws IOException {
        file.seek(position);
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            value |= (long) file.readUnsignedByte() << (8 * i);
        }
        return value;
    }

    /**
     * Opens the select screen when the expansion file is missing (returns true), else starts next.
     */
    public final boolean launchDownloadActivity(Intent next) {
        if (new File(getExpansionFilePath(context)).exists()) {
            context.startActivity(next);
            return false;
        }
        Intent select = new Intent(context, ExFilesSelectActivity.class);
        select.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(select);
        return true;
    }
}
