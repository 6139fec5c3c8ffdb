/*
 * Exercises the base download flow from the choice screen through the confirmation dialog, the
 * loader service and the progress screen to the tabs. It runs against a BaseFileServer built over
 * SampleBases.DATA, whose address is stored in the default preferences before each test.
 * Robolectric only records the activities and services that a screen starts. The tests therefore
 * build each next screen from the recorded intent and run BaseLoaderService by hand through
 * runService(). runService() counts the non-update broadcasts already sent and waits until one
 * more arrives. Static helpers cover the looper, confirmation dialogs, install checks and
 * broadcast inspection.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.StartThread;
import com.evrivo.core.StorageOptions;
import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseLoaderService;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.server.BaseFileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The download screens against the stand-in base server, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
    /**
     * Prefix of the broadcast action names that the tests send and check, for example PACKAGE +
     * ".ACTION_DOWNLOAD_UPDATE".
     */
    public static final String PACKAGE = "com.evrivo.noreg.oxford.base_5322.english_arabic";
    private final Application app = RuntimeEnvironment.getApplication();
    private BaseFileServer server;

    @Before
    public void setUp() throws Exception {
        // commit() writes the server address synchronously, so it is in place before any screen or
        // the service reads KEY_BASE_SERVER.
        server = new BaseFileServer(SampleBases.DATA, 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BaseManager.KEY_BASE_SERVER, server.getAddress()).commit();
        // Gives the data directory 1000 total, free and available blocks, so internal storage
        // reports room for the sample bases.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        // Stops the server after each test, so a server from one test cannot answer requests in
        // the next.
        server.stop();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean installed(String id) {
        Application app = RuntimeEnvironment.getApplication();
        // Goes through the BaseManager singleton's entry for the id and asks whether it is
        // installed in this application.
        return BaseManager.getInstance(app).findBase(id).isInstalled(app);
    }

    public static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** How many results (broadcasts other than progress updates) have been sent. */
    public static int results() {
        // The recorded broadcast list grows for the whole test, so callers compare the count
        // against a value taken earlier. For example, UPDATE, UPDATE, COMPLETE counts as 1.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        int count = 0;
        for (int i = 0; i < sent.size(); i++) {
            count += sent.get(i).getAction().endsWith("UPDATE") ? 0 : 1;
        }
        return count;
    }

    /**
     * Waits, at most 30 s, until a result comes after the first {@code before}, then for the service's thread, which
     * lists the broadcast before it posts its delivery, to end; then idles the main looper.
     */
    public static void awaitResult(int before) throws InterruptedException {
        // 300 sleeps of 100 ms make the 30 s limit. If no result comes in time, the method still
        // returns, and the caller's assertions then fail.
        for (int i = 0; i < 300 && results() <= before; i++) {
            Thread.sleep(100);
        }
        // Joins every live thread named "BaseLoader" for up to 30 s each.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("BaseLoader")) {
                thread.join(30000);
            }
        }
        idle();
    }

    /** Runs the service as the system would for an intent a screen started, to the result of its download. */
    public static void runService(Intent intent) throws InterruptedException {
        // The count is taken before the service starts, so results already sent in the same test
        // cannot end the wait. startCommand(0, 1) passes no flags and start id 1.
        int before = results();
        Robolectric.buildService(BaseLoaderService.class, intent).create().startCommand(0, 1);
        awaitResult(before);
    }

    public static String lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Throws IndexOutOfBoundsException if nothing has been broadcast yet.
        return sent.get(sent.size() - 1).getAction();
    }

    private <T extends Activity> T open(Class<T> screen, String extra, String... ids) {
        // The ids go under the extra name that each screen reads ("downloadItems" or "ids"), and
        // every screen opened here also gets "download" = true.
        Intent intent = new Intent(app, screen).putStringArrayListExtra(extra, new ArrayList<String>(Arrays.asList(ids)));
        return Robolectric.buildActivity(screen, intent.putExtra("download", true)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String size(long bytes) {
        return Utils.formatSize(app, bytes);
    }

    private String started() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // recorded start.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** The sample application holds the morphology base, as after a first run: a test that needs it missing removes it. */
    public static void removeMorphology() {
        // Fails if delete() returns false, for example when the morphology file is already gone.
        assertTrue(new File(BaseManager.getBasePath(RuntimeEnvironment.getApplication(),
                BaseManager.getInstance(RuntimeEnvironment.getApplication()).findBase("morpho_en"))).delete());
    }

    @Test
    public void firstRunWithoutTheMorphologyBaseDownloadsItThenOpensTheTabs() throws Exception {
        // With morphology missing, the tabs finish at once and start the choice screen, whose
        // preselected items are exactly those of type WORDS.
        removeMorphology();
        EvriVoTabActivity tabs = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        assertTrue(tabs.isFinishing());
        DownloadSelectedActivity choice = Robolectric.buildActivity(DownloadSelectedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        for (Object item : choice.items) {
            assertEquals(((DownloadSelectedItem) item).type == BaseManager.BaseType.WORDS, ((DownloadSelectedItem) item).selected);
        }
        // Starting and confirming opens progress for ["morpho_en"] only. After the service runs,
        // the base is installed and progress finishes. It then starts the tabs with validCRC true,
        // and the tabs now stay open with 4 tabs.
        choice.findViewById(R.id.download_selected_start_button).performClick();
        confirm();
        Intent progress = shadowOf(app).getNextStartedActivity();
        assertEquals(Arrays.asList("morpho_en"), progress.getStringArrayListExtra("ids"));
        DownloadProgressActivity activity = Robolectric.buildActivity(DownloadProgressActivity.class, progress).setup().get();
        runService(shadowOf(app).getNextStartedService());
        assertTrue(installed("morpho_en"));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("validCRC", false));
        tabs = Robolectric.buildActivity(EvriVoTabActivity.class, next).setup().get();
        assertFalse(tabs.isFinishing());
        assertEquals(4, tabs.getTabWidget().getTabCount());
    }

    @Test
    public void chooseSelectsMissingWordsAndRequestedSoundThenStartsTheService() throws Exception {
        removeMorphology();
        // Asks for the UK sound while morphology is missing. The words base (494 bytes) and the
        // sound (7755 bytes) are both listed and checked, and the second sound row is hidden. The
        // total line formats 494 + 7755 = 8249 bytes.
        DownloadSelectedActivity activity = open(DownloadSelectedActivity.class, "downloadItems", "sound_enUK");
        assertEquals(app.getString(R.string.download_words_base, size(494)), text(activity, R.id.download_selected_check_base));
        assertTrue(((CheckBox) activity.findViewById(R.id.download_selected_check_sound1)).isChecked());
        assertEquals(app.getString(R.string.download_sound_base, app.getString(R.string.lang_english), size(7755)),
                text(activity, R.id.download_selected_check_sound1));
        assertEquals(View.GONE, activity.findViewById(R.id.download_selected_check_sound2).getVisibility());
        assertTrue(((RadioButton) activity.findViewById(R.id.download_selected_storage_internal)).isChecked());
        assertEquals(app.getString(R.string.download_size_of, size(494 + 7755), size(0)),
                text(activity, R.id.download_selected_storage_total_size));

        // After confirmation the service intent carries 2 items, the chooser finishes, and
        // key_run_download is set. Running the service installs both bases.
        activity.findViewById(R.id.download_selected_start_button).performClick();
        confirm();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(2, service.getParcelableArrayListExtra("data").size());
        assertTrue(activity.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_run_download", false));
        runService(service);
        assertTrue(installed("morpho_en") && installed("sound_enUK"));
    }

    @Test
    public void aStorageWithoutRoomIsDisabledAndACheckedOneThatLosesRoomFallsBack() {
        // Mounts external storage and scans the storage options again. External storage is then
        // given 100 blocks with 2 free, too few for both sounds at once.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageOptions.determineStorageOptions();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 2, 2);
        DownloadSelectedActivity activity = open(DownloadSelectedActivity.class, "downloadItems", "sound_enUK", "sound_enUS");
        RadioButton external = activity.findViewById(R.id.download_selected_storage_external);
        RadioButton internal = activity.findViewById(R.id.download_selected_storage_internal);
        CheckBox us = activity.findViewById(R.id.download_selected_check_sound2);
        // The words row is hidden because this test keeps the installed morphology base.
        assertEquals(View.GONE, activity.findViewById(R.id.download_selected_check_base).getVisibility());
        assertFalse(external.isEnabled());
        assertTrue(internal.isChecked());

        // Unchecking the US sound makes external storage fit, so it becomes enabled. Selecting it
        // and checking US again disables it, moves the choice back to internal and shows the
        // no-room toast.
        us.setChecked(false);
        assertTrue(external.isEnabled());
        external.setChecked(true);
        us.setChecked(true);
        assertFalse(external.isEnabled());
        assertTrue(internal.isChecked());
        assertEquals(app.getString(R.string.download_no_room), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressShowsUpdatesPausesResumesAndCompletesToTheTabs() throws Exception {
        // The server is slowed for this file so that the download is still running when the pause
        // comes.
        server.slow("sound_enUK.txt");
        DownloadProgressActivity activity = open(DownloadProgressActivity.class, "ids", "sound_enUK");
        // A hand-made progress broadcast: 3000 of 7755 bytes at 1000 per second with 65000 ms
        // left. 65000 ms is 65 s, shown as "01:05".
        app.sendBroadcast(new Intent(PACKAGE + ".ACTION_DOWNLOAD_UPDATE").putExtra("total", 7755L)
                .putExtra("current", 3000L).putExtra("speed", 1000.0).putExtra("timeLeft", 65000L));
        idle();
        assertEquals(app.getString(R.string.download_size_of, size(7755), size(3000)), text(activity, R.id.downloader_main_size));
        assertEquals(app.getString(R.string.download_speed_left, Utils.formatSpeed(app, 1000.0), "01:05"),
                text(activity, R.id.downloader_main_status));

        // Runs the start intent the progress screen sent. The action button then pauses, and
        // runService runs the pause intent to its result. The screen must now be paused, the
        // button must read resume, and the base must not be installed.
        Robolectric.buildService(BaseLoaderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        activity.findViewById(R.id.downloader_main_action).performClick();
        runService(shadowOf(app).getNextStartedService());
        assertTrue(activity.paused);
        assertEquals(app.getString(R.string.download_resume), text(activity, R.id.downloader_main_action));
        assertFalse(installed("sound_enUK"));

        // Resuming needs confirmation. Its service run completes the base, and progress finishes
        // and starts the tabs with validCRC true.
        activity.findViewById(R.id.downloader_main_action).performClick();
        confirm();
        runService(shadowOf(app).getNextStartedService());
        assertTrue(installed("sound_enUK"));
        assertTrue(activity.isFinishing());
        Intent tabs = shadowOf(app).getNextStartedActivity();
        assertEquals(EvriVoTabActivity.class.getName(), tabs.getComponent().getClassName());
        assertTrue(tabs.getBooleanExtra("validCRC", false));

        // A base that failed its check is told on the tabs.
        Robolectric.buildActivity(EvriVoTabActivity.class, tabs.putExtra("validCRC", false)).setup();
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message);
        assertEquals(app.getString(R.string.download_crc_error), message.getText().toString());
    }

    @Test
    public void aPauseDuringTheRetryWaitStopsBeforeTheNextAttemptAndResumeContinuesTheBase() throws Exception {
        server.slow("sound_enUK.txt");
        DownloadProgressActivity activity = open(DownloadProgressActivity.class, "ids", "sound_enUK");
        Robolectric.buildService(BaseLoaderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waits up to 1 s for the first request to reach the server log, then 150 ms more, so that
        // the pause comes in the middle of the transfer.
        for (int i = 0; i < 100 && server.log.isEmpty(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(150);
        activity.findViewById(R.id.downloader_main_action).performClick();
        runService(shadowOf(app).getNextStartedService());
        assertTrue(activity.paused);

        // The resume is answered 503 and the service waits RETRY_DELAY (2 s): the pause comes during the wait.
        server.unavailable("sound_enUK.txt", 1, "10");
        activity.findViewById(R.id.downloader_main_action).performClick();
        confirm();
        Robolectric.buildService(BaseLoaderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waits until the resume request is logged, then 500 ms into the retry wait. The log must
        // stay at 2 entries after this pause, which means no further attempt was made.
        for (int i = 0; i < 100 && server.log.size() < 2; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(500);
        activity.findViewById(R.id.downloader_main_action).performClick();
        runService(shadowOf(app).getNextStartedService());
        assertTrue(activity.paused);
        assertEquals(2, server.log.size());

        activity.findViewById(R.id.downloader_main_action).performClick();
        confirm();
        runService(shadowOf(app).getNextStartedService());
        // The third request must be a range request from a nonzero offset answered 206, so the
        // resume continues the partial file. The log line is passed as the assertion message.
        assertTrue(server.log.get(2), server.log.get(2).matches("sound_enUK.txt bytes=[1-9][0-9]*- -> 206"));
        assertTrue(installed("sound_enUK"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressBackOffersLeaveOrStayAndReturnsToTheRunningApp() {
        // With the app marked as not running, Back is consumed and asks first. The negative button
        // keeps the screen open.
        ClientState.setAppRunning(false);
        DownloadProgressActivity activity = open(DownloadProgressActivity.class, "ids", "sound_enUK");
        // Discards the start intent the screen sent when it opened, so the next recorded service
        // intent is the cancel.
        shadowOf(app).getNextStartedService();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        // Back and then confirm sends a service intent with cancel = true and finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        confirm();
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("cancel", false));
        assertTrue(activity.isFinishing());

        // While the app runs, Back returns to its tabs and the download goes on.
        ClientState.setAppRunning(true);
        activity = open(DownloadProgressActivity.class, "ids", "sound_enUS");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(EvriVoTabActivity.class.getName(), started());
        assertFalse(activity.isFinishing());
        // The running flag is set through ClientState, so it is reset here to leave the
        // not-running state for later tests.
        ClientState.setAppRunning(false);
    }

    @Test
    public void progressErrorShowsTheMessageAndPausesAndADownloadDoneWhileAwayCompletes() {
        DownloadProgressActivity activity = open(DownloadProgressActivity.class, "ids", "sound_enUS");
        // An error broadcast pauses the screen and puts its errorMessage into the error dialog.
        app.sendBroadcast(new Intent(PACKAGE + ".ACTION_DOWNLOAD_ERROR").putExtra("errorMessage", "no way"));
        idle();
        assertTrue(activity.paused);
        assertEquals("no way", shadowOf(activity.errorDialog).getMessage().toString());

        // Once the base is installed, opening progress for it goes straight to the tabs.
        SampleBases.installBase(app, "sound_enUS");
        open(DownloadProgressActivity.class, "ids", "sound_enUS");
        assertEquals(EvriVoTabActivity.class.getName(), started());
    }

    @Test
    public void summaryListsMissingBasesAndStepsToTheStorageCheck() {
        removeMorphology();
        // The footer of the choice screen opens the summary of what it would download.
        open(DownloadSelectedActivity.class, "downloadItems", "sound_enUK")
                .findViewById(R.id.download_selected_footer_text).performClick();
        LoadBase activity = Robolectric.buildActivity(LoadBase.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String summary = text(activity, R.id.status_text);
        assertTrue(summary, summary.contains("English morphology (" + size(494) + ")"));
        assertTrue(summary.contains("British English pronunciation (" + size(7755) + ")"));
        assertFalse(summary.contains("American"));
        // Each press of the back button moves the screen on by one step. It shows the internal
        // storage path, then the cancel text, then the error alert while external storage is
        // removed. With storage mounted, the next press shows the confirmation naming the
        // word-forms base, and confirming finishes the screen.
        View back = activity.findViewById(R.id.back_button);
        back.performClick();
        assertEquals(app.getString(R.string.download_summary_internal, StartThread.getStoragePath(app, 1)), text(activity, R.id.status_text));
        back.performClick();
        assertEquals(app.getString(R.string.error_cancel), text(activity, R.id.status_text));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        back.performClick();
        assertEquals(app.getString(R.string.download_error_alert_message), dialogMessage());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        back.performClick();
        assertTrue(dialogMessage().contains("English word forms"));
        confirm();
        assertTrue(activity.isFinishing());

        SampleBases.installBase(app, "morpho_en");
        // With morphology installed and only the UK sound asked for, three presses end the flow
        // instead. They broadcast ACTION_DOWNLOAD_COMPLETE, start the choice screen and finish.
        activity = open(LoadBase.class, "downloadItems", "sound_enUK");
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.back_button).performClick();
        }
        assertEquals(PACKAGE + ".ACTION_DOWNLOAD_COMPLETE", lastBroadcast());
        assertEquals(DownloadSelectedActivity.class.getName(), started());
        assertTrue(activity.isFinishing());
    }

    private static String dialogMessage() {
        return ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }
}
