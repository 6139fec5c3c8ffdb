package com.evrivo.morphology.jni;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the native morphology library (stubs/; not the real library). Its base is a plain
 * UTF-8 file (stubs/data/morpho_en.txt): "#" header lines, then one "form TAB base form" a line.
 */
public class Native {
    private final List<String> header = new ArrayList<String>();
    private final List<String[]> pairs = new ArrayList<String[]>();

    /** Reads the file at path from seek on: 0, or an SDCExeption code (0x0301 missing, 0x0303 bad line). */
    public int open(String path, String name, long seek) {
        close();
        if (path == null || !new File(path).isFile()) {
            return 0x0301;
        }
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            byte[] data;
            try {
                file.seek(seek);
                data = new byte[(int) (file.length() - seek)];
                file.readFully(data);
            } finally {
                file.close();
            }
            for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith("#")) {
                    header.add(line.substring(1).trim());
                } else if (!line.isEmpty()) {
                    String[] pair = line.split("\t");
                    if (pair.length != 2) {
                        close();
                        return 0x0303;
                    }
                    pairs.add(pair);
                }
            }
            return 0;
        } catch (Exception e) {
            close();
            return 0x0302;
        }
    }

    /**
     * Pairs (base form, form): for each base form of word (word itself when it is a base form),
     * every form of it that the file lists, word included; null when word has no base form.
     */
    public String[] getBaseForms(String word) {
        Set<String> bases = new LinkedHashSet<String>();
        for (String[] pair : pairs) {
            if (pair[0].equals(word)) {
                bases.add(pair[1]);
            } else if (pair[1].equals(word)) {
                bases.add(word);
            }
        }
        if (bases.isEmpty()) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        for (String base : bases) {
            result.add(base);
            result.add(word);
            for (String[] pair : pairs) {
                if (pair[1].equals(base)) {
                    result.add(base);
                    result.add(pair[0]);
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /** The plain file holds no grammatical tables: there is no form information to give. */
    public ArrayList morphoformsGetInfo(String diff, String base, Class formClass, Class itemClass) {
        return null;
    }

    /** Header line index of the file, or null. */
    public String getHeaderString(int index) {
        return index >= 0 && index < header.size() ? header.get(index) : null;
    }

    public void close() {
        header.clear();
        pairs.clear();
    }
}
