/*
 * Checks that ExFileManager.getBaseOffset finds where a base's raw bytes begin inside the ZIP
 * expansion file. Each test writes or reads the file at getExpansionFilePath and compares the
 * bytes at the returned offset with the bytes that were stored. Offsets must skip the local
 * headers of entries, including their extra fields, and must not be thrown off by entry or archive
 * comments. Only uncompressed entries have such an offset.
 */
package com.torvibex.exfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.evrivo.noreg.oxford.base_5322.english_arabic.LaunchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExFileManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both fields are set when each test instance is built, so every test reads and writes the
     * same expansion file path.
     */
    private final String path = ExFileManager.getExpansionFilePath(app);

    private byte[] readAt(long offset, int length) throws IOException {
        // Reads the whole file and copies one slice, and the int casts hold only for files below 2
        // GB.
        return Arrays.copyOfRange(Files.readAllBytes(new File(path).toPath()), (int) offset, (int) offset + length);
    }

    private static void put(ZipOutputStream zip, String name, byte[] data, boolean stored) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        // A STORED entry needs its size and CRC before putNextEntry, because ZipOutputStream
        // writes them into the local header and throws without them.
        if (stored) {
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
        }
        // ZipOutputStream writes the extra field into the local header as well, so the data of
        // each entry starts after it. The entry comment lives only in the central directory.
        entry.setExtra(new byte[] { 0x55, 0x70, 3, 0, 1, 2, 3 });
        entry.setComment("entry comment");
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    @Test
    public void theDictionaryOpensTheWordsBaseAtItsOffset() throws Exception {
        byte[] base = Files.readAllBytes(new File("stubs/data/words_enar.txt").toPath());
        // The offset must point at the first byte of the words base, so a slice as long as the
        // base file equals it byte for byte.
        assertArrayEquals(base, readAt(new ExFileManager(app).getBaseOffset("5382"), base.length));
        assertNotNull(((LaunchApplication) app).getLauncher().getDictionary());
        assertEquals(ExFileManager.EXPANSION_FILE_SIZE, new File(path).length());
    }

    @Test
    public void offsetsFollowExtraFieldsOfEarlierEntriesAndTheZipComment() throws Exception {
        byte[] morphology = "form\tbase\n".getBytes(StandardCharsets.UTF_8);
        byte[] words = "TEXTBASE 0000000020\n".getBytes(StandardCharsets.UTF_8);
        // Overwrites the expansion file, so the ExFileManager built below reads this two-entry
        // archive.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path))) {
            put(zip, "morpho_en.txt", morphology, true);
            put(zip, "5382.txt", words, true);
            // The archive comment follows the central directory at the end of the file and must
            // not shift the offsets that are found.
            zip.setComment("archive comment");
        }
        ExFileManager manager = new ExFileManager(app);
        // Bases are looked up by entry name without the ".txt" suffix.
        assertArrayEquals(morphology, readAt(manager.getBaseOffset("morpho_en"), morphology.length));
        assertArrayEquals(words, readAt(manager.getBaseOffset("5382"), words.length));
        // "538" is a prefix of "5382" but names no entry, so only whole names may match.
        assertThrows(FileNotFoundException.class, () -> manager.getBaseOffset("538"));
    }

    @Test
    public void aCompressedBaseHasNoOffset() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path))) {
            // A deflated entry: its bytes in the file are not the base's text.
            put(zip, "5382.txt", new byte[100], false);
        }
        assertThrows(ZipException.class, () -> new ExFileManager(app).getBaseOffset("5382"));
    }
}
