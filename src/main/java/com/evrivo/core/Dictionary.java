package com.evrivo.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.morphology.WordForm;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.morphology.IMorphologyCore;

import java.io.ByteArrayOutputStream;

// Wraps one open base of the engine. For the words base it is also the dictionary screen's word
// list and search engine. The lists are the engine's: one a direction, then search results.
public class Dictionary {
    /** The engine; callers lock on it (after Launcher.lock) around engine calls. */
    public final JNIEngine engine;
    private final IMorphologyCore morphology;
    private final DictManager manager;
    /** The list of the selected direction. */
    private int directionList;
    /** The list that getCount and getWord read: directionList or a search result. */
    private int currentList;
    private int dictionaryId;
    private int wordsCount;
    private int[] fullTextLists = new int[0];
    private String lastWord;

    /** morphology may be null (sound bases). */
    public Dictionary(Context context, JNIEngine engine, IMorphologyCore morphology, DictManager manager) {
        this.engine = engine;
        this.morphology = morphology;
        this.manager = manager;
        this.dictionaryId = directionOf(0);
    }

    private int directionOf(int list) {
        return Utils.codeToId(engine.getListCode(list));
    }

    /** The base list of a direction, or -1. */
    private int listOf(int directionId) {
        for (int list = 0; list < engine.getListCount(); list++) {
            if (directionOf(list) == directionId) {
                return list;
            }
        }
        return -1;
    }

    // --- lists and words ---
    /** Number of entries in the current list. */
    public final int getCount() {
        return engine.getCount(currentList);
    }

    /** Number of words in the current list after a search (its hits). */
    public final int getWordsCount() {
        return wordsCount;
    }

    /** The entry at index of the current list; reuse may be null. */
    public final WordItem getWord(WordItem reuse, int index, boolean withTranslation) {
        WordItem item = reuse != null ? reuse : new WordItem();
        int list = engine.getSourceList(currentList, index);
        int entry = engine.getEntryIndex(currentList, index);
        int directionId = directionOf(list);
        item.setWord(engine.getWord(currentList, index));
        item.setPart(engine.getPartOfSpeech(currentList, index));
        item.setId(index);
        item.setWordIndex(entry);
        item.setSourceWordIndex(entry);
        item.setDirectionId(directionId);
        item.setSourceDirectionId(directionId);
        item.setDirection(manager != null ? manager.getDirection(directionId) : null);
        item.setSource(engine.getName());
        item.setPosition(index);
        String[] meanings = withTranslation ? engine.getMeanings(list, entry) : new String[0];
        item.setTranslation(meanings.length > 0 ? new WordItem.Translation(meanings[0]) : null);
        return item;
    }

    public final void setCurrentList(int listIndex) {
        currentList = listIndex;
        engine.selectList(listIndex);
    }

    public final void selectList(int listIndex) {
        directionList = listIndex;
        setCurrentList(listIndex);
    }

    /** Index of the current list that the list screen shows. */
    public final int getListIndex() {
        return currentList;
    }

    /** Exact match in the current list, or -1. */
    public final int findWord(String word) {
        lastWord = word;
        return engine.findWord(currentList, word);
    }

    /** Position of the nearest headword (first one not before word) in the current list, or -1. */
    public final int getPosition(String word) {
        lastWord = word;
        return engine.getNearest(currentList, word);
    }

    /** 0 when the entry at index of the current list is the word looked up last, non-zero otherwise. */
    public final int checkWord(int index, int mode) {
        boolean match = lastWord != null && index >= 0 && index < getCount()
                && engine.getWord(currentList, index).trim().equalsIgnoreCase(lastWord.trim());
        return match ? 0 : 1;
    }

    /** Index of word in the selected direction's headwords, or -1. */
    public final int find(String word) {
        return engine.findWord(directionList, word);
    }

    /** Id of the first direction holding word as a headword, or -1. */
    public final int findInAllDirections(String word) {
        for (int list = 0; list < engine.getListCount(); list++) {
            if (engine.findWord(list, word) != -1) {
                return directionOf(list);
            }
        }
        return -1;
    }

    /** Entry index of word in the selected direction, or -1. */
    public final int getWordIndex(String word) {
        int position = find(word);
        return position == -1 ? -1 : engine.getEntryIndex(directionList, position);
    }

    /** Entry index of word with this part of speech (else its first entry) in the selected direction, or -1. */
    public final int findEntry(Dictionary dictionary, String word, String partOfSpeech) {
        return dictionary.engine.findEntry(dictionary.directionList, word, partOfSpeech);
    }

