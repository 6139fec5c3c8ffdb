/*
 * Opens the launcher's tab activity on its settings tab and checks the settings screens hosted by
 * that tab's activity group. It covers which screen each root row opens, how back moves between
 * them, and what each screen writes to the default shared preferences when left. Every interaction
 * goes through the helpers below, which click list rows or send back key presses and then idle the
 * main looper so the work a step causes runs before the asserts. One test keeps an article open in
 * the dictionary tab to see whether a font size change rebuilds its page. Another switches the
 * default locale to Arabic to check the font size label's entries.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrivo.core.ThemeManager;
import com.evrivo.noreg.oxford.base_5322.english_arabic.EvriVoTabActivity.TabsName;
import com.evrivo.noreg.oxford.base_5322.english_arabic.EvriVoTabActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;
import com.evrivo.noreg.oxford.base_5322.english_arabic.TranslateActivity;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings tab as the launcher screen shows it: its root, general and view options screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    private EvriVoTabActivity tabs;
    private SharedPreferences prefs;

    /**
     * Runs before each test, so every test starts from a new tab activity on the settings root.
     */
    @Before
    public void openSettingsTab() {
        tabs = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        tabs.getTabHost().setCurrentTabByTag(TabsName.settings.name());
        idle();
        prefs = PreferenceManager.getDefaultSharedPreferences(tabs);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so starts, finishes and broadcasts caused by a
        // step are done before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityGroup group(TabsName tab) {
        // Each tab's content is an ActivityGroup registered in the local activity manager under
        // the tab's name.
        return (ActivityGroup) tabs.getLocalActivityManager().getActivity(tab.name());
    }

    private Activity current() {
        // The settings screen shown is whichever activity the settings group currently hosts, not
        // the tabs activity itself.
        return group(TabsName.settings).getCurrentActivity();
    }

    private static void click(ListView list, int position) {
        // The clicked item's view is built fresh from the adapter, and its position is passed as
        // the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void back(Activity activity) {
        // Sends down then up, as a real press would, then idles so the finish and the return to
        // the previous screen complete.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Opens a row of the root screen and returns the screen it started in the tab group. */
    private Activity open(int row) {
        click((ListView) current().findViewById(R.id.list), row);
        return current();
    }

    /** The last page the article screen loaded, once the build it waits for is done. */
    private static Object page(TranslateActivity article) throws InterruptedException {
        // Polls at most 2000 times with 5 ms sleeps, about 10 seconds, while the progress view is
        // visible. If it is still visible after that, the last loaded data is returned anyway.
        for (int i = 0; i < 2000 && article.findViewById(R.id.progress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(5);
            idle();
        }
        // The data object last loaded into the web view identifies the page: the same object means
        // it was not rebuilt.
        return shadowOf(article.getTranslator().getWebView()).getLastLoadDataWithBaseURL();
    }

    @Test
    public void rootRowsOpenTheirScreensInsideTheTabAndBackReturns() {
        Activity root = current();
        assertTrue(root instanceof SettingsActivity);
        // Rows 0, 1 and 2 map to these three screens in order.
        Class<?>[] screens = {SettingsGeneralActivity.class, SettingsViewActivity.class, SettingsSoundActivity.class};
        for (int row = 0; row < screens.length; row++) {
            Activity screen = open(row);
            assertEquals(screens[row], screen.getClass());
            // The settings group as parent shows the screen opened inside the tab rather than as a
            // separate activity.
            assertSame(group(TabsName.settings), screen.getParent());
            back(screen);
            // Back returns to the same root instance, not a new one.
            assertSame(root, current());
        }
        // Back on the root leaves the tab, and with it the tabs.
        back(root);
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void generalSavesThemeRowsAndTheFontSizeOnLeaving() throws Exception {
        // An article open in the dictionary tab is built again only when the size changed.
        tabs.getTabHost().setCurrentTabByTag(TabsName.dictionary.name());
        idle();
        // Opens the first dictionary row so an article page is built.
        click((ListView) group(TabsName.dictionary).getCurrentActivity().findViewById(R.id.list), 0);
        TranslateActivity article = (TranslateActivity) group(TabsName.dictionary).getCurrentActivity();
        Object shown = page(article);
        tabs.getTabHost().setCurrentTabByTag(TabsName.settings.name());
        idle();
        // Opening and leaving the general screen without changes must not rebuild the article.
        back(open(0));
        assertSame(shown, page(article));

        SettingsGeneralActivity general = (SettingsGeneralActivity) open(0);
        click((ListView) general.findViewById(R.id.colorList), 1);
        int secondThemeColor = general.getResources().getColor(R.color.color_node_presto_lt);
        // The theme index equals the clicked row, and the screen applies row 1's background colour
        // at once.
        assertEquals(1, ThemeManager.getThemeIndex(general));
        assertEquals(secondThemeColor, ((ColorDrawable) general.findViewById(R.id.layout_root).getBackground()).getColor());

        click((ListView) general.findViewById(R.id.highlightList), 0);
        click((ListView) general.findViewById(R.id.clearBoxList), 0);
        // Clicking row 0 of each list turns highlight off and clear box on.
        assertFalse(SettingsActivity.isHighlight(general));
        assertTrue(SettingsActivity.isClearBox(general));

        SeekBar bar = general.findViewById(R.id.font_size);
        // The bar's progress is the stored size minus 65, so the starting size 153 shows as 88.
        assertEquals(153 - 65, bar.getProgress());
        bar.setProgress(110);
        TextView label = general.findViewById(R.id.font_size_label);
        // The percent is progress over the maximum; the maximum is 220 (285 - 65, see the range
        // test), so 110 is 50%.
        assertEquals(general.getString(R.string.settings_font_size) + " (50%)", label.getText().toString());
        back(general);
        // Leaving saves progress plus 65: 110 + 65 = 175.
        assertEquals(175, prefs.getInt("font_size", 0));
        // A changed size rebuilds the open article's page.
        assertNotSame(shown, page(article));

        // The next screen opened takes the chosen theme.
        Activity view = open(1);
        assertEquals(secondThemeColor, ((ColorDrawable) view.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void viewOptionsSaveTheirRowsOnLeaving() {
        SettingsViewActivity view = (SettingsViewActivity) open(1);
        ListView list = view.findViewById(R.id.listView);
        // Four rows start checked; rows 0 and 3 are clicked, and the four keys are read after
        // leaving.
        assertEquals(4, list.getCheckedItemCount());
        click(list, 0);
        click(list, 3);
        back(view);
        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails its check.
        assertFalse(prefs.getBoolean("key_hide_pron", true));
        assertTrue(prefs.getBoolean("key_hide_pictures", false));
        assertTrue(prefs.getBoolean("key_crossreferences", false));
        assertFalse(prefs.getBoolean("key_hide_notes", true));
        // Opened again, the screen shows what was saved.
        list = open(1).findViewById(R.id.listView);
        // Reopened, row 0 stays unchecked after its click, and row 1, which was not clicked, stays
        // checked.
        assertFalse(list.isItemChecked(0));
        assertTrue(list.isItemChecked(1));
    }

    @Test
    public void themeIndexIsThePositionOfItsColourInTheList() {
        SettingsGeneralActivity general = (SettingsGeneralActivity) open(0);
        ListView themes = general.findViewById(R.id.colorList);
        // For each theme row clicked, the background colour must equal that row item's colour,
        // which ties the theme index to the list position.
        assertEquals(2, themes.getCount());
        for (int position = 0; position < themes.getCount(); position++) {
            click(themes, position);
            assertEquals(((ColorItem) themes.getItemAtPosition(position)).color, ThemeManager.getBackgroundColor(general));
        }
    }

    @Test
    public void fontSizeBarSpansItsRangeAndTheLabelPercentOrArabicEntry() {
        SettingsGeneralActivity general = (SettingsGeneralActivity) open(0);
        SeekBar bar = general.findViewById(R.id.font_size);
        TextView label = general.findViewById(R.id.font_size_label);
        String title = general.getString(R.string.settings_font_size);
        // Progress 0 and the maximum label as 0% and 100%.
        bar.setProgress(0);
        assertEquals(title + " (0%)", label.getText().toString());
        bar.setProgress(bar.getMax());
        assertEquals(title + " (100%)", label.getText().toString());
        back(general);
        // Leaving at the maximum saves 285, so the maximum progress is 285 - 65 = 220.
        assertEquals(285, prefs.getInt("font_size", 0));

        Locale locale = Locale.getDefault();
        // Under an Arabic default locale the label shows an entry of arr_arabic_font_size instead
        // of a percent. The finally block restores the locale so later tests see the original one.
        Locale.setDefault(new Locale("ar"));
        try {
            String[] entries = general.getResources().getStringArray(R.array.arr_arabic_font_size);
            general = (SettingsGeneralActivity) open(0);
            bar = general.findViewById(R.id.font_size);
            label = general.findViewById(R.id.font_size_label);
            // Reopened, the bar starts at the saved maximum, and the entry index is the percent:
            // the maximum maps to entries[100].
            assertEquals(bar.getMax(), bar.getProgress());
            assertEquals(title + " (" + entries[100] + ")", label.getText().toString());
            // Every position of the bar has its entry.
            for (int progress = bar.getMax(); progress >= 0; progress--) {
                bar.setProgress(progress);
            }
            assertEquals(title + " (" + entries[0] + ")", label.getText().toString());
            bar.setProgress(110);
            // 110 of 220 is 50%, so the label shows entries[50].
            assertEquals(title + " (" + entries[50] + ")", label.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
