/*
 * Tests the licence check that runs when the tab activity starts, using Robolectric's paused
 * AsyncTask shadow with an executor that only queues tasks in a list, so each test decides when
 * and on which thread the check runs. startAndCheck builds the tabs, runs the queued work, then
 * idles the main looper so results posted back are handled. Comparing the dictionary tab's group
 * before and after a start shows whether the tabs were rebuilt. Preferences are written before
 * each start to set the expiry, serial and last-activation state the check reads, and registration
 * is reached through the intent the expired-licence dialog starts.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Utils;
import com.evrivo.guard.Helper;
import com.torvibex.exfiles.ExFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The licence check at start (LicenseTask), the registration it leads to, and logout. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    /**
     * Milliseconds in a day: 24 * 3600 = 86,400 as int, then times 1000L as long; being long keeps
     * 31 * DAY (2,678,400,000) from overflowing int.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /** The licence check's background work, run when the test says. */
    private final List<Runnable> background = new ArrayList<Runnable>();
    private EvriVoTabActivity tabs;

    @Before
    public void holdBackgroundWork() {
        // From here on each AsyncTask run only adds its runnable to the list; nothing runs until a
        // test runs the list itself.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app; returns the dictionary tab's screen group before the check has answered. */
    private Activity startAndCheck() {
        tabs = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        Activity group = tabs.getLocalActivityManager().getActivity(EvriVoTabActivity.TabsName.dictionary.name());
        // Iterates over a copy so tasks that queue more work while running do not break the
        // iteration; the clear then leaves the list empty for the next start.
        new ArrayList<Runnable>(background).forEach(Runnable::run);
        background.clear();
        idle();
        return group;
    }

    private Activity dictionaryGroup() {
        return tabs.getLocalActivityManager().getActivity(EvriVoTabActivity.TabsName.dictionary.name());
    }

    /** An expired guard licence at start: cleared, and the redirect dialog's button opens registration. */
    private Intent expiredLicenceRedirect() {
        // The expiry is set one day in the past in the guard preferences file, committed
        // synchronously before the tabs start.
        app.getSharedPreferences("guard", 0).edit().putLong("expiry", System.currentTimeMillis() - DAY).commit();
        startAndCheck();
        // -1 shows the check cleared the expired licence.
        assertEquals(-1, Helper.getExpirationTime(app));
        AlertDialog redirect = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.registration_redirect), shadowOf(redirect).getMessage());
        redirect.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The registration screen is expected among the activities started from the tab activity.
        Intent next = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void expiredLicenceRedirectsToRegistrationAndLogsOut() {
        // Three open screens, one resumed, one paused and one screen group: the logout must finish
        // the paused one and the group but leave the resumed one.
        Activity inFront = Robolectric.buildActivity(DownloadProgressActivity.class).setup().get();
        Activity behind = Robolectric.buildActivity(DownloadProgressActivity.class).setup().pause().get();
        Activity screens = Robolectric.buildActivity(GroupActivityImpl.class).setup().get();
        expiredLicenceRedirect();
        assertTrue(tabs.isFinishing());
        assertTrue(behind.isFinishing());
        assertTrue(screens.isFinishing());
        assertFalse(inFront.isFinishing());
    }

    @Test
    public void serialOlderThanThirtyDaysIsReactivatedAndRefused() {
        // A serial whose last activation was one day ago, inside the thirty-day window, so the
        // start runs no reactivation.
        Utils.getPreferences(app).edit().putString("sn", "ABCDEFGHIJ").putLong("lastActivation", System.currentTimeMillis() - DAY).commit();
        Activity group = startAndCheck();
        // A recent activation needs no check: nothing changes, the tabs stay.
        assertSame(group, dictionaryGroup());

        // 31 days back is past the window, which forces a reactivation that is refused here.
        Utils.getPreferences(app).edit().putLong("lastActivation", System.currentTimeMillis() - 31 * DAY).commit();
        group = startAndCheck();
        // The refused re-activation ends a forced check (LicenseRetryHandler): message 200 rebuilds the tabs.
        assertNotSame(group, dictionaryGroup());
        // The refusal ends without any alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateBaseAtStartReopensTheTabsOnTheNewBase() throws Exception {
        // The update sits beside the expansion file under the same path with the .update suffix.
        File expansion = new File(ExFileManager.getExpansionFilePath(app));
        File update = new File(expansion.getPath() + ".update");
        // Three arbitrary bytes are not a valid base, so the check must leave the file in place.
        Files.write(update.toPath(), new byte[] {1, 2, 3});
        startAndCheck();
        // Not a base: left where it is.
        assertTrue(update.exists());

        // A valid update whose headwords differ from the sample's: a stored zip holding a base of its own.
        String body = "@list enar English - Arabic\ncat\tnoun\t<article><meaning>قطة</meaning></article>\n"
                + "dog\tnoun\t<article><meaning>كلب</meaning></article>\n";
        byte[] text = body.getBytes(StandardCharsets.UTF_8);
        // The header holds the total size as ten zero-padded digits plus 20 for the header itself
        // (9 for "TEXTBASE ", 10 digits, 1 newline); a 100-byte body gives "TEXTBASE 0000000120".
        // text.length counts UTF-8 bytes, so the Arabic words count two bytes per letter.
        SampleBases.writeExpansionFile(update, (String.format("TEXTBASE %010d\n", text.length + 20) + body).getBytes(StandardCharsets.UTF_8));
        tabs = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        // The dictionary screen's list inside the current tab's group, captured before the update
        // is applied.
        ListView oldList = ((DictionaryActivity) ((TabGroupActivity) tabs.getCurrentActivity()).getCurrentActivity()).listView;
        // The check runs on a worker, as AsyncTask runs it; the old list is drawn before the main thread runs again.
        Thread check = new Thread(() -> background.forEach(Runnable::run));
        check.start();
        check.join();
        // Still the sample base's first headword, since nothing posted to the main thread has run
        // yet.
        assertEquals("able", firstHeadword(oldList));
        // Idling runs the posted work that rebuilds the tabs on the new base.
        idle();

        // Once applied, the update file is gone.
        assertFalse(update.exists());
        // All four tabs are rebuilt.
        assertEquals(4, tabs.getTabWidget().getTabCount());
        ListView list = ((DictionaryActivity) ((TabGroupActivity) tabs.getCurrentActivity()).getCurrentActivity()).listView;
        assertNotSame(oldList, list);
        // Two rows, one for each line of the new base's body.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("cat", firstHeadword(list));
    }

    private static String firstHeadword(ListView list) {
        // Builds row 0 without a recycled view and reads its native-language text view.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.dictionary_row_native)).getText().toString();
    }

    @Test
    public void registrationRefusalOffersRetryAndHelp() {
        // Registration is built from the intent that the expired-licence dialog started.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, expiredLicenceRedirect()).setup().get();
        EditText first = (EditText) registration.codeFields.get(0);
        first.requestFocus();
        first.setText("ABCD");
        assertTrue(first.isFocused());
        // Four characters keep focus in the first code field; a fifth moves focus to the second
        // field.
        first.append("E");
        assertTrue(((EditText) registration.codeFields.get(1)).isFocused());
        // The code tried is an empty one.
        first.setText("");

        // The progress dialog shows while activation runs and is gone once the main looper has
        // idled.
        registration.findViewById(R.id.register_button).performClick();
        assertTrue(registration.progressDialog.isShowing());
        idle();
        assertFalse(registration.progressDialog.isShowing());
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(registration.getString(R.string.registration_refused), shadowOf(refused).getMessage());
        // Retry activates again behind a new progress dialog: refused again, the dialog comes back.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The same dialog object is shown again after the retry is refused.
        assertTrue(refused.isShowing());
        // The negative button closes the dialog without another attempt.
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(refused.isShowing());

        registration.findViewById(R.id.help_button).performClick();
        // The help dialog's web view is found by the same id the about screen uses.
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.about_web_view);
        assertEquals("file:///android_asset/registration_help/en.html", shadowOf(page).getLastLoadedUrl());
        // A mail link passed to the web view client becomes an ACTION_SEND intent with the address
        // in EXTRA_EMAIL and a subject holding the version surrounded by spaces.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:support@example.com");
        Intent mail = shadowOf(registration).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(" 1.0 "));
        // A web link is opened as an ACTION_VIEW intent.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.example.com/");
        assertEquals(Intent.ACTION_VIEW, shadowOf(registration).getNextStartedActivity().getAction());
    }
}
