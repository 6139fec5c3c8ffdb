/*
 * Covers the start screen's tab host: each tab holds a TabGroupActivity whose current child is the
 * tab's first screen, looked up through the tab activity's LocalActivityManager by the TabsName
 * tag. Tests switch tabs through the TabHost and idle the main looper so the switch's work has
 * run, then check the screens, the favorites edit mode, touch handling on tab views, and Back. The
 * last test builds its own Launcher after deleting the expansion file, to show the engine error
 * when a screen attaches.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Launcher;
import com.evrivo.noreg.oxford.base_5322.english_arabic.EvriVoTabActivity.TabsName;
import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsGeneralActivity;
import com.torvibex.exfiles.ExFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The tabs of the start screen, their groups and Back; the engine's error at start. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private EvriVoTabActivity tabs;

    @Before
    public void start() {
        // Every test starts from a fully set-up tab activity whose pending main-looper work has
        // run.
        tabs = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TabGroupActivity group(TabsName tab) {
        // Each tab's tag is its TabsName constant's name.
        return (TabGroupActivity) tabs.getLocalActivityManager().getActivity(tab.name());
    }

    private static void tap(View view) {
        // A down at (5, 5) and an up 50 ms later at the same point, so the view sees a short tap
        // and not a drag.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void eachTabIsAGroupHostingItsFirstScreen() {
        // Indexed by TabsName ordinal, so this order must follow the enum's declaration order.
        Class<?>[] first = {DictionaryActivity.class, ModernFavoritesActivity.class, InfoActivity.class, SettingsActivity.class};
        for (TabsName tab : TabsName.values()) {
            // Selected by index: a constant's ordinal is its tab's index in the host.
            tabs.getTabHost().setCurrentTab(tab.ordinal());
            idle();
            assertSame(group(tab), tabs.getCurrentActivity());
            assertEquals(first[tab.ordinal()], group(tab).getCurrentActivity().getClass());
        }
    }

    @Test
    public void aTabChangeLeavesTheFavoritesEditMode() {
        tabs.getTabHost().setCurrentTabByTag(TabsName.favorites.name());
        idle();
        TextView edit = (TextView) group(TabsName.favorites).getCurrentActivity().findViewById(R.id.edit_button);
        // Edit mode is set through the static helper with the tab activity, not on the favorites
        // screen directly.
        ModernFavoritesActivity.setEditMode(tabs, true);
        assertEquals(tabs.getString(R.string.favorites_done), edit.getText().toString());
        // No idle after the switch: the button must already read Edit again when
        // setCurrentTabByTag returns.
        tabs.getTabHost().setCurrentTabByTag(TabsName.settings.name());
        assertEquals(tabs.getString(R.string.favorites_edit), edit.getText().toString());
    }

    @Test
    public void aTapSelectsATabAndATapOnTheCurrentTabTellsItsListener() {
        View information = tabs.getTabWidget().getChildTabViewAt(TabsName.information.ordinal());
        tap(information);
        // Before the looper runs the tab's own click: the touch listener selected it.
        assertEquals(TabsName.information.name(), tabs.getTabHost().getCurrentTabTag());
        // A one-element array lets the lambda change a counter it captures.
        int[] clicks = {0};
        tabs.setOnTabClickListener(TabsName.information, () -> clicks[0]++);
        // A tap on the tab that is already current reaches its listener exactly once.
        tap(information);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void backReturnsThroughTheTabGroupThenLeavesTheTabs() {
        tabs.getTabHost().setCurrentTabByTag(TabsName.settings.name());
        idle();
        TabGroupActivity group = group(TabsName.settings);
        SettingsActivity settings = (SettingsActivity) group.getCurrentActivity();
        ListView rows = (ListView) settings.findViewById(R.id.list);
        // A null row view is passed; row 0 opens the general settings screen inside the same
        // group.
        rows.performItemClick(null, 0, 0);
        assertTrue(group.getCurrentActivity() instanceof SettingsGeneralActivity);

        // Back on the second-level screen returns to the group's previous screen and leaves the
        // tabs running.
        group.onBackPressed();
        assertSame(settings, group.getCurrentActivity());
        assertFalse(tabs.isFinishing());
        // Back released on the group's first screen finishes the tab activity.
        settings.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void aMissingBaseShowsTheEngineErrorWhenAScreenAttaches() {
        Application application = RuntimeEnvironment.getApplication();
        // The delete must succeed, which shows the sample expansion file was present at start.
        assertTrue(new File(ExFileManager.getExpansionFilePath(application)).delete());
        // A new Launcher initialised with the base missing has no dictionary.
        Launcher launcher = new Launcher();
        launcher.init(application);
        assertNull(launcher.getDictionary());

        // The error dialog appears once a screen is attached and the main looper has run.
        launcher.attach(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(application.getString(R.string.general_error_master_not_found),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }
}
