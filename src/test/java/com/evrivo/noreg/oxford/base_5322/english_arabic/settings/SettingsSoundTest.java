/*
 * Drives the sound settings screen under Robolectric. It checks that the UK, US and delete buttons
 * track which sound bases are on disk, and that row choices and flags land in the default shared
 * preferences. It also checks that a download can be started, shown, aborted, failed and
 * completed. Each test gets a fresh activity from the field initialisers. The tests drive it with
 * clicks, broadcasts and pause/resume cycles, then check button states, preference keys and the
 * last broadcast action.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import static com.evrivo.noreg.oxford.base_5322.english_arabic.DownloadScreensTest.PACKAGE;
import static com.evrivo.noreg.oxford.base_5322.english_arabic.DownloadScreensTest.confirm;
import static com.evrivo.noreg.oxford.base_5322.english_arabic.DownloadScreensTest.idle;
import static com.evrivo.noreg.oxford.base_5322.english_arabic.DownloadScreensTest.installed;
import static com.evrivo.noreg.oxford.base_5322.english_arabic.DownloadScreensTest.lastBroadcast;
import static com.evrivo.noreg.oxford.base_5322.english_arabic.DownloadScreensTest.runService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.noreg.oxford.base_5322.english_arabic.LaunchApplication;
import com.evrivo.noreg.oxford.base_5322.english_arabic.DownloadSelectedActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;
import com.evrivo.noreg.oxford.base_5322.english_arabic.SampleBases;
import com.evrivo.server.BaseFileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The sound settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSoundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setup() takes the activity through create, start and resume, so each test begins on a
     * visible screen. The controller is kept so tests can pause and resume it later.
     */
    private final ActivityController<SettingsSoundActivity> controller = Robolectric.buildActivity(SettingsSoundActivity.class).setup();
    private final SettingsSoundActivity activity = controller.get();

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    @Test
    public void buttonsFollowWhatIsOnDiskAndDeleteRemovesTheSounds() {
        // With nothing installed, both download buttons are on and delete is off.
        assertTrue(enabled(R.id.ukButton) && enabled(R.id.usButton));
        assertFalse(enabled(R.id.deleteButton));
        SampleBases.installBase(app, "sound_enUK");
        // The hide-US row is saved on leaving; the translation reads it.
        ListView rows = activity.findViewById(R.id.soundList);
        // Clicking row 1 with a view built from the adapter toggles the hide-US option; the
        // position doubles as the item id.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // The pause/resume cycle writes the rows and refreshes the buttons against the base
        // installed above.
        controller.pause().resume();
        // The getBoolean defaults are the opposite of the expected values, so each check fails
        // unless the key was really written.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_hide_us", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_hide_uk", true));
        // An installed base disables its own download button and enables delete.
        assertFalse(enabled(R.id.ukButton));
        assertTrue(enabled(R.id.usButton) && enabled(R.id.deleteButton));

        activity.findViewById(R.id.deleteButton).performClick();
        // Deletion goes through a confirmation dialog; only after confirming are the files gone
        // and the remove action broadcast.
        confirm();
        assertFalse(installed("sound_enUK"));
        assertTrue(enabled(R.id.ukButton));
        assertEquals(PACKAGE + ".ACTION_DOWNLOAD_REMOVE", lastBroadcast());

        // With the load-base flag set, a back press must keep the screen open and clear the flag
        // rather than finish.
        SettingsSoundActivity.saveLoadBase(activity, true);
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_load_base", true));
    }

    @Test
    public void abortCancelsTheDownloadAndAnErrorIsAcknowledged() {
        // Both flags set before a pause/resume make the screen come back showing a download in
        // progress, with no real download started.
        SettingsSoundActivity.saveLoadBase(app, true);
        SettingsSoundActivity.saveRunDownload(app, true);
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressContainer).getVisibility());
        activity.findViewById(R.id.abortDownloadBbutton).performClick();
        // Abort is expected to start the service with cancel=true, hide the progress and re-enable
        // both buttons at once.
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("cancel", false));
        assertEquals(View.GONE, activity.findViewById(R.id.progressContainer).getVisibility());
        assertTrue(enabled(R.id.ukButton) && enabled(R.id.usButton));

        // An error broadcast for download id 1 must raise the sound error dialog; idle delivers it
        // on the main looper first.
        app.sendBroadcast(new Intent(PACKAGE + ".ACTION_DOWNLOAD_ERROR").putExtra("id", 1L));
        idle();
        assertEquals(app.getString(R.string.sound_error_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        assertEquals(PACKAGE + ".ACTION_DOWNLOAD_REMOVE", lastBroadcast());
    }

    @Test
    public void aTapDownloadsThatSoundWithProgressThenCompletion() throws Exception {
        // A local file server serves the sample bases, and its address is stored as the base
        // server so the download fetches from it.
        BaseFileServer server = new BaseFileServer(SampleBases.DATA, 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(BaseManager.KEY_BASE_SERVER, server.getAddress()).commit();
        // Reports 1000 total, free and available blocks for the data directory for the rest of
        // this test.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        activity.findViewById(R.id.usButton).performClick();
        confirm();
        // Tapping US and confirming starts DownloadSelectedActivity for a result with sound_enUS
        // as its first item, instead of downloading directly.
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DownloadSelectedActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("sound_enUS", choose.getStringArrayListExtra("downloadItems").get(0));

        // The settings screen is paused while the selection screen runs and resumed after the
        // start button is confirmed.
        controller.pause();
        DownloadSelectedActivity selected = Robolectric.buildActivity(DownloadSelectedActivity.class, choose).setup().get();
        selected.findViewById(R.id.download_selected_start_button).performClick();
        confirm();
        controller.resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressContainer).getVisibility());
        // While downloading, US and delete are both off, and the wait text names the American
        // sound.
        assertFalse(enabled(R.id.usButton) || enabled(R.id.deleteButton));
        assertTrue(((TextView) activity.findViewById(R.id.pleaseWaitTextView)).getText().toString().contains("American"));
        // Progress is current over total: 1340 / 5357 is about 0.2501, shown as 25%.
        app.sendBroadcast(new Intent(PACKAGE + ".ACTION_DOWNLOAD_UPDATE").putExtra("total", 5357L).putExtra("current", 1340L));
        idle();
        assertEquals("25%", ((TextView) activity.findViewById(R.id.progressText)).getText().toString());

        // The started service runs against the local server, which is stopped only after that run
        // returns.
        runService(shadowOf(app).getNextStartedService());
        server.stop();
        assertTrue(installed("sound_enUS"));
        // Confirming the completion dialog sends the remove action and leaves US disabled with the
        // progress hidden.
        confirm();
        assertEquals(PACKAGE + ".ACTION_DOWNLOAD_REMOVE", lastBroadcast());
        assertFalse(enabled(R.id.usButton));
        assertEquals(View.GONE, activity.findViewById(R.id.progressContainer).getVisibility());
        // Once the looper is idle, the app's sound engine has the new enUS dictionary.
        idle();
        assertTrue(((LaunchApplication) app).getLauncher().getSoundEngine().hasDictionary(Utils.codeToId("enUS")));
    }
}