    /** As findEntry, for the headword of the entry fromIndex (word's base form); findEntry when it is -1. */
    public final int findEntryByIndex(Dictionary dictionary, String word, String partOfSpeech, int fromIndex) {
        if (fromIndex < 0) {
            return findEntry(dictionary, word, partOfSpeech);
        }
        return findEntry(dictionary, dictionary.engine.getHeadword(dictionary.directionList, fromIndex), partOfSpeech);
    }

    /** The base form of word through the morphology base that is a headword of the direction, or null. */
    public final String getBaseForm(Dictionary dictionary, String word, String partOfSpeech) {
        WordForm[] forms = morphology != null ? morphology.getWordForms(word) : null;
        if (forms != null) {
            for (WordForm form : forms) {
                if (dictionary.find(form.baseForm) != -1) {
                    return form.baseForm;
                }
            }
        }
        return null;
    }

    // --- dictionaries and directions ---
    public final void selectDictionary(int dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public final int getCurrentDictionary() {
        return dictionaryId;
    }

    /** Language of the headwords the screen shows (the selected direction's source). */
    public final int getCurrentLanguage() {
        return getLanguageId();
    }

    public final int getSourceLanguage(int dictionaryId) {
        return Utils.getLanguageId(dictionaryId);
    }

    public final int getDefaultLanguageId() {
        return Utils.getLanguageId(directionOf(0));
    }

    /** Source language id of the selected direction. */
    public final int getLanguageId() {
        return Utils.getLanguageId(directionOf(directionList));
    }

    public final void selectDirection(int directionId) {
        int list = listOf(directionId);
        if (list != -1) {
            selectList(list);
        }
    }

    public final boolean isDirectionOpen(int directionId) {
        return listOf(directionId) != -1;
    }

    public final Direction getCurrentDirection() {
        return manager.getDirection(directionOf(directionList));
    }

    public final String getSource() {
        return engine.getName();
    }

    public final DictManager getDictManager() {
        return manager;
    }

    /** Title of a list (its direction's, for a result list). */
    public final String getListTitle(int list) {
        return engine.getListTitle(list);
    }

    // --- articles and resources ---
    /** Article markup of the item's entry (direction and word index), or null. */
    public final String getArticle(WordItem item) {
        int list = listOf(item.getDirectionId());
        if (list == -1 || item.getWordIndex() < 0 || item.getWordIndex() >= engine.getCount(list)) {
            return null;
        }
        return engine.getArticle(list, item.getWordIndex());
    }

    public final byte[] getResourceData(int resourceId) {
        return engine.getResource(resourceId);
    }

    /** The picture scaled to width x height, as PNG; the data itself when it is no picture. */
    public static byte[] resizeImage(Dictionary dictionary, byte[] data, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null || width <= 0 || height <= 0) {
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createScaledBitmap(bitmap, width, height, true).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // --- search ---
    /**
     * Runs the query over the query's list (the selected direction when that is a search result) and tells its listener
     * onSearchFinished(mode): mode 0 when headwords match (they become the current list), else
     * mode 1 with the full-text result lists (getFullTextLists, empty when nothing matched).
     */
    public final void search(SearchQueryAbstract query) {
        ISearch listener = query.getSearchListener();
        if (listener != null) {
            listener.onSearchStarted();
        }
        String text = query.getText() == null ? "" : query.getText().trim();
        int mode = 1;
        synchronized (engine) {
            int list = query.getListIndex() < engine.getListCount() ? query.getListIndex() : directionList;
            engine.clearResults();
            setCurrentList(list);
            wordsCount = 0;
            fullTextLists = new int[0];
            if (text.length() > 0) {
                int hits = engine.search(list, text);
                wordsCount = engine.getCount(hits);
                if (wordsCount > 0) {
                    setCurrentList(hits);
                    mode = 0;
                } else {
                    fullTextLists = engine.searchFullText(text);
                }
            }
        }
        if (listener != null) {
            listener.onSearchFinished(mode);
        }
    }

    /** The result lists of the last full-text search, one a direction with hits. */
    public final int[] getFullTextLists() {
        return fullTextLists;
    }

    /** Called after the engine took new data (LoadRunnable): the engine selects the current list again. */
    public final void reload(int offset, int length) {
        engine.selectList(currentList);
    }

    public final void close() {
        engine.close();
    }
}
