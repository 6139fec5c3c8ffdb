/*
 * Connects an article WebView's page script to the activity. The constructor enables JavaScript
 * and exposes this object as "translator". Each bridge method is called on a WebView thread and
 * reposts its work to the UI thread, so the flags and updateControls only change there. The flags
 * form a small state machine: record sets recording only when a MediaTranslateActivity starts
 * recording, and stopRecord ends it through onRecordFinished, which stores the text. playRecord
 * sets playing, and onPlaybackCompleted clears it.
 */
package com.evrivo.translation;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evrivo.core.Player;
import com.evrivo.noreg.oxford.base_5322.english_arabic.LaunchApplication;
import com.evrivo.noreg.oxford.base_5322.english_arabic.MediaTranslateActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.TranslateActivity;

/**
 * Controls one article page: its WebView and the bridge ("translator") through which the page plays
 * a word's sound and, on the practice screen, records the user's voice and plays it back.
 */
public class TranslateImpl {
    private final TranslateActivity activity;
    private final WebView view;
    private boolean recording;
    private boolean playing;
    /** The text whose recording is in the record cache, or null. */
    private String recorded;

    /**
     * The interface is registered here, so the page script only sees translator in a page loaded
     * after this object is built.
     */
    public TranslateImpl(TranslateActivity activity, WebView view) {
        this.activity = activity;
        this.view = view;
        view.getSettings().setJavaScriptEnabled(true);
        view.addJavascriptInterface(this, "translator");
    }

    public final WebView getWebView() {
        return view;
    }

    public final boolean isRecording() {
        return recording;
    }

    /**
     * True only once a recording has finished and while neither recording nor playback is under
     * way, for example right after onRecordFinished("cat") with playing false.
     */
    public final boolean canPlay() {
        return recorded != null && !recording && !playing;
    }

    /** Plays clip index of the sound base dictId; Player refuses it while a clip plays. */
    @JavascriptInterface
    public final void playSound(final int dictId, final int index) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The clip is looked up on the UI thread through the application's launcher sound
                // engine, by the base id and index the page passed in.
                byte[] clip = ((LaunchApplication) activity.getApplication()).getLauncher().getSoundEngine().getSound(dictId, index);
                Player.getInstance(activity).playPcm(clip, 22050);
            }
        });
    }

    @JavascriptInterface
    public final void record(final String text) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The instanceof test turns the page's record call into a no-op on any screen
                // other than the practice screen. recording is set only when startRecording
                // reports success, so a refused start leaves the controls as they were.
                if (activity instanceof MediaTranslateActivity && ((MediaTranslateActivity) activity).startRecording(text)) {
                    recording = true;
                    activity.updateControls();
                }
            }
        });
    }

    @JavascriptInterface
    public final void stopRecord(final String text) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Without an active recording the call is ignored. The flag is set only in record,
                // after the activity was checked to be a MediaTranslateActivity, so the cast below
                // holds.
                if (recording) {
                    ((MediaTranslateActivity) activity).stopRecording();
                    onRecordFinished(text);
                }
            }
        });
    }

    @JavascriptInterface
    public final void playRecord(final String text) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // canPlay is tested first, so the cast and playRecording run only once a recording
                // exists and nothing else is under way. This object is passed along with the text.
                if (canPlay() && ((MediaTranslateActivity) activity).playRecording(TranslateImpl.this, text)) {
                    playing = true;
                    activity.updateControls();
                }
            }
        });
    }

    public final void onRecordFinished(String text) {
        recording = false;
        // Replaces any earlier recording's text; canPlay depends on this being non-null.
        recorded = text;
        activity.updateControls();
    }

    /**
     * Clearing playing lets canPlay become true again, and the controls are refreshed.
     */
    public final void onPlaybackCompleted(String text) {
        playing = false;
        activity.updateControls();
    }
}
