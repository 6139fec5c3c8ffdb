/*
 * Opens the sample English-Arabic words base in a JNIEngine, wraps it in a Dictionary set to the
 * enar direction, and checks the search modes, nearest-word lookup, lookup across directions and
 * part-of-speech entry lookup. JUnit builds a fresh instance for each test, so open runs again and
 * mode starts at -1.
 */
package com.evrivo.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.core.search.SearchQueryImpl;
import com.evrivo.wrappers.engine.JNIEngine;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

/** The engine stand-in's rules as the Dictionary uses them, on the sample words base. */
public class DictionaryTest {
    private static final File BASE = new File("stubs/data/words_enar.txt");
    private Dictionary dictionary;
    /**
     * Search mode last reported by onSearchFinished; 0 means headword hits, and any other value
     * makes search return no words.
     */
    private int mode = -1;

    @Before
    public void open() throws Exception {
        JNIEngine engine = new JNIEngine();
        engine.open(BASE.getPath(), "English-Arabic", null, 0);
        dictionary = new Dictionary(null, engine, null, new DictManager(engine));
        dictionary.selectDirection(Utils.codeToId("enar"));
    }

    /**
     * Reads mode right after dictionary.search, so it relies on the listener having run before
     * search returns; for mode 0 it copies the first getCount headwords of the current list.
     */
    private String[] search(String text) {
        SearchQueryImpl query = new SearchQueryImpl(text, SearchQueryAbstract.SearchType.WILL_CARD,
                dictionary.getListIndex());
        query.setSearchListener(new ISearch() {
            public void onSearchStarted() {
            }

            public void onSearchFinished(int searchMode) {
                mode = searchMode;
            }
        });
        dictionary.search(query);
        String[] words = new String[mode == 0 ? dictionary.getCount() : 0];
        for (int i = 0; i < words.length; i++) {
            words[i] = dictionary.getWord(null, i, false).getWord();
        }
        return words;
    }

    @Test
    public void wildcardsMatchWholeHeadwordsAndPlainTextIsAPrefix() {
        assertArrayEquals(new String[] {"able", "about", "above"}, search("ab*"));
        assertEquals(0, mode);
        // Case is ignored and ? stands for exactly one letter, so ?AT yields the three-letter
        // words ending in at.
        assertArrayEquals(new String[] {"bat", "cat", "hat"}, search("?AT"));
        // Plain text acts as a prefix, and book appears twice because the list holds separate noun
        // and verb entries.
        assertArrayEquals(new String[] {"book", "book"}, search("bo"));
        // The star spans any run of letters, yet the pattern must cover the whole headword from
        // its first letter to its last.
        assertArrayEquals(new String[] {"good"}, search("g*d"));
    }

    @Test
    public void withoutHeadwordHitsTheMeaningsAreSearchedPerDirection() {
        // An Arabic meaning has no headword hit in enar, so the search falls back to mode 1 and
        // builds one full-text list per direction that has matches, here only enar with apple.
        assertEquals(0, search("تفاحة").length);
        assertEquals(1, mode);
        int[] lists = dictionary.getFullTextLists();
        assertEquals(1, lists.length);
        dictionary.setCurrentList(lists[0]);
        WordItem item = dictionary.getWord(null, 0, true);
        assertEquals("apple", item.getWord());
        assertEquals(Utils.codeToId("enar"), item.getDirectionId());
        assertEquals("English - Arabic", dictionary.getListTitle(lists[0]));
    }

    @Test
    public void noHitAndEmptyQueryAreNotFound() {
        // A pattern with no hits and an empty or blank query all end in mode 1 with no full-text
        // lists and no found words.
        for (String text : new String[] {"xyz*", "", "  "}) {
            search(text);
            assertEquals(1, mode);
            assertEquals(0, dictionary.getFullTextLists().length);
            assertEquals(0, dictionary.getWordsCount());
        }
        // the screen's list is the direction again
        assertEquals(26, dictionary.getCount());
    }

    @Test
    public void nearestWordIsTheFirstNotBeforeIt() {
        // getPosition gives the index of the first headword not before the text: bo lands on book,
        // the empty text on 0, and zzz, past the last word, on -1; findWord instead needs a whole,
        // case-blind match.
        assertEquals(dictionary.findWord("book"), dictionary.getPosition("bo"));
        assertEquals(0, dictionary.getPosition(""));
        assertEquals(-1, dictionary.getPosition("zzz"));
        assertEquals("cat", dictionary.getWord(null, dictionary.findWord("CAT"), false).getWord());
        assertEquals(-1, dictionary.findWord("ca"));
        // The Arabic word is a headword only in the aren direction, whose packed id
        // findInAllDirections returns.
        assertEquals(-1, dictionary.find("كتاب"));
        assertEquals(Utils.codeToId("aren"), dictionary.findInAllDirections("كتاب"));
    }

    @Test
    public void entriesAreToldApartByPartOfSpeech() {
        // findEntry picks among equal headwords by part of speech; with a null part it returns the
        // first, the noun, which sits just before the verb.
        int verb = dictionary.findEntry(dictionary, "book", "verb");
        int noun = dictionary.findEntry(dictionary, "book", "noun");
        assertEquals(noun + 1, verb);
        assertEquals(noun, dictionary.findEntry(dictionary, "book", null));
        assertEquals(verb, dictionary.findEntryByIndex(dictionary, "booked", "verb", noun));
        WordItem item = new WordItem();
        item.setDirectionId(Utils.codeToId("enar"));
        item.setWordIndex(verb);
        assertEquals(true, dictionary.getArticle(item).contains("<notes>"));
        // Index 99 lies beyond the 26 entries of the direction, so getArticle returns null rather
        // than throwing.
        item.setWordIndex(99);
        assertNull(dictionary.getArticle(item));
    }
}
