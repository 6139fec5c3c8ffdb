package com.evrivo.wrappers.engine;

import android.os.Handler;

import com.evrivo.core.SDCExeption;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native dictionary engine library (stubs/; not the real engine). It reads a
 * plain UTF-8 text base of its own (stubs/data/words_enar.txt shows the layout):
 * line 1 "TEXTBASE <10-digit byte length of the whole base>", "#" comment lines,
 * "@list <code> <title>" followed by "headword TAB part of speech TAB article" lines sorted by
 * lower-case headword, and "@res <mime> <base64>" lines (resource N is the N-th of them).
 * Lists 0..n-1 are the base's lists; each search adds result lists after them.
 * With a handler and mode 1 (the default) it builds its full-text index on a worker and sends it
 * as message 1 (obj byte[]: UTF-8 lines "term TAB list:entry list:entry ..."), which the
 * application hands back through setData.
 */
public class JNIEngine {
    private static final String SIGNATURE = "TEXTBASE ";
    private static final int HEADER = 20;
    private static final Pattern MEANING = Pattern.compile("<meaning>(.*?)</meaning>");
    private static final Pattern NOT_WORD = Pattern.compile("[^\\p{L}\\p{M}\\p{N}]+");

    /** One headword of a base list; index is its place in that list as the base holds it. */
    private static final class Entry {
        final int list;
        final int index;
        final String word;
        final String part;
        final String article;

        Entry(int list, int index, String[] fields) {
            this.list = list;
            this.index = index;
            word = fields[0];
            part = fields[1];
            article = fields[2];
        }
    }

    private String name;
    private final List<String> codes = new ArrayList<String>();
    private final List<String> titles = new ArrayList<String>();
    /** The base lists as read; never changed after open. */
    private final List<List<Entry>> entries = new ArrayList<List<Entry>>();
    /** What each list shows now: the base lists (less removed words), then search results. */
    private final List<List<Entry>> lists = new ArrayList<List<Entry>>();
    /** For each list, the base list it shows or searched. */
    private final List<Integer> origins = new ArrayList<Integer>();
    private final List<byte[]> resources = new ArrayList<byte[]>();
    private volatile Map<String, List<Entry>> index;
    private int selected;
    private int mode = 1;
    private boolean indexing;

    public JNIEngine() {
    }

