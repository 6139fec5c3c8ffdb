/*
 * Runs the downloader screen through Robolectric and checks that a refused licence leaves it in
 * the failed-unlicensed state, with the pause button offering resume. The LVLChecker shown in the
 * document always answers dontAllow, so a retry through resume lands in the same state.
 */
package com.torvibex.exfiles;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExFilesDownloaderActivityTest {
    private static void assertFailedUnlicensed(ExFilesDownloaderActivity activity) {
        // The status line shows the unlicensed failure text.
        assertEquals(activity.getString(R.string.state_failed_unlicensed),
                ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
        // The pause button's label switches to resume once the download has stopped.
        assertEquals(activity.getString(R.string.txt_button_resume),
                ((TextView) activity.findViewById(R.id.pauseButton)).getText().toString());
    }

    @Test
    public void theRefusedLicenceEndsInTheFailedUnlicensedState() {
        // Passes the same connection-type extra that the select screen sends when it opens the
        // download.
        ExFilesDownloaderActivity activity = Robolectric.buildActivity(ExFilesDownloaderActivity.class,
                new Intent().putExtra("INITIAL_CONNECTION_TYPE", ConnectivityManager.TYPE_WIFI)).setup().get();
        assertFailedUnlicensed(activity);
        // Resume asks the licence server again, which refuses again.
        activity.findViewById(R.id.pauseButton).performClick();
        assertFailedUnlicensed(activity);
    }
}
