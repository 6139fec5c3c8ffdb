package com.evrivo.core;

import android.content.Context;

import com.torvibex.exfiles.ExFileManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A newer words base left in storage: an expansion file saved beside the current one under the
 * suffix ".update". Launcher's updater calls {@link #apply()} and then reopens the words base.
 */
public class UpdateBase {
    /** Catalogue id of the words base that the expansion file holds. */
    private static final String WORDS_BASE = "5382";

    private final File target;
    private final File file;

    public UpdateBase(Context context) {
        target = new File(ExFileManager.getExpansionFilePath(context));
        file = new File(target.getPath() + ".update");
    }

    public final boolean exists() {
        return file.exists();
    }

    /** Valid when it is a zip that holds the words base as a stored entry, which the engine reads in place. */
    public final boolean isValid() {
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if ((name.equals(WORDS_BASE) || name.startsWith(WORDS_BASE + "."))
                        && entry.getMethod() == ZipEntry.STORED) {
                    return true;
                }
            }
        } catch (IOException e) {
            // Not a readable zip: left where it is.
        }
        return false;
    }

    /** Puts the update in place of the expansion file; false when it could not be moved. */
    public final boolean apply() {
        return file.renameTo(target);
    }
}
