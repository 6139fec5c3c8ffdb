/*
 * Drives the dictionary tab under Robolectric: each test builds the tab activity, lets the main
 * looper run, then takes the DictionaryActivity that the hosting TabGroupActivity shows and acts
 * on its search field, list and buttons. The helpers read the two fields that start() sets, so
 * they work only after it has run. enter() expects each submitted search to open a ProgressDialog
 * and waits for it to close. waitFor() is the shared polling loop for results that arrive through
 * the looper later. The tests cover browsing, incremental scrolling, the clear icon, searches that
 * fall back to meanings or to a not-found toast, direction switching, history and translations.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.adapter.DictionaryAdapter;
import com.evrivo.core.adapter.FullSearchTextAdapter;
import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The dictionary tab, as the tab activity hosts it, on the sample base. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {
    private EvriVoTabActivity tabs;
    private DictionaryActivity screen;

    /**
     * setup() takes the activity through create, start and resume. The idle comes before the
     * group's current activity is read, so that work the tabs post while starting has already run.
     */
    @Before
    public void start() {
        tabs = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        idle();
        screen = (DictionaryActivity) group().getCurrentActivity();
    }

    /**
     * Read afresh on every call, because opening history or a translation changes which child of
     * the tab activity is current.
     */
    private TabGroupActivity group() {
        return (TabGroupActivity) tabs.getCurrentActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tries at most 500 times, with a 10 ms sleep and a main-looper idle each time, which is about
     * 5 s plus idle time. Idling inside the loop lets results that background work posts to the
     * main thread be delivered. The final assertTrue fails the test if the condition still does
     * not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the direction button shows the flag drawn from flagId. */
    private void waitForFlag(int flagId) throws InterruptedException {
        // Drawables cannot be compared directly, so this compares the resource id that the
        // Robolectric bitmap shadow records as the bitmap's source. While the drawable is not a
        // BitmapDrawable, the condition is false and the wait goes on.
        ImageButton options = (ImageButton) screen.findViewById(R.id.options_button);
        waitFor(() -> options.getDrawable() instanceof BitmapDrawable && shadowOf(
                ((BitmapDrawable) options.getDrawable()).getBitmap()).getCreatedFromResId() == flagId);
    }

    /**
     * Builds a fresh row view (null convertView) from whatever adapter the list holds now and
     * reads one TextView in it. The position must be below the adapter's count.
     */
    private String row(int position, int viewId) {
        ListAdapter adapter = screen.listView.getAdapter();
        return ((TextView) adapter.getView(position, null, screen.listView).findViewById(viewId)).getText().toString();
    }

    /**
     * Sends a down/up pair at (x, 5) in the field's own coordinates, 50 ms apart, and then idles
     * so the click handling runs. The tests pass x = 1 for the text area and width - 1 for the
     * right edge, where the clear drawable (compound drawable index 2) sits.
     */
    private void tapAt(float x) {
        long now = SystemClock.uptimeMillis();
        screen.searchField.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        screen.searchField.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        idle();
    }

    /**
     * Fires IME_ACTION_GO as the keyboard would. The newest dialog must be a ProgressDialog; its
     * closing marks the end of the search.
     */
    private void enter(String text) throws InterruptedException {
        screen.searchField.setText(text);
        screen.searchField.onEditorAction(EditorInfo.IME_ACTION_GO);
        Dialog searching = ShadowDialog.getLatestDialog();
        assertTrue(searching instanceof ProgressDialog);
        waitFor(() -> !searching.isShowing());
    }

    @Test
    public void browseListsTheHeadwordsWithTheirPartOfSpeech() {
        assertTrue(screen.listView.getAdapter() instanceof DictionaryAdapter);
        assertEquals(26, screen.listView.getAdapter().getCount());
        assertEquals("apple", row(3, R.id.dictionary_row_native));
        assertEquals("noun", row(3, R.id.dictionary_row_partspeech));
        assertEquals("verb", row(6, R.id.dictionary_row_partspeech));
    }

    @Test
    public void typingScrollsToTheNearestWordAndTheIconClearsTheField() {
        screen.searchField.setText("bo");
        idle();
        assertEquals(5, screen.listView.getSelectedItemPosition());
        assertNotNull(screen.searchField.getCompoundDrawables()[2]);

        tapAt(1);
        assertEquals("bo", screen.searchField.getText().toString());
        tapAt(screen.searchField.getWidth() - 1);
        assertEquals("", screen.searchField.getText().toString());
        assertNull(screen.searchField.getCompoundDrawables()[2]);
        assertEquals(0, screen.listView.getSelectedItemPosition());

        // With the soft keyboard shown, a drag on the list from y 200 up to y 20 must hide it.
        InputMethodManager keyboard = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(screen.searchField, 0);
        long now = SystemClock.uptimeMillis();
        screen.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 200, 0));
        screen.listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, 20, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void enterSearchesHeadwordsThenMeaningsElseNotFound() throws InterruptedException {
        // "?at" searches headwords and gives 3 rows, the third being "hat". "fruit" gives a
        // meaning search instead: row 0 is the direction header and row 1 the matching word.
        enter("?at");
        assertTrue(screen.listView.getAdapter() instanceof DictionaryAdapter);
        assertEquals(3, screen.listView.getAdapter().getCount());
        assertEquals("hat", row(2, R.id.dictionary_row_native));

        enter("fruit");
        assertTrue(screen.listView.getAdapter() instanceof FullSearchTextAdapter);
        assertEquals("Arabic - English", row(0, R.id.dictionary_row_category));
        assertEquals("تفاحة", row(1, R.id.dictionary_row_native));

        // An unmatched pattern and an empty query must both give the not-found toast and leave the
        // 26-row browse list. The toast is reset first so that an earlier toast cannot satisfy the
        // check.
        for (String text : new String[] {"xyz*", ""}) {
            ShadowToast.reset();
            enter(text);
            assertEquals(screen.getString(R.string.word_not_found), ShadowToast.getTextOfLatestToast());
            assertEquals(26, screen.listView.getAdapter().getCount());
        }

        // With the clear-box setting on, the field is emptied after the search while its 3 results
        // stay listed.
        SettingsActivity.setClearBox(screen, true);
        enter("ab*");
        assertEquals("", screen.searchField.getText().toString());
        assertEquals(3, screen.listView.getAdapter().getCount());
    }

    @Test
    public void refreshDirectionAndHistoryControls() throws InterruptedException {
        // Refresh undoes a search: the field is empty and the full 26-row list is back.
        enter("ab*");
        screen.findViewById(R.id.refresh_button).performClick();
        assertEquals("", screen.searchField.getText().toString());
        assertEquals(26, screen.listView.getAdapter().getCount());

        // Item 1 of the direction dialog is "Arabic - English". Choosing it fills the list with
        // Arabic headwords at once, while the flag image changes later, hence the wait.
        screen.findViewById(R.id.options_button).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Arabic - English", choice.getListView().getAdapter().getItem(1));
        shadowOf(choice).clickOnItem(1);
        assertEquals("باب", row(0, R.id.dictionary_row_native));
        waitForFlag(R.drawable.flag_arabic);

        screen.findViewById(R.id.history_button).performClick();
        idle();
        assertTrue(group().getCurrentActivity() instanceof HistoryActivity);
    }

    @Test
    public void aRowTapOpensTheTranslationAndRecordsIt() throws InterruptedException {
        // Clicks position 3, which the browse test shows is "apple". The history row is written
        // later, so the test polls the newest history row. try-with-resources closes the cursor on
        // every poll.
        screen.listView.performItemClick(null, 3, 3);
        idle();
        assertTrue(group().getCurrentActivity() instanceof TranslateActivity);
        waitFor(() -> {
            try (Cursor newest = ((LaunchApplication) screen.getApplication()).getLauncher()
                    .getHistoryManager().queryHistory()) {
                return newest.moveToFirst() && "apple".equals(newest.getString(newest.getColumnIndex("word")));
            }
        });
    }

    @Test
    public void anEnglishWordReopenedFromHistoryBringsBackItsListAndFlag() throws InterruptedException {
        // Reuses the previous test as setup: "apple" is in history in the English direction. The
        // test then switches to Arabic, reopens "apple" from history, and goes back twice. The
        // dictionary must have returned to English: the first row is "able" and the British flag
        // shows.
        aRowTapOpensTheTranslationAndRecordsIt();
        group().goBack();
        idle();
        screen.findViewById(R.id.options_button).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitForFlag(R.drawable.flag_arabic);

        screen.findViewById(R.id.history_button).performClick();
        idle();
        ((HistoryActivity) group().getCurrentActivity()).<ListView>findViewById(R.id.list).performItemClick(null, 0, 0);
        idle();
        assertTrue(group().getCurrentActivity() instanceof TranslateActivity);
        group().goBack();
        idle();
        group().goBack();
        idle();
        assertEquals("able", row(0, R.id.dictionary_row_native));
        waitForFlag(R.drawable.flag_british);
    }
}
