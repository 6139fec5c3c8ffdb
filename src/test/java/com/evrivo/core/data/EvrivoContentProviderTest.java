/*
 * Runs under Robolectric with the app's LaunchApplication, so the content provider, its database
 * helper and the launcher's dictionary are all live, and queries them through the ContentResolver
 * as FavoritesManager and HistoryManager do. It covers the raw select path, the 100-entry history
 * cap, deletion by id with its cascade to a folder's words, the per-folder duplicate rule of
 * addToFavorites and the table rebuild on upgrade.
 */
package com.evrivo.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.evrivo.core.WordItem;
import com.evrivo.noreg.oxford.base_5322.english_arabic.LaunchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider's paths as the managers use them, and the duplicate rules of addToFavorites. */
@RunWith(RobolectricTestRunner.class)
public class EvrivoContentProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Closes the cursor in finally, so a failing getCount still releases it.
     */
    private int count(Uri uri, String selection) {
        Cursor c = resolver.query(uri, null, selection, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private WordItem word(String word, String part) {
        WordItem item = new WordItem();
        item.setWord(word);
        item.setPart(part);
        // The cast works only because the test runs with the manifest's LaunchApplication;
        // fillWordItem completes the item from the live dictionary.
        FavoritesManager.fillWordItem(((LaunchApplication) app).getLauncher().getDictionary(), item, 1);
        return item;
    }

    @Test
    public void rawQueryRunsTheWholeSelect() {
        FavoritesManager.insertFolder(app, "book", "noun", false);
        // On rawUri the selection is the whole SQL statement, not a WHERE clause; the folder table
        // holds three rows in all after the insert.
        assertEquals(3, count(SQLDataBaseColumn.rawUri, "select * from " + EvrivoDatabaseHelper.TABLE_FOLDER));
        // folderExists counts user and preset folders only, not a word's own folder.
        assertTrue(FavoritesManager.folderExists(app, "Basic words"));
        assertFalse(FavoritesManager.folderExists(app, "book"));
    }

    @Test
    public void historyKeepsTheNewest100() throws Exception {
        HistoryManager history = ((LaunchApplication) app).getLauncher().getHistoryManager();
        history.addToHistory(word("oldest", null));
        // The pause makes the oldest word strictly earlier than the 100 that follow, so it is the
        // one trimmed.
        Thread.sleep(2);
        for (int i = 0; i < 100; i++) {
            history.addToHistory(word("w" + i, null));
        }
        assertEquals(100, history.getHistoryCount());
        // After 101 additions 100 rows remain, and the first word added is the one gone.
        assertEquals(0, count(SQLDataBaseColumn.HistoryColumns.historyUri, "word = 'oldest'"));
    }

    @Test
    public void deleteByIdRemovesThatRowAndAFolderItsWords() {
        long travel = FavoritesManager.insertFolder(app, "Travel", null, true);
        int words = count(SQLDataBaseColumn.itemUri, null);
        ContentValues cv = new ContentValues();
        cv.put(SQLDataBaseColumn.FOLDER_ID, travel);
        // Two item rows go into the new folder; insert returns each row's URI, which delete then
        // takes to remove that row alone.
        resolver.insert(SQLDataBaseColumn.itemUri, cv);
        Uri second = resolver.insert(SQLDataBaseColumn.itemUri, cv);
        assertEquals(1, resolver.delete(second, null, null));
        assertEquals(words + 1, count(SQLDataBaseColumn.itemUri, null));

        assertEquals(1, resolver.delete(Uri.withAppendedPath(SQLDataBaseColumn.folderUri, String.valueOf(travel)), null, null));
        assertEquals(0, count(SQLDataBaseColumn.folderUri, "_id = " + travel));
        // Deleting the folder through its id path also removed its remaining word, which brings
        // the item count back to its starting value.
        assertEquals(words, count(SQLDataBaseColumn.itemUri, null));
    }

    @Test
    public void addToFavoritesAddsAWordOncePerFolder() {
        WordItem book = word("book", "noun");
        assertTrue(FavoritesManager.addToFavorites(app, book, -1));
        // A second add of the same word and part to the same folder is refused with false.
        assertFalse(FavoritesManager.addToFavorites(app, book, -1));

        long folder = FavoritesManager.insertFolder(app, "Travel", null, true);
        assertTrue(FavoritesManager.addToFavorites(app, book, folder));
        assertFalse(FavoritesManager.addToFavorites(app, book, folder));
        // The same headword with another part of speech counts as a different word.
        assertTrue(FavoritesManager.addToFavorites(app, word("book", "verb"), folder));
    }

    @Test
    public void upgradeMakesTheTablesAnew() {
        EvrivoDatabaseHelper helper = new EvrivoDatabaseHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        FavoritesManager.insertFolder(app, "Travel", null, true);
        // Calling onUpgrade from 1 to 2 rebuilds the tables, so no folder survives, not even the
        // ones present before the test.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, count(SQLDataBaseColumn.folderUri, null));
    }
}
