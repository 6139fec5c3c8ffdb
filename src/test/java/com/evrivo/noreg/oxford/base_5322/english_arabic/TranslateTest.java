/*
 * Exercises the translation screen against the sample words base: each test opens the dictionary
 * tab, then taps the row at the word's position in the Dictionary so the group starts
 * TranslateActivity. Articles are built on a background task, so page() polls the progress view,
 * sleeping and idling, and returns the last HTML loaded into the web view; build() runs
 * BaseBuilder directly for the same output without a screen. Settings are changed through default
 * shared preferences before a page is rebuilt, and private state of Player, MediaTranslateActivity
 * and HideHelper is reached by reflection. Further tests cover swipes, sound icons, favorites
 * folders, recording and the local HTTP server for pictures.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryResourceProvider;
import com.evrivo.core.Launcher;
import com.evrivo.core.Player;
import com.evrivo.core.ResourceServer;
import com.evrivo.core.ThemeManager;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.data.SQLDataBaseColumn;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.HideHelper;
import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsViewActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.widget.SwitcherLayout;
import com.evrivo.translation.TranslateImpl;
import com.evrivo.translation.builder.BaseBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The translation screen, opened from the dictionary tab on the sample base, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    private ActivityGroup group;
    private Launcher launcher;

    @Before
    public void openDictionaryTab() throws Exception {
        // HideHelper keeps the first test's preferences
        field(HideHelper.class, "instance").set(null, null);
        EvriVoTabActivity tabs = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        group = (ActivityGroup) tabs.getLocalActivityManager().getActivity(EvriVoTabActivity.TabsName.dictionary.name());
        // The application's launcher holds the dictionary, history manager and sound engine the
        // tests use below.
        launcher = ((LaunchApplication) tabs.getApplication()).getLauncher();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity current() {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps the word's row and waits for its article. */
    private TranslateActivity open(String word) throws InterruptedException {
        ListView list = ((DictionaryActivity) current()).listView;
        // The list row index is the word's position in the dictionary.
        int position = launcher.getDictionary().getPosition(word);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        // Waits for the article so the caller receives a finished page.
        page((TranslateActivity) current());
        return (TranslateActivity) current();
    }

    /** Waits for the article BuilderTask builds; null when none was shown. */
    private static String page(TranslateActivity activity) throws InterruptedException {
        // Up to 2000 rounds of 5 ms, about 10 s, while the progress view is visible; each round
        // idles the main looper so the task's result can be delivered.
        for (int i = 0; i < 2000 && activity.findViewById(R.id.progress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(5);
            idle();
        }
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(activity.getTranslator().getWebView()).getLastLoadDataWithBaseURL();
        // Null when nothing was loaded, as for a word the base lacks.
        return data == null ? null : data.data;
    }

    private static void back(Activity activity) {
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static int count(String html, String part) {
        // Limit -1 keeps trailing empty pieces, so pieces minus one is the match count: "a|b|"
        // split on "|" gives a, b and an empty piece, so 2. Pattern.quote makes the part literal.
        return html.split(Pattern.quote(part), -1).length - 1;
    }

    private static void prefs(Activity activity, String key, boolean value) {
        // commit writes synchronously, so the next rebuild already reads the new value.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, value).commit();
    }

    @Test
    public void rowTapShowsTheArticleAndAddsItToHistoryAndAMissingOneIsNotFound() throws Exception {
        // A word absent from the base: no page is loaded and a toast says it was not found.
        WordItem missing = new WordItem();
        missing.setWord("zzz");
        Utils.openWord(current(), missing);
        idle();
        assertNull(page((TranslateActivity) current()));
        assertEquals(current().getString(R.string.word_not_found), ShadowToast.getTextOfLatestToast());
        // Back closes the empty screen so the dictionary list is current again.
        back(current());

        TranslateActivity activity = open("apple");
        assertTrue(page(activity).contains("تفاحة"));
        // The web view's tag carries the WordItem being shown.
        assertEquals("apple", ((WordItem) activity.getTranslator().getWebView().getTag()).getWord());
        // The opened word must be in history.
        Cursor history = launcher.getHistoryManager().queryHistory();
        assertTrue(history.moveToFirst());
        assertEquals("apple", history.getString(history.getColumnIndex("word")));
        history.close();
    }

    @Test
    public void articleFollowsViewOptionsFontSizeHighlightAndTheme() throws Exception {
        TranslateActivity activity = open("apple");
        String html = page(activity);
        assertTrue(html.contains("<div class=\"images\"><img"));
        assertTrue(html.contains("An <span class=\"hl\">apple</span> a day."));
        // Locale.US keeps a dot as decimal separator, as in the page's CSS.
        String font = String.format(Locale.US, "font-size:%.1fpx", Utils.getTextSize());
        assertTrue(html.contains(font));

        // With these keys set false the rebuilt page marks the images block with data-n and drops
        // the highlight span.
        prefs(activity, "key_hide_pictures", false);
        prefs(activity, "high_ligh", false);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("key_theme", 1).commit();
        // 285 is passed as the new font size; onFontSizeChanged then rebuilds the open page, whose
        // old font-size rule must be gone.
        SettingsActivity.setFontSize(activity, 285);
        launcher.onFontSizeChanged();
        html = page(activity);
        assertTrue(html.contains("<div class=\"images\" data-n=\"1\""));
        assertTrue(html.contains("An apple a day."));
        // The theme's background colour masked to its low 24 bits and printed as six hex digits:
        // 0xFF112233 gives #112233.
        assertTrue(html.contains(String.format("background:#%06X;", ThemeManager.getBackgroundColor(activity) & 0xFFFFFF)));
        assertFalse(html.contains(font));
    }

    @Test
    public void hiddenPartsToggleAfterTheOneTimeAlert() throws Exception {
        TranslateActivity activity = open("apple");
        View toggle = activity.findViewById(R.id.hidden_button);
        ShadowWebView web = shadowOf(activity.getTranslator().getWebView());
        ((TranslateJsBridge) web.getJavascriptInterface("hider")).hasHideElements("true");
        idle();
        assertEquals(View.VISIBLE, toggle.getVisibility());

        toggle.performClick();
        // The first tap shows the alert; its negative button goes straight to toggling the hidden
        // parts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("javascript:toggleHidden()", web.getLastLoadedUrl());
        // A second tap adds no dialog, so the alert is shown only once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        toggle.performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // the other button: view options, whose result rebuilds the page
        prefs(activity, "key_show_alert", true);
        // With key_show_alert true again the alert returns; its positive button starts the view
        // settings for a result.
        toggle.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsViewActivity.class.getName(), settings.getComponent().getClassName());
        prefs(activity, "key_hide_pron", false);
        // Delivering RESULT_OK rebuilds the page, now with the phonetics block marked data-n.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(page(activity).contains("<div class=\"phonetics\" data-n=\"1\""));
    }

    private static void fling(TranslateActivity activity, boolean forward) {
        // The touches go to the switcher's current page through onInterceptTouchEvent.
        SwitcherLayout layout = (SwitcherLayout) activity.viewSwitcher.getCurrentView();
        // Forward starts at x = 300 and moves 60 left per step (240, 180, 120, 60); backward
        // starts at 20 and ends at 260; four moves in 40 ms and then the up.
        float x = forward ? 300 : 20;
        float step = forward ? -60 : 60;
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int i = 1; i <= 4; i++) {
            layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x + step * i, 100, 0));
        }
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x + step * 4, 100, 0));
        idle();
    }

    @Test
    public void swipeMovesThroughTheListAndStopsAtItsEnds() throws Exception {
        TranslateActivity activity = open("able");
        // Swiping back from the first word stays on it.
        fling(activity, false);
        assertEquals("able", activity.shownItem.getWord());
        fling(activity, true);
        assertTrue(page(activity).contains("<b>about</b>"));
        fling(activity, false);
        assertTrue(page(activity).contains("<b>able</b>"));

        back(activity);
        // The last word is at the dictionary's count minus one.
        String last = launcher.getDictionary().getWord(null, launcher.getDictionary().getCount() - 1, false).getWord();
        activity = open(last);
        fling(activity, true);
        // Swiping forward from the last word stays on it.
        assertEquals(last, activity.shownItem.getWord());
    }

    @Test
    public void soundIconsFollowTheSoundBasesAndPlayOneClipAtATime() throws Exception {
        // Both sound bases are copied into place and updateSounds makes the engine see them.
        SampleBases.installBase(current(), "sound_enUK");
        SampleBases.installBase(current(), "sound_enUS");
        launcher.getSoundEngine().updateSounds(new Handler());
        // "above" gets no sound icons while "apple" gets two.
        assertEquals(0, count(build("above"), "translator.playSound("));
        TranslateActivity activity = open("apple");
        String html = page(activity);
        assertEquals(2, count(html, "translator.playSound("));

        // Groups 1 and 2 capture the two integer arguments of the first playSound call in the
        // page.
        Matcher call = Pattern.compile("translator.playSound\\((\\d+),(\\d+)\\)").matcher(html);
        assertTrue(call.find());
        TranslateImpl translator = (TranslateImpl) shadowOf(activity.getTranslator().getWebView()).getJavascriptInterface("translator");
        Player player = Player.getInstance(activity);
        int base = Integer.parseInt(call.group(1));
        int clip = Integer.parseInt(call.group(2));
        translator.playSound(base, clip);
        // Player's private fields are read by reflection to see that a clip started.
        Object track = field(Player.class, "audioTrack").get(player);
        assertTrue(track != null && field(Player.class, "playing").getBoolean(player));
        // Playing the same clip again keeps the same audio track object.
        translator.playSound(base, clip);
        assertSame(track, field(Player.class, "audioTrack").get(player));
        // One second of looper time lets the clip end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(field(Player.class, "playing").getBoolean(player));

        // key_hide_uk set true drops one icon; deleting the US base file and updating the engine
        // drops the other.
        prefs(activity, "key_hide_uk", true);
        activity.refreshTranslation();
        assertEquals(1, count(page(activity), "translator.playSound("));
        assertTrue(new File(BaseManager.getBasePath(activity, BaseManager.getInstance(activity).findBase("sound_enUS"))).delete());
        launcher.getSoundEngine().updateSounds(new Handler());
        activity.refreshTranslation();
        assertEquals(0, count(page(activity), "translator.playSound("));
    }

    private int favorites(Activity activity) {
        // Counts favorite rows for "apple" through the content provider's item URI.
        return activity.getContentResolver().query(SQLDataBaseColumn.itemUri, null,
                SQLDataBaseColumn.WORD + " = ?", new String[] {"apple"}, null).getCount();
    }

    private static ListView folders(TranslateActivity activity) {
        activity.findViewById(R.id.favorites_button).performClick();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
    }

    private static void newFolder(Dialog favorites, String name) {
        favorites.findViewById(R.id.button).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.query)).setText(name);
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static CharSequence message() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message)).getText();
    }

    @Test
    public void addToFavoritesPutsTheWordOnceInTheChosenFolder() throws Exception {
        TranslateActivity activity = open("apple");
        for (int i = 0; i < 2; i++) {
            ListView list = folders(activity);
            // The last folder row is clicked on both passes, and the count stays 1, so adding
            // again makes no duplicate.
            list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(1, favorites(activity));
        }

        folders(activity);
        Dialog favorites = ShadowDialog.getLatestDialog();
        // An empty name gives the warning message; adding the same name twice gives the exists
        // message.
        newFolder(favorites, "");
        assertEquals(activity.getString(R.string.favorite_folder_warning), message().toString());
        newFolder(favorites, "Fruit");
        newFolder(favorites, "Fruit");
        assertEquals(activity.getString(R.string.favorite_folder_exists), message().toString());

        ListView list = folders(activity);
        // The adapter's items are cursor rows; the loop moves the cursor to the row named Fruit
        // and its position is the row clicked.
        Cursor rows = (Cursor) list.getItemAtPosition(0);
        while (!"Fruit".equals(rows.getString(rows.getColumnIndex("name")))) {
            rows.moveToNext();
        }
        int row = rows.getPosition();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        // The word now also sits in Fruit, making two rows.
        assertEquals(2, favorites(activity));
    }

    @Test
    public void practiceScreenRecordsStopsPlaysBackAndCleansUp() throws Exception {
        TranslateActivity translate = open("apple");
        translate.findViewById(R.id.practice_button).performClick();
        idle();
        MediaTranslateActivity media = (MediaTranslateActivity) current();
        page(media);
        View record = media.findViewById(R.id.record_button);
        View play = media.findViewById(R.id.play_button);

        // stopped on request
        record.performClick();
        // The recorder is the screen's private field, fetched again after each record tap.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field(MediaTranslateActivity.class, "recorder").get(media));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        media.findViewById(R.id.stop_button).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        // stopped after 30 s
        record.performClick();
        recorder = shadowOf((MediaRecorder) field(MediaTranslateActivity.class, "recorder").get(media));
        File file = new File(recorder.getOutputPath());
        // Bytes are written at the recorder's output path so there is a file to play and later to
        // delete.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        assertFalse(play.isEnabled());
        // After 30 s of looper time the recording stops by itself and play is enabled.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(play.isEnabled());

        // Every media source reports a 500 ms duration, so playback ends within the one second
        // idled below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        play.performClick();
        assertFalse(play.isEnabled());
        MediaPlayer playing = (MediaPlayer) field(Player.class, "mediaPlayer").get(Player.getInstance(media));
        // Playback runs at full left volume.
        assertEquals(1f, shadowOf(playing).getLeftVolume(), 0f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(play.isEnabled());

        back(media);
        // Leaving the practice screen deletes the recording.
        assertFalse(file.exists());
    }

    /** A recorder whose start fails, as with the microphone taken. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // Thrown from start so the screen's failure path runs.
            throw new IllegalStateException("start failed");
        }
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void aRecorderThatFailsToStartIsReleased() throws Exception {
        open("apple").findViewById(R.id.practice_button).performClick();
        idle();
        MediaTranslateActivity media = (MediaTranslateActivity) current();
        // startRecording reports false and leaves the recorder field null.
        assertFalse(media.startRecording("apple"));
        assertNull(field(MediaTranslateActivity.class, "recorder").get(media));
    }

    private String build(String word) {
        Dictionary dictionary = launcher.getDictionary();
        WordItem item = dictionary.getWord(null, dictionary.getPosition(word), false);
        BaseBuilder builder = new BaseBuilder(launcher.context, dictionary, launcher.getSoundEngine(), item);
        // build runs synchronously; getResult then returns the article HTML.
        builder.build();
        return builder.getResult();
    }

    /** A key turned off hides its block (data-n), its skeleton stands in; showing hidden parts (data-a) swaps them. */
    @Test
    public void pronunciationAndItsSkeletonTakeTurns() {
        String html = build("apple");
        assertTrue(html.contains("<div class=\"phonetics\">"));
        // By default the phonetics show, and the skeleton is hidden with data-n and marked data-a
        // for showing hidden parts.
        assertTrue(html.contains("<div class=\"pron_skeleton\" data-n=\"1\" style=\"display:none\" data-a=\"1\">"));
        assertTrue(html.contains("<div class=\"meaning\">"));
        // key_hide_pron set false swaps them: phonetics hidden with data-n, skeleton shown with
        // its text.
        prefs(current(), "key_hide_pron", false);
        html = build("apple");
        assertTrue(html.contains("<div class=\"phonetics\" data-n=\"1\" style=\"display:none\">"));
        assertTrue(html.contains("<div class=\"pron_skeleton\" data-a=\"1\">AP-uhl"));
    }

    private static int status(Object url) throws Exception {
        // Opens a real connection to the local server and returns its status code.
        return ((HttpURLConnection) new URL(url.toString()).openConnection()).getResponseCode();
    }

    /** Pictures come over HTTP, at the size registered; other paths answer 404. */
    @Test
    public void picturesAreServedOverHttpAndOtherPathsAnswer404() throws Exception {
        // The picture URL is on localhost with a name of the form 0_n_n.jpg.
        Matcher picture = Pattern.compile("<img src=\"(http://localhost:\\d+/0_\\d+_\\d+\\.jpg)\"").matcher(page(open("apple")));
        assertTrue(picture.find());
        assertEquals(200, status(picture.group(1)));

        // registerResource returns a URL for a resource id at a given size; asking 7 by 5 gives a
        // JPEG 7 pixels wide and 5 high.
        ResourceServer server = ResourceServer.getInstance(new DictionaryResourceProvider(launcher.getDictionary()));
        HttpURLConnection connection = (HttpURLConnection) new URL(server.registerResource("0", 7, 5).toString()).openConnection();
        assertEquals("image/jpg", connection.getContentType());
        Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
        assertEquals(7, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());
        // Changing the id part of a valid picture URL gives 404.
        assertEquals(404, status(picture.group(1).replace("/0_", "/unknown_")));
        // a resource the base does not hold
        assertEquals(404, status(server.registerResource("99", 7, 5)));
    }
}
