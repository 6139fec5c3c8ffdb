/*
 * A translate screen that records microphone audio and plays it back. Each recording is a 3GP file
 * in a record_cache folder under the app cache, named after the text. startRecording runs at most
 * one recorder at a time and schedules a 30-second automatic stop. stopRecording releases the
 * recorder and cancels that stop task, and finishRecording also passes the text to the translator.
 * onDestroy stops recording, deletes every cached recording and stops playback.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;

import com.evrivo.core.Player;
import com.evrivo.translation.TranslateImpl;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaTranslateActivity extends TranslateActivity {

    private MediaRecorder recorder = null;
    private Player player = null;
    private Handler handler = new Handler();

    /**
     * Appended to the app cache path in onCreate to form cacheDir.
     */
    final static private String recordCacheDir = "/record_cache";

    /**
     * The latest scheduled automatic stop, kept so cancelStopTask can remove it from the handler.
     */
    private MediaTranslateRunnable stopTask;
    private File cacheDir;

    // Stops recording and notifies the translator about the recorded text.
    final void finishRecording(String text) {
        stopRecording();
        getTranslator().onRecordFinished(text);
    }

    private File recordFile(String text) {
        // The text is used as the file name as it is; for example "hello" gives
        // record_cache/hello.3gp under the cache directory.
        return new File(cacheDir, text+".3gp");
    }

    private FileDescriptor openRecordDescriptor(String text) {
        FileDescriptor fd = null;
        // Opened read-only; a missing file prints a trace and returns null, which playRecording
        // passes on to the player.
        try {
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(recordFile(text), ParcelFileDescriptor.MODE_READ_ONLY);
            fd = pfd.getFileDescriptor();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fd;
    }

    private void cancelStopTask()
    {
        if (stopTask != null) {
            handler.removeCallbacks(stopTask);
        }
    }

    /**
     * Synchronized on this activity, so overlapping calls run one at a time; with no recorder it
     * does nothing, and an IllegalStateException is printed and swallowed.
     */
    final public synchronized void stopRecording()
    {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
                cancelStopTask();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the player's result, or false if starting throws; the completion listener is given
     * impl and text.
     */
    final public boolean playRecording(final TranslateImpl impl, final String text)
    {
        boolean started;
        try {
            started = player.play(this,
                    openRecordDescriptor(text),
                    new MediaCompletionListener(this, impl, text));
        } catch (Exception e) {
            e.printStackTrace();
            started = false;
        }
        return started;
    }

    /**
     * Returns true only when a new recorder has started; if one already exists, it returns false
     * and leaves it running.
     */
    final public boolean startRecording(String text)
    {
        try {

            if (recorder == null) {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setOutputFile(recordFile(text).getAbsolutePath());
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                try {
                    recorder.prepare();
                } catch (IOException e) {
                    // ignored; a failed prepare makes start() throw IllegalStateException
                }

                recorder.start();

                cancelStopTask();
                // 30*1000 ms is 30 seconds, after which a MediaTranslateRunnable for this text
                // runs; the earlier task is cancelled first, so at most one is pending.
                handler.postDelayed(stopTask = new MediaTranslateRunnable(this, text), 30*1000);
                return true;
            }
        } catch ( IllegalStateException e ) {
            e.printStackTrace();
            // a recorder that failed to start is released, so the next call can record
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
        return false;
    }

    final public void stopPlayback() {
        try {
            player.stopPlayback();
        } catch ( IllegalStateException e ) {
            // A playback IllegalStateException is only logged as a warning.
            Log.w("MediaPlayer", "MediaPlayer IllegalStateException: " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The text translation view is hidden, and the media view is shown only when the layout
        // has one.
        findViewById(R.id.translate_view).setVisibility(View.GONE);
        
        if(findViewById(R.id.media_view) != null)
        {
        	findViewById(R.id.media_view).setVisibility(View.VISIBLE);
        }
        

        setTitle(R.string.translate_to_common_title);

        cacheDir = new File(getCacheDir().getAbsolutePath() + recordCacheDir);
        // An existing folder is fine here; the result of mkdirs is not checked.
        cacheDir.mkdirs();

        player = Player.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelStopTask();

        stopRecording();

        // listFiles gives null when the folder cannot be listed, and then nothing is deleted;
        // otherwise every file in it is removed, not only the current text's.
        File[] files = cacheDir.listFiles();

        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        stopPlayback();
    }
}
