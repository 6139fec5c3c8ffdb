/*
 * Tests history and favorites through the tab host. start() builds the tabs and takes the
 * application's Launcher, whose dictionary fills test words and whose history manager stores them.
 * tab() switches tabs by tag and returns the ActivityGroup registered under the same name, and
 * current() reads the activity that group shows. rows(), tap() and button() act on whatever list
 * and newest alert dialog are on screen, so their results depend on the navigation done before.
 * Favorites lists show folders and words in one list.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Launcher;
import com.evrivo.core.WordItem;
import com.evrivo.core.data.DataBaseHelper;
import com.evrivo.core.data.FavoritesManager;
import com.evrivo.core.data.HistoryManager;
import com.evrivo.core.data.SQLDataBaseColumn;
import com.evrivo.core.plist.PListNode;
import com.torvibex.exfiles.ExFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** History and favorites on the sample base, through the tabs as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFavoritesTest {
    private EvriVoTabActivity tabs;
    private Launcher launcher;

    @Before
    public void start() {
        tabs = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        launcher = ((LaunchApplication) tabs.getApplication()).getLauncher();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The tab tag and the local activity id both use the enum constant's name, so a tag change
     * must be matched in both places.
     */
    private ActivityGroup tab(EvriVoTabActivity.TabsName name) {
        tabs.getTabHost().setCurrentTabByTag(name.name());
        idle();
        return (ActivityGroup) tabs.getLocalActivityManager().getActivity(name.name());
    }

    private static Activity current(ActivityGroup group) {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * FavoritesManager.fillWordItem completes the item from the launcher's dictionary for the
     * given language id. The part of speech may be null.
     */
    private WordItem word(String word, String part, int languageId) {
        WordItem item = new WordItem();
        item.setWord(word);
        item.setPart(part);
        FavoritesManager.fillWordItem(launcher.getDictionary(), item, languageId);
        return item;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.dictionary_row_native))
                    .getText().toString());
        }
        return rows;
    }

    private static void tap(ListView list, int position) {
        // Passes a real row view, the position and the adapter's item id, so a listener that reads
        // any of them gets consistent values.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    private static void button(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** Rows of one time apart, so that the newest is known. */
    private static void add(HistoryManager history, WordItem item) throws InterruptedException {
        // Without the pause, two rows could share a time, and the newest-first order the tests
        // check would not be fixed.
        Thread.sleep(2);
        history.addToHistory(item);
    }

    private static HistoryActivity openHistory(ActivityGroup group) {
        current(group).findViewById(R.id.history_button).performClick();
        idle();
        return (HistoryActivity) current(group);
    }

    @Test
    public void historyListsNewestFirstReopensAWordAndClearsAfterConfirmation() throws Exception {
        HistoryManager history = launcher.getHistoryManager();
        // "apple" is added twice, yet three rows come back with it first, so a repeated word moves
        // to the top instead of being listed twice. Rows show the word and its part of speech.
        for (String word : new String[] {"apple", "zebra", "book", "apple"}) {
            add(history, word(word, "noun", 1));
        }
        ActivityGroup group = tab(EvriVoTabActivity.TabsName.dictionary);
        HistoryActivity screen = openHistory(group);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(Arrays.asList("apple noun", "book noun", "zebra noun"), rows(list));

        // "zebra" is not in the sample base, so reopening it gives the not-found toast. "book"
        // opens a translation, and going back returns the same history instance.
        tap(list, 2);
        assertEquals(tabs.getString(R.string.word_not_found), ShadowToast.getTextOfLatestToast());
        tap(list, 1);
        assertEquals("book", ((TranslateActivity) current(group)).getIntent().getStringExtra("word"));
        ((TabGroupActivity) group).goBack();
        idle();
        assertSame(screen, current(group));

        // The negative button keeps all 3 rows. A Back key down/up pair then returns to the
        // dictionary.
        screen.findViewById(R.id.clear_button).performClick();
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, history.getHistoryCount());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(current(group) instanceof DictionaryActivity);

        // Confirming the clear empties history, shows the cleared toast through its custom view,
        // and returns to the dictionary.
        openHistory(group).findViewById(R.id.clear_button).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, history.getHistoryCount());
        assertEquals(tabs.getString(R.string.history_cleared),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(current(group) instanceof DictionaryActivity);
    }

    @Test
    public void favoritesTabOpensFoldersAndWordsDeletesInEditModeAndAddsFolders() {
        // Folder id -1 puts "apple" at the top level, listed after the two folders.
        FavoritesManager.addToFavorites(tabs, word("apple", "noun", 1), -1);
        ActivityGroup group = tab(EvriVoTabActivity.TabsName.favorites);
        ModernFavoritesActivity screen = (ModernFavoritesActivity) current(group);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(Arrays.asList("Arabic", "Basic words", "apple"), rows(list));

        tap(list, 2);
        assertEquals("apple", ((TranslateActivity) current(group)).getIntent().getStringExtra("word"));
        ((TabGroupActivity) group).goBack();
        idle();
        tap(list, 1);
        assertEquals(Arrays.asList("book", "house", "water"), rows(list));
        tap(list, 0);
        assertEquals("book", ((TranslateActivity) current(group)).getIntent().getStringExtra("word"));
        ((TabGroupActivity) group).goBack();
        idle();

        // Edit mode: a tap asks, and only the positive button deletes; the state follows the content.
        View edit = screen.findViewById(R.id.edit_button);
        edit.performClick();
        tap(list, 1);
        button(DialogInterface.BUTTON_NEGATIVE);
        tap(list, 1);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("book", "water"), rows(list));
        tap(list, 0);
        button(DialogInterface.BUTTON_POSITIVE);
        tap(list, 0);
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(edit.isEnabled());

        // Refresh shows words written past the provider.
        PListNode node = new PListNode();
        node.word = "tea";
        node.language = 1;
        new DataBaseHelper(tabs).insertFavorites(Collections.singletonList(node), folderId("Basic words"));
        screen.findViewById(R.id.refresh_button).performClick();
        assertEquals(Arrays.asList("tea"), rows(list));

        // A tap on the tab goes back to the folders; a tab change leaves edit mode.
        tabs.selectTab(tabs.getTabWidget().getChildTabViewAt(1));
        idle();
        assertEquals(Arrays.asList("Arabic", "Basic words", "apple"), rows(list));
        // Edit mode is turned on, and the tab change must turn it off: tapping row 0 then opens
        // the Arabic folder instead of asking to delete it.
        edit.performClick();
        tab(EvriVoTabActivity.TabsName.dictionary);
        tab(EvriVoTabActivity.TabsName.favorites);
        tap(list, 0);
        assertEquals(Arrays.asList("كتاب"), rows(list));
        tabs.selectTab(tabs.getTabWidget().getChildTabViewAt(1));
        // In edit mode at the top level, deleting row 1 removes the "Basic words" folder.
        edit.performClick();
        tap(list, 1);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Arabic", "apple"), rows(list));

        // Add a folder: an empty or existing name warns.
        addFolder(screen, " ");
        assertEquals(tabs.getString(R.string.favorite_folder_warning), message());
        addFolder(screen, "Arabic");
        assertEquals(tabs.getString(R.string.favorite_folder_exists), message());
        addFolder(screen, "Travel");
        assertEquals(Arrays.asList("Arabic", "Travel", "apple"), rows(list));
    }

    private static void addFolder(Activity screen, String name) {
        screen.findViewById(R.id.add_button).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.query)).setText(name);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Reads column 0 of the first row whose name matches as the folder id.
     */
    private long folderId(String name) {
        Cursor c = tabs.getContentResolver().query(SQLDataBaseColumn.folderUri, null,
                SQLDataBaseColumn.NAME + " = ?", new String[] {name}, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    @Test
    public void presetFavoritesAreImportedOnce() {
        // After preparation the sample base gives 2 folders and 4 words.
        new FavoritesManager(tabs).prepareFavorites();
        Cursor folders = tabs.getContentResolver().query(SQLDataBaseColumn.folderUri, null, null, null, null);
        Cursor words = tabs.getContentResolver().query(SQLDataBaseColumn.itemUri, null, null, null, null);
        assertEquals(2, folders.getCount());
        assertEquals(4, words.getCount());
        folders.close();
        words.close();
    }

    @Test
    public void aWordWithoutDirectionIsAFavoriteOnceAndGoesToHistoryWithoutADictionary() {
        // A word with no direction can be a favorite. A second add to the same place returns
        // false, both at the top level and in a folder, but the same word may be in both.
        WordItem plain = new WordItem();
        plain.setWord("zzz");
        assertTrue(FavoritesManager.addToFavorites(tabs, plain, -1));
        assertFalse(FavoritesManager.addToFavorites(tabs, plain, -1));
        assertTrue(FavoritesManager.addToFavorites(tabs, plain, folderId("Basic words")));
        assertFalse(FavoritesManager.addToFavorites(tabs, plain, folderId("Basic words")));

        // Deleting the expansion file and calling onUpdated leaves the launcher without its
        // dictionary, and adding to history must still store one row.
        new File(ExFileManager.getExpansionFilePath(tabs)).delete();
        launcher.onUpdated();
        idle();
        launcher.getHistoryManager().addToHistory(plain);
        assertEquals(1, launcher.getHistoryManager().getHistoryCount());
    }

    @Test
    public void aStoredWordGetsItsDirectionsLanguageElseTheOneThatHoldsIt() throws Exception {
        HistoryManager history = launcher.getHistoryManager();
        WordItem plain = new WordItem();
        // The plain Arabic word is stored with language 8 although none was set. The two "book"
        // items keep the ids fillWordItem got, and rows come newest first.
        plain.setWord("كتاب");
        add(history, plain);
        add(history, word("book", null, 1));
        add(history, word("book", null, 8));
        Cursor c = history.queryHistory();
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndex("word")) + " " + c.getInt(c.getColumnIndex("language")));
        }
        c.close();
        assertEquals(Arrays.asList("book 8", "book 1", "كتاب 8"), rows);
    }
}
