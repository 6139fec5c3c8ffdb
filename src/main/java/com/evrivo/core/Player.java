/*
 * Plays audio on the music stream in two ways: encoded clips through one MediaPlayer, and raw
 * 16-bit mono PCM through a static AudioTrack. One instance is shared through getInstance. play
 * swaps an idle MediaPlayer for a new one, attaches listeners and prepares it. stopPlayback and
 * releaseSafely tear it down while holding a lock on Player.class. playPcm and stopPcm use the
 * playing flag so that only one PCM clip sounds at a time. writeToTempFile turns a byte array into
 * a FileDescriptor that play accepts as a source.
 */
package com.evrivo.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Player {

  /**
   * Created on the first getInstance call; the Context passed to any later call is ignored.
   */
  private static Player instance                        = null;

  private MediaPlayer   mediaPlayer;
  private AudioManager  audioManager;
  private AudioTrack    audioTrack;
  private int           volume;
  /**
   * Set by playPcm and cleared by stopPcm; while it is true, later playPcm calls are dropped.
   */
  boolean               playing;

  private Player(Context context) {
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  public static Player getInstance(Context context) {
    if (instance == null) {
      instance = new Player(context);
    }
    return instance;
  }

  public static FileDescriptor writeToTempFile(Context context, byte[] data)
      throws IOException {
    // The suffix is appended as given, so the name ends in "mp3" with no dot. The file is written
    // and closed before it is reopened, so the descriptor sees every byte.
    File temp = File.createTempFile("temp", "mp3", context.getCacheDir());
    temp.deleteOnExit();
    BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(temp));
    fos.write(data);
    fos.close();
    FileInputStream fis = new FileInputStream(temp);
    return fis.getFD();
  }

  /**
   * stop throws IllegalStateException in states where stopping is not allowed; releaseSafely
   * catches it.
   */
  private synchronized  void stopAndRelease(MediaPlayer player) {
    player.stop();
    player.release();
  }

  /**
   * Does nothing unless the player is actually playing. Clearing the field makes the next play
   * build a fresh player.
   */
  public final void stopPlayback() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      synchronized (Player.class) {
        releaseSafely(mediaPlayer);
        mediaPlayer = null;
      }
    }
  }

  /**
   * A null player is ignored. The Player.class lock is the same one stopPlayback takes, and
   * stopAndRelease also locks the instance.
   */
  protected final void releaseSafely(MediaPlayer player) {
    synchronized (Player.class) {
      try {
        if (player != null) {
          stopAndRelease(player);
        }
      }
      catch (IllegalStateException e) {
        Log.w("MediaPlayer", "MediaPlayer IllegalStateException: " + e);
      }
    }
  }

  public final synchronized void playPcm(byte[] data, int frequency) {
    if (data == null) {
      return;
    }
    if (playing) {
      return;
    }
    playing = true;
    // Each 16-bit mono sample is 2 bytes. For example, 88200 bytes at 44100 Hz gives 88200 / 88200
    // * 1000 = 1000 ms.
    long duration = (long) (data.length / (frequency * 2.0F) * 1000.0F);
    // In MODE_STATIC the buffer size equals the clip length, so the whole clip must be written
    // before play.
    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
        AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
        data.length, AudioTrack.MODE_STATIC);
    audioTrack.setStereoVolume(1, 1);
    audioTrack.write(data, 0, data.length);
    audioTrack.play();
    // The no-argument Handler binds to the calling thread's Looper, so this method must run on a
    // thread that has one. PlayerRunnable is posted once the computed duration has passed.
    new Handler().postDelayed(new PlayerRunnable(this), duration);
  }

  /** Stops and releases the PCM track once its clip has played, so the next clip may start. */
  final synchronized void stopPcm() {
    if (audioTrack != null) {
      try {
        audioTrack.stop();
      }
      catch (IllegalStateException ignore) {
      }
      audioTrack.release();
      audioTrack = null;
    }
    playing = false;
  }

  /**
   * Returns false for a null path or while a clip is still playing. Otherwise it returns true
   * after prepare succeeds.
   */
  public final boolean play(Context context, Object path, final MediaPlayer.OnCompletionListener listener) throws IOException {

    if (path == null) {
      return false;
    }

    if (mediaPlayer != null) {
      boolean isPlaying = false;
      try {
        isPlaying = mediaPlayer.isPlaying();
        if (isPlaying) {
          return false;
        }
        mediaPlayer.stop();
        mediaPlayer.release();
      }
      catch (IllegalStateException e) {
        // the previous player is already released or in an invalid state, such as after a failed
        // prepare; release is allowed in every state
        mediaPlayer.release();
      }
    }

    mediaPlayer = new MediaPlayer();

    if (mediaPlayer != null) {
      // Gain is 0..1 on top of the stream volume, which applies by itself.
      mediaPlayer.setVolume(1, 1);
      // A FileDescriptor, such as one from writeToTempFile, is used directly. A Uri needs the
      // context. Anything else is passed as a path or URL string.
      if (path instanceof FileDescriptor) {
        mediaPlayer.setDataSource(((FileDescriptor) path));
      }
      else if (path instanceof Uri) {
        mediaPlayer.setDataSource(context, ((Uri) path));
      }
      else {
        mediaPlayer.setDataSource(path.toString());
      }
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setOnPreparedListener(new PreparedListener(this));
      mediaPlayer.setOnCompletionListener(new CompletionListenerWrapper(this, listener));
      mediaPlayer.setOnErrorListener(new ErrorListener(this, listener));
      // Synchronous: it blocks until the source is ready and passes its IOException to the caller.
      mediaPlayer.prepare();
    }
    return true;
  }
}
