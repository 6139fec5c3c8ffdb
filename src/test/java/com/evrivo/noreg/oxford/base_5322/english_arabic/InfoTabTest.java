/*
 * Drives the information tab of the start screen under Robolectric. Each test builds the tab
 * activity, switches to the information tab, and reaches the tab's screen group and its list of
 * entries. A tap on the list is checked through the next started intent, and the target screen is
 * then built from that same intent so the URL its web view loaded can be read. The main looper is
 * idled after tab switches and key events so that work they posted has run. The last test also
 * removes the expansion file and tells the launcher, so a freshly built info screen finishes and
 * hands over to the tab activity.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Utils;
import com.torvibex.exfiles.ExFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The information tab: its entries, About, help, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {
    private EvriVoTabActivity tabs;
    private ActivityGroup group;
    private ListView list;

    @Before
    public void openInformationTab() {
        // setup() runs create, start, resume and visible, so the tab host exists before the tab is
        // changed.
        tabs = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        String tag = EvriVoTabActivity.TabsName.information.name();
        tabs.getTabHost().setCurrentTabByTag(tag);
        // Idled before the lookup so any work the tab switch posted to the main looper has run and
        // the group is started.
        idle();
        group = (ActivityGroup) tabs.getLocalActivityManager().getActivity(tag);
        // The list belongs to the group's current child screen, not to the group itself.
        list = (ListView) info().findViewById(R.id.list);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity info() {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps the entry and builds the screen it starts. */
    private Activity open(int position, Class<? extends Activity> screen) {
        // performItemClick needs a row view, so one is built from the adapter with no recycled
        // view; the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the intent that was actually started, so it sees the same
        // extras the tap put there.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String page(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.about_web_view)).getLastLoadedUrl();
    }

    @Test
    public void listsHelpThenAboutInTheSettingsTextSize() {
        assertEquals(2, list.getAdapter().getCount());
        TextView help = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("Help", help.getText().toString());
        assertEquals("About", list.getAdapter().getItem(1).toString());
        // The expected size converts Utils.getTextSize() from sp to pixels with the test display's
        // metrics; the 0.01 tolerance absorbs float rounding.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(), help.getResources().getDisplayMetrics());
        assertEquals(size, help.getTextSize(), 0.01f);
    }

    @Test
    public void aboutShowsThePageAndTheVersion() {
        Activity about = open(1, AboutActivity.class);
        assertEquals("file:///android_asset/about/en.html", page(about));
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void helpOpensTheCustomHelpPage() {
        assertEquals("file:///android_asset/help/en.html", page(open(0, CustomHelpActivity.class)));
    }

    @Test
    @Config(qualifiers = "fr")
    public void helpWithoutAPageInTheUiLanguageOpensTheProductLanguageSection() {
        // Under a French locale the test expects the English page with the fragment #0 appended.
        assertEquals("file:///android_asset/help/en.html#0", page(open(0, CustomHelpActivity.class)));
    }

    @Test
    public void backGoesThroughTheTabGroupAndNoDictionaryRestarts() {
        Activity info = info();
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        info.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Back on the group's first screen finishes the whole tab activity, not just the child.
        assertTrue(tabs.isFinishing());

        // The words base is gone when the screen comes back: it restarts from the tab activity.
        new File(ExFileManager.getExpansionFilePath(tabs)).delete();
        ((LaunchApplication) tabs.getApplication()).getLauncher().onUpdated();
        idle();
        // Built fresh, outside the tab host; with the words base gone it must finish at once and
        // start the tab activity instead.
        Activity restored = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertTrue(restored.isFinishing());
        assertEquals(EvriVoTabActivity.class.getName(), shadowOf(restored).getNextStartedActivity().getComponent().getClassName());
    }
}
