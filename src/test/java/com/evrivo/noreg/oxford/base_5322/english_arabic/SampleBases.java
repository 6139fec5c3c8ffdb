package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.Context;

import com.torvibex.exfiles.ExFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Puts the sample bases of stubs/data where a user's device would hold them.
 */
public final class SampleBases {
    /** The sample data: words base, sound bases, morphology base. */
    public static final File DATA = new File("stubs/data");

    private SampleBases() {
    }

    /** Builds the expansion file (a stored zip holding the words base) at its save path. */
    public static void installExpansionFile(Context context) {
        File zip = new File(ExFileManager.getExpansionFilePath(context));
        zip.getParentFile().mkdirs();
        try {
            writeExpansionFile(zip, Files.readAllBytes(new File(DATA, "words_enar.txt").toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes a words base as the expansion file holds it. */
    public static void writeExpansionFile(File zip, byte[] data) throws IOException {
        // One STORED entry named by the words base's id, so the engine reads the base in place at its offset.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            CRC32 crc = new CRC32();
            crc.update(data);
            ZipEntry entry = new ZipEntry("5382.txt");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
            out.putNextEntry(entry);
            out.write(data);
            out.closeEntry();
        }
    }

    /** Copies a downloadable base (catalogue id) from DATA to its path on storage. */
    public static void installBase(Context context, String baseId) {
        com.evrivo.core.loadbase.BaseManager.Base base =
                com.evrivo.core.loadbase.BaseManager.getInstance(context).findBase(baseId);
        File target = new File(com.evrivo.core.loadbase.BaseManager.getBasePath(context, base));
        target.getParentFile().mkdirs();
        try {
            Files.copy(new File(DATA, base.fileName).toPath(), target.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
