/*
 * Runs the base downloads in the background as a started service. onStartCommand either flags the
 * running DownloadInfo as cancelled or starts a supervising thread. That thread runs one
 * DownloadThread after another over the same DownloadInfo until onDownloadFinished has cleared
 * current. Progress reaches the screens through sendUpdate, and the outcome through
 * onDownloadFinished, which broadcasts, may post a notification and stops the service. The static
 * current field is the state shared with those screens and threads.
 */
package com.evrivo.core.loadbase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Downloads the bases of the "data" list, one DownloadThread at a time; a "cancel" request stops it
 * after the current chunk. A thread stopped with the retryable status 4 is started again after
 * RETRY_DELAY, unless a "cancel" came during that wait. The screens follow it through the
 * ACTION_DOWNLOAD_* broadcasts; the result is also posted as notification NOTIFICATION_ID, which
 * the screens clear once they have shown it.
 */
public class BaseLoaderService extends Service {
    static final Random random = new Random();
    static final int NOTIFICATION_ID = 1;
    static final long RETRY_DELAY = 2000L;

    /** The download running, or null. */
    static volatile DownloadInfo current;

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A cancel only sets status 10 on the running download, where the download thread and the
        // retry loop read it; with nothing running it is ignored.
        if (intent != null && intent.getBooleanExtra("cancel", false)) {
            DownloadInfo info = current;
            if (info != null) {
                info.status = 10;
            }
        } else if (intent != null && current == null) {
            ArrayList<DownloadData> list = intent.getParcelableArrayListExtra("data");
            if (list != null) {
                start(new DownloadInfo(this, list));
            }
        }
        // Not sticky: if the process is killed, the system does not recreate the service with a
        // null intent, so a screen has to start it again.
        return START_NOT_STICKY;
    }

    private void start(final DownloadInfo info) {
        // Set on the calling thread before the supervisor starts, so a start command arriving
        // right after this one already sees a run.
        current = info;
        new Thread("BaseLoader") {
            @Override
            public void run() {
                try {
                    while (true) {
                        DownloadThread thread = new DownloadThread(BaseLoaderService.this, info.systemFacade, info);
                        thread.start();
                        thread.join();
                        // onDownloadFinished clears current, so once it has run for this info the
                        // run is over and no retry follows.
                        if (current != info) {
                            break;
                        }
                        // Otherwise the thread ended without ending the run: count a failure and
                        // wait RETRY_DELAY (2000 ms) before the next thread.
                        info.failureCount++;
                        Thread.sleep(RETRY_DELAY);
                        if (info.status == 10) {
                            // Paused or cancelled during the wait: stopped before another thread starts.
                            info.onThreadFinished();
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the run with no broadcast and no stopSelf; clearing
                    // current still lets a new list start.
                    current = null;
                }
            }
        }.start();
    }

    private Intent newIntent(String action) {
        return new Intent(getPackageName() + action).putExtra("id", (long) NOTIFICATION_ID);
    }

    /**
     * The current parameter shadows the static field of the same name; here it is the byte count
     * so far.
     */
    final void sendUpdate(long total, long current, double speed, long timeLeft) {
        sendBroadcast(newIntent(".ACTION_DOWNLOAD_UPDATE").putExtra("total", total).putExtra("current", current)
                .putExtra("speed", speed).putExtra("timeLeft", timeLeft));
    }

    final void onDownloadFinished(DownloadInfo info) {
        Intent intent;
        if (info.status == 200) {
            intent = newIntent(".ACTION_DOWNLOAD_COMPLETE").putExtra("validCRC", info.crcValid);
            notifyResult(getString(info.crcValid ? R.string.download_complete : R.string.download_crc_error));
        } else if (info.status == 9 || info.status == 10) {
            intent = newIntent(".ACTION_DOWNLOAD_PAUSED");
        } else {
            intent = newIntent(".ACTION_DOWNLOAD_ERROR").putExtra("errorMessage", info.errorMessage);
            notifyResult(info.errorMessage);
        }
        // Cleared before the broadcast, so a screen that checks DownloadUtils.isDownloadRunning on
        // receipt sees no run.
        current = null;
        sendBroadcast(intent);
        stopSelf();
    }

    private void notifyResult(String text) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel; creating the already existing
            // "downloads" channel again adds no second one.
            manager.createNotificationChannel(new NotificationChannel("downloads",
                    getString(R.string.download_screen_title), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "downloads");
        } else {
            builder = new Notification.Builder(this);
        }
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(R.drawable.ic_qad)
                .setContentTitle(getString(R.string.download_screen_title)).setContentText(text).build());
    }
}