    /** Reads the base that starts at offset in the file at path; storagePath is not used. */
    public void open(String path, String name, String storagePath, long offset) throws Exception {
        if (path == null || !new File(path).isFile()) {
            throw new SDCExeption(0x0301);
        }
        byte[] data;
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            byte[] header = new byte[HEADER];
            file.seek(offset);
            file.readFully(header);
            String head = new String(header, StandardCharsets.US_ASCII);
            if (!head.startsWith(SIGNATURE) || header[HEADER - 1] != '\n') {
                throw new SDCExeption(0x0303);
            }
            data = new byte[Integer.parseInt(head.substring(SIGNATURE.length(), HEADER - 1)) - HEADER];
            file.readFully(data);
        } finally {
            file.close();
        }
        close();
        this.name = name;
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith("@list ")) {
                String[] parts = line.split(" ", 3);
                codes.add(parts[1]);
                titles.add(parts[2]);
                entries.add(new ArrayList<Entry>());
            } else if (line.startsWith("@res ")) {
                resources.add(Base64.getDecoder().decode(line.substring(line.lastIndexOf(' ') + 1)));
            } else if (!line.isEmpty() && !line.startsWith("#") && !entries.isEmpty()) {
                List<Entry> list = entries.get(entries.size() - 1);
                list.add(new Entry(entries.size() - 1, list.size(), line.split("\t", 3)));
            }
        }
        for (int list = 0; list < entries.size(); list++) {
            addList(new ArrayList<Entry>(entries.get(list)), list);
        }
    }

    /** 0: lookups only (sound bases); 1: the full-text index is prepared once a handler is set. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHandler(final Handler handler) {
        if (handler == null || mode == 0 || index != null || indexing) {
            return;
        }
        indexing = true;
        // The worker reads a copy, so a close or reopen meanwhile does not change what it reads.
        final List<List<Entry>> base = new ArrayList<List<Entry>>(entries);
        new Thread("engine-index") {
            @Override
            public void run() {
                handler.obtainMessage(1, buildIndex(base)).sendToTarget();
            }
        }.start();
    }

    /** Takes the full-text index that message 1 carried. */
    public void setData(byte[] data, int length) {
        Map<String, List<Entry>> map = new HashMap<String, List<Entry>>();
        for (String line : new String(data, 0, length, StandardCharsets.UTF_8).split("\n")) {
            int tab = line.indexOf('\t');
            if (tab <= 0) {
                continue;
            }
            List<Entry> postings = new ArrayList<Entry>();
            for (String posting : line.substring(tab + 1).split(" ")) {
                int colon = posting.indexOf(':');
                postings.add(entries.get(Integer.parseInt(posting.substring(0, colon)))
                        .get(Integer.parseInt(posting.substring(colon + 1))));
            }
            map.put(line.substring(0, tab), postings);
        }
        index = map;
    }

    private static byte[] buildIndex(List<List<Entry>> base) {
        Map<String, Set<String>> terms = new HashMap<String, Set<String>>();
        for (List<Entry> list : base) {
            for (Entry entry : list) {
                for (String meaning : meanings(entry)) {
                    for (String term : NOT_WORD.split(meaning.toLowerCase(Locale.ROOT))) {
                        if (!term.isEmpty()) {
                            terms.computeIfAbsent(term, k -> new LinkedHashSet<String>()).add(entry.list + ":" + entry.index);
                        }
                    }
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Set<String>> term : terms.entrySet()) {
            builder.append(term.getKey()).append('\t').append(String.join(" ", term.getValue())).append('\n');
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Selects the list that removeWord acts on. */
    public void selectList(int list) {
        selected = list;
    }

    /** Takes the word at position wordId out of the selected list. */
    public void removeWord(int wordId) {
        List<Entry> list = lists.get(selected);
        if (wordId >= 0 && wordId < list.size()) {
            list.remove(wordId);
        }
    }

    public String getName() {
        return name;
    }

    public int getListCount() {
        return entries.size();
    }

    /** Code of a base list ("enar"); for a result list, that of the base list it searched. */
    public String getListCode(int list) {
        return codes.get(origin(list));
    }

    public String getListTitle(int list) {
        return titles.get(origin(list));
    }

    private int origin(int list) {
        return origins.get(list);
    }

    private int addList(List<Entry> list, int origin) {
        lists.add(list);
        origins.add(origin);
        return lists.size() - 1;
    }

    public int getCount(int list) {
        return lists.get(list).size();
    }

    public String getWord(int list, int position) {
        return lists.get(list).get(position).word;
    }

    public String getPartOfSpeech(int list, int position) {
        return lists.get(list).get(position).part;
    }

    /** The base list that the word at position comes from. */
    public int getSourceList(int list, int position) {
        return lists.get(list).get(position).list;
    }

    /** The entry index, in its base list, of the word at position. */
    public int getEntryIndex(int list, int position) {
        return lists.get(list).get(position).index;
    }

    public String getHeadword(int list, int entry) {
        return entries.get(list).get(entry).word;
    }

    public String getArticle(int list, int entry) {
        return entries.get(list).get(entry).article;
    }

    /** The texts of the entry's meaning blocks, XML escapes undone. */
    public String[] getMeanings(int list, int entry) {
        return meanings(entries.get(list).get(entry));
    }

    private static String[] meanings(Entry entry) {
        List<String> texts = new ArrayList<String>();
        Matcher matcher = MEANING.matcher(entry.article);
        while (matcher.find()) {
            texts.add(matcher.group(1).replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&"));
        }
        return texts.toArray(new String[texts.size()]);
    }

    public byte[] getResource(int index) {
        return index >= 0 && index < resources.size() ? resources.get(index) : null;
    }

    private static String key(String word) {
        return word.trim().toLowerCase(Locale.ROOT);
    }

    /** Position of the first word not before word (case ignored), or -1 when there is none. */
    public int getNearest(int list, String word) {
        List<Entry> shown = lists.get(list);
        String key = key(word);
        int low = 0;
        int high = shown.size();
        while (low < high) {
            int middle = (low + high) >>> 1;
            if (key(shown.get(middle).word).compareTo(key) < 0) {
                low = middle + 1;
            } else {
                high = middle;
            }
        }
        return low < shown.size() ? low : -1;
    }

    /** Position of the first word equal to word (case ignored), or -1. */
    public int findWord(int list, String word) {
        int position = getNearest(list, word);
        return position != -1 && key(getWord(list, position)).equals(key(word)) ? position : -1;
    }

    /** Entry index of word in a base list, the one with this part of speech when there is one. */
    public int findEntry(int list, String word, String part) {
        int first = findWord(list, word);
        if (first == -1) {
            return -1;
        }
        List<Entry> shown = lists.get(list);
        for (int i = first; i < shown.size() && key(shown.get(i).word).equals(key(word)); i++) {
            if (part == null || part.isEmpty() || part.equals(shown.get(i).part)) {
                return shown.get(i).index;
            }
        }
        return shown.get(first).index;
    }

    /** "*" any run of characters, "?" one; a pattern with neither is a prefix. Case ignored. */
    private static Pattern wildcardPattern(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : key(pattern).toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        if (pattern.indexOf('*') < 0 && pattern.indexOf('?') < 0) {
            regex.append(".*");
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    /** Words of list matching pattern, as a new result list; returns its index. */
    public int search(int list, String pattern) {
        Pattern regex = wildcardPattern(pattern);
        List<Entry> hits = new ArrayList<Entry>();
        for (Entry entry : lists.get(list)) {
            if (regex.matcher(key(entry.word)).matches()) {
                hits.add(entry);
            }
        }
        return addList(hits, origin(list));
    }

    /** Words whose meanings hold a word matching pattern: one new result list per base list with hits. */
    public int[] searchFullText(String pattern) {
        if (index == null) {
            byte[] data = buildIndex(entries);
            setData(data, data.length);
        }
        Pattern regex = wildcardPattern(pattern);
        Set<Entry> hits = new LinkedHashSet<Entry>();
        for (Map.Entry<String, List<Entry>> term : index.entrySet()) {
            if (regex.matcher(term.getKey()).matches()) {
                hits.addAll(term.getValue());
            }
        }
        List<Integer> found = new ArrayList<Integer>();
        for (int list = 0; list < entries.size(); list++) {
            List<Entry> group = new ArrayList<Entry>();
            for (Entry entry : lists.get(list)) {
                if (hits.contains(entry)) {
                    group.add(entry);
                }
            }
            if (!group.isEmpty()) {
                found.add(addList(group, list));
            }
        }
        int[] result = new int[found.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = found.get(i);
        }
        return result;
    }

    /** Drops the result lists of earlier searches. */
    public void clearResults() {
        while (lists.size() > entries.size()) {
            lists.remove(lists.size() - 1);
            origins.remove(origins.size() - 1);
        }
    }

    public void close() {
        codes.clear();
        titles.clear();
        entries.clear();
        lists.clear();
        origins.clear();
        resources.clear();
        index = null;
    }
}
