/*
 * Runs the first-run expansion-file select screen under Robolectric. Storage state, free space
 * from StatFs and the active network are set before each press of the begin button, and the test
 * reads back toasts and dialogs. A press is checked against storage mounted, then free space, then
 * connection, and each failure stops the press at its own message. When all checks pass and the
 * user confirms the connection prompt, the screen finishes and starts ExFilesDownloaderActivity
 * with the connection type.
 */
package com.torvibex.exfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.evrivo.noreg.oxford.base_5322.english_arabic.EvriVoTabActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;
import com.google.android.vending.expansion.downloader.Helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExFilesSelectActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File expansionFile = new File(ExFileManager.getExpansionFilePath(app));

    /** The first run without the expansion file: the tab activity gives way to the select screen. */
    private ExFilesSelectActivity firstRun() {
        // Deleting the file first makes the tab activity find no expansion file, close itself and
        // start the select screen.
        expansionFile.delete();
        EvriVoTabActivity tabs = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        assertTrue(tabs.isFinishing());
        // Builds the select screen from the intent that the tab activity actually sent.
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals(ExFilesSelectActivity.class.getName(), select.getComponent().getClassName());
        return Robolectric.buildActivity(ExFilesSelectActivity.class, select).setup().get();
    }

    private static String text(ExFilesSelectActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Passing null leaves no active network, which the select screen treats as having no
     * connection.
     */
    private void setNetwork(NetworkInfo network) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
    }

    private static void clickBegin(ExFilesSelectActivity activity) {
        activity.findViewById(R.id.btn_forward).performClick();
        // Runs the tasks posted to the main looper, so that the toast or dialog triggered by the
        // click exists before the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message_in_dialog)).getText().toString();
    }

    @Test
    public void firstRunChecksStorageAndConnectionThenOpensTheDownload() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ExFilesSelectActivity activity = firstRun();
        // With the file deleted, the screen shows the full expansion size and zero bytes already
        // loaded.
        assertEquals(app.getString(R.string.MB_loaded, Helpers.getSizeName(ExFileManager.EXPANSION_FILE_SIZE),
                Helpers.getSizeName(0)), text(activity, R.id.selected_dl_size));

        clickBegin(activity);
        // With storage removed, the press stops at the first check.
        assertEquals(app.getString(R.string.storage_unavailable), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sets 1000 blocks with 0 free and 0 available, so no space is left and the free-space
        // check fails.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        clickBegin(activity);
        assertEquals(app.getString(R.string.memory_low), ShadowToast.getTextOfLatestToast());

        // Now 900 of 1000 blocks are available, enough to pass, and with no network the press
        // reaches the connection check.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 900, 900);
        setNetwork(null);
        clickBegin(activity);
        assertEquals(app.getString(R.string.connection_error_text), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the connection error only dismisses the dialog, and the screen stays open for
        // another try.
        assertFalse(activity.isFinishing());

        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        clickBegin(activity);
        // On a connected Wi-Fi network, the prompt names the connection type before the download
        // starts.
        assertEquals(app.getString(R.string.connection_prompt, app.getString(R.string.connection_type_wifi)), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start of the downloader is posted, so the looper must run before finishing and the
        // started intent can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExFilesDownloaderActivity.class.getName(), download.getComponent().getClassName());
        // The connection type reaches the downloader as the INITIAL_CONNECTION_TYPE extra, and -1
        // would mean it is missing.
        assertEquals(ConnectivityManager.TYPE_WIFI, download.getIntExtra("INITIAL_CONNECTION_TYPE", -1));
    }

    @Test
    public void onlyTheRestMustFitAndStrictly() throws Exception {
        // The whole file is on storage: no rest to fetch, and one StatFs block is less than the file.
        assertTrue(ShadowStatFs.BLOCK_SIZE < ExFileManager.EXPANSION_FILE_SIZE);
        // A file of the full expansion size counts as fully loaded, so the rest to fetch is 0
        // bytes.
        Files.write(expansionFile.toPath(), new byte[(int) ExFileManager.EXPANSION_FILE_SIZE]);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setNetwork(null);
        ExFilesSelectActivity activity = Robolectric.buildActivity(ExFilesSelectActivity.class).setup().get();

        // With 0 available blocks and 0 bytes to fetch, memory_low still appears, so the available
        // space must be strictly greater than the rest.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        clickBegin(activity);
        assertEquals(app.getString(R.string.memory_low), ShadowToast.getTextOfLatestToast());

        // Clears earlier toasts, so the count below sees only what this press shows.
        ShadowToast.reset();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
        clickBegin(activity);
        // One available block is far less than the whole file but more than the 0-byte rest, so no
        // toast appears and the press goes on to the connection check.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.connection_error_text), dialogMessage());
    }

    @Test
    @Config(qualifiers = "ar")
    public void sizesUseArabicIndicDigitsInArabic() {
        // firstRun deletes the file, so the loaded size is 0 and the text contains a zero digit.
        String size = text(firstRun(), R.id.selected_dl_size);
        // Under the Arabic locale the sizes are expected in Arabic-Indic digits with no ASCII
        // digit left.
        assertTrue(size, size.contains("\u0660") && !size.matches(".*[0-9].*"));
    }
}
