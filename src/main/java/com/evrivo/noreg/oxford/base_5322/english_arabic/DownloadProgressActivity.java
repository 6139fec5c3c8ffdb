/*
 * Shows the progress of a set of base downloads and lets the user pause, resume or leave. An
 * intent with ids and the download flag starts BaseLoaderService with the matching DownloadData
 * records and seeds the byte totals. Update intents and the broadcasts received between onResume
 * and onPause feed progress, completion, error and pause events into the shared
 * DownloadProgressState, and refreshProgressUi then redraws the bar and labels. The paused flag,
 * flipped only by togglePause, sets the button and hint texts, whether Back asks before leaving,
 * and whether the button resumes or cancels. A finished download opens the completion screen and
 * closes this one.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseLoaderService;
import com.evrivo.core.loadbase.DownloadData;
import com.evrivo.core.loadbase.DownloadDataManager;
import com.evrivo.core.loadbase.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadProgressActivity extends LogoutActivity {
    private BroadcastReceiver receiver;
    private ProgressBar progressBar;
    private TextView sizeLabel;
    private TextView statusText;
    private TextView actionHint;
    private Button toggleButton;
    private AlertDialog exitDialog;

    /**
     * DownloadData records for the requested ids, loaded in handleIntent and passed to the loader
     * service; null until this screen starts a download.
     */
    List downloads;
    /**
     * True between onResume and onPause; isLogoutRequired returns true while it is set.
     */
    private boolean resumed;

    /**
     * Dialog from the last error broadcast, kept so onPause can dismiss it if it is still showing.
     */
    AlertDialog errorDialog;
    /**
     * Flipped only by togglePause and reset to false in onCreate; read by refreshProgressUi,
     * onKeyDown and toggleDownload.
     */
    boolean paused;

    /**
     * Byte totals, speed and time left, written by handleIntent and updateProgress and read by
     * refreshProgressUi and toggleDownload.
     */
    DownloadProgressState progress = new DownloadProgressState(this);

    private void handleIntent(Intent intent) {
        ArrayList<String> ids = intent.getStringArrayListExtra("ids");
        boolean isDownload = intent.getBooleanExtra("download", false);
        boolean isUpdate = intent.getBooleanExtra("update", false);

        // A download starts only when the intent asks for one, the screen is not paused, no
        // download is already running and ids were given, so a re-delivered intent does not start
        // the service while it is running.
        if (isDownload && !paused && !DownloadUtils.isDownloadRunning() && ids != null) {
            DownloadDataManager downloadDataManager = new DownloadDataManager(this);
            downloads = downloadDataManager.getDownloads(ids);
            
            startLoaderService(downloads);
            
            // Seeds the totals from the stored records so a resumed download shows what is already
            // loaded; for example, records of 100 and 50 bytes with 100 and 10 loaded give 150
            // total and 110 loaded.
            long totalSize = 0;
            long loadedSize = 0;
            
            for (Object obj : downloads) {
                DownloadData download = (DownloadData) obj;
                totalSize += download.size;
                loadedSize += download.loaded;
            }
            
            progress.totalBytes = totalSize;
            progress.loadedBytes = loadedSize;
            
            refreshProgressUi();
        } else if (isUpdate) {
            updateProgress(intent);
            refreshProgressUi();
        }
    }

    /**
     * Dispatches a broadcast by its action string; for every action passed in, the notification
     * whose id is in the id extra is cleared first, and actions with no branch below do nothing
     * more.
     */
    static void onDownloadBroadcast(DownloadProgressActivity activity, Intent intent, String action) {
        DownloadUtils.clearNotification(activity, intent.getLongExtra("id", -1L));
        if (action.equals("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_COMPLETE")) {
            // validCRC defaults to true when the extra is missing.
            activity.finishWithResult(intent.getBooleanExtra("validCRC", true));
        } else if (action.equals("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_ERROR")) {
            // The dialog is stored so onPause can dismiss it; togglePause then flips the flag and
            // switches the button, hint and status texts.
            activity.errorDialog = DownloadUtils.showErrorDialog(activity, intent.getStringExtra("errorMessage"));
            activity.togglePause();
            activity.refreshProgressUi();
        } else if (action.equals("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_PAUSED")) {
            activity.togglePause();
            activity.refreshProgressUi();
        }
    }

    /**
     * Static entry to the private startLoaderService for callers that hold the activity.
     */
    static void startLoader(DownloadProgressActivity activity, List list) {
        activity.startLoaderService(list);
    }

    /**
     * Sends the records to BaseLoaderService as a parcelable list under the data extra; the
     * capacity of 3 is only a starting size and the list grows to fit.
     */
    private void startLoaderService(List downloads) {
        Intent intent = new Intent(this, BaseLoaderService.class);
        ArrayList parcelableList = new ArrayList(3);
        parcelableList.addAll(downloads);
        intent.putParcelableArrayListExtra("data", parcelableList);
        startService(intent);
    }

    /**
     * Opens the screen from DownloadUtils.createCompleteIntent with the CRC result and finishes
     * this one, so Back does not return to it.
     */
    private void finishWithResult(boolean validCrc) {
        Intent intent = DownloadUtils.createCompleteIntent(this);
        intent.putExtra("validCRC", validCrc);
        startActivity(intent);
        finish();
    }

    /**
     * Complete means no download is running and the stored loaded bytes, summed over the ids,
     * equal the summed sizes; if no records come back, both sums are 0 and the result is true.
     */
    private boolean isDownloadComplete(ArrayList ids) {
        boolean isComplete = true;
        
        if (DownloadUtils.isDownloadRunning()) {
            isComplete = false;
        } else {
            DownloadDataManager downloadDataManager = new DownloadDataManager(this);
            List downloads = downloadDataManager.getDownloads(ids);
            
            long totalSize = 0;
            long loadedSize = 0;
            
            for (Object obj : downloads) {
                DownloadData download = (DownloadData) obj;
                totalSize += download.size;
                loadedSize += download.loaded;
            }
            
            if (totalSize != loadedSize) {
                isComplete = false;
            }
        }
        
        return isComplete;
    }

    /**
     * Paused shows the resume texts and the paused status; running shows the pause texts and the
     * plain running status, which refreshProgressUi may then replace with speed and time left.
     */
    final void togglePause() {
        paused = !paused;
        
        if (paused) {
            toggleButton.setText(R.string.download_resume);
            actionHint.setText(R.string.download_hint_resume);
        } else {
            toggleButton.setText(R.string.download_pause);
            actionHint.setText(R.string.download_hint_pause);
        }
        
        if (paused) {
            statusText.setText(R.string.download_paused);
        } else {
            statusText.setText(R.string.download_running);
        }
    }

    /**
     * Missing extras default to 0, 0.0 and -1. The total is taken only while totalBytes is still 0,
     * so the first non-zero total sticks. current is kept only when it is larger, so a late
     * broadcast cannot move the bar backwards.
     */
    final void updateProgress(Intent intent) {
        long total = intent.getLongExtra("total", 0L);
        long current = intent.getLongExtra("current", 0L);
        
        // Speed and time left are replaced on every update, unlike the byte counts below.
        progress.speed = intent.getDoubleExtra("speed", 0.0);
        progress.timeLeft = intent.getLongExtra("timeLeft", -1L);
        
        if (progress.totalBytes == 0L) {
            progress.totalBytes = total;
        }
        
        if (progress.loadedBytes < current) {
            progress.loadedBytes = current;
        }
    }

    /**
     * Skips the redraw once the activity is finishing.
     */
    static void refreshIfActive(DownloadProgressActivity activity) {
        if (!activity.isFinishing()) {
            activity.refreshProgressUi();
        }
    }

    /**
     * Static entry to the private handleIntent.
     */
    static void processIntent(DownloadProgressActivity activity, Intent intent) {
        activity.handleIntent(intent);
    }

    /**
     * Asks BaseLoaderService to cancel through the cancel extra; paused is left unchanged here.
     */
    final void cancelDownload() {
        Intent cancelIntent = new Intent(this, BaseLoaderService.class);
        cancelIntent.putExtra("cancel", true);
        startService(cancelIntent);
    }

    /**
     * One button both resumes and stops: when paused it asks for confirmation with the total and
     * loaded bytes and DownloadProgressRetryListener handles the answer, and when running it sends
     * the cancel request.
     */
    static void toggleDownload(DownloadProgressActivity activity) {
        if (activity.paused) {
            DownloadUtils.confirmDownload(activity, new DownloadProgressRetryListener(activity),
                activity.progress.totalBytes, activity.progress.loadedBytes);
        } else {
            activity.cancelDownload();
        }
    }

    /**
     * While paused the status text stays as togglePause set it; while running it shows speed and
     * time left only when both are positive, and the plain running text otherwise.
     */
    final void refreshProgressUi() {
        String sizeText = getString(R.string.download_size_of, 
            Utils.formatSize(this, progress.totalBytes), 
            Utils.formatSize(this, progress.loadedBytes));
        
        if (!paused) {
            StringBuilder statusBuilder = new StringBuilder();
            
            if (progress.speed > 0.0 && progress.timeLeft > 0L) {
                statusBuilder.append(getString(R.string.download_speed_left, 
                    Utils.formatSpeed(this, progress.speed), 
                    DownloadUtils.formatTimeLeft(this, progress.timeLeft)));
            } else {
                statusBuilder.append(getString(R.string.download_running));
            }
            
            statusText.setText(statusBuilder.toString());
        }
        
        sizeLabel.setText(sizeText);
        
        // loadedBytes over totalBytes, scaled to 0..100. For example, 30 over 120 gives 0.25, shown
        // as 25.
        float progressRatio = ((float) progress.loadedBytes) / progress.totalBytes;
        // The ratio goes to the secondary progress, and the int cast truncates, so 99.9 shows as
        // 99.
        progressBar.setSecondaryProgress((int) (progressRatio * 100));
    }

    @Override
    protected final boolean isLogoutRequired() {
        // While resumed this always answers true; otherwise the superclass decides.
        if (resumed) {
            return true;
        } else {
            return super.isLogoutRequired();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_progress_screen);
        setTitle(R.string.download_screen_title);
        
        progressBar = (ProgressBar) findViewById(R.id.downloader_main_progress);
        sizeLabel = (TextView) findViewById(R.id.downloader_main_size);
        statusText = (TextView) findViewById(R.id.downloader_main_status);
        actionHint = (TextView) findViewById(R.id.downloader_main_tip);
        toggleButton = (Button) findViewById(R.id.downloader_main_action);
        
        toggleButton.setOnClickListener(new DownloadProgressButtonListener(this));
        // paused is reset before handleIntent so that the first intent can start a download.
        paused = false;
        
        handleIntent(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        
        // Back is handled here only while running and while no exit dialog is showing; when
        // paused, or with the dialog up, the key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK 
            && !paused 
            && (exitDialog == null || !exitDialog.isShowing())) {
            
            // If ClientState reports the app as running, Back returns to the tab screen, clearing
            // activities above it, and the download goes on; otherwise a dialog asks whether to
            // leave, with DownloadProgressCancelListener on the positive button and
            // DownloadProgressDismissListener on the negative.
            if (ClientState.isAppRunning()) {
                Intent mainIntent = new Intent(this, EvriVoTabActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View customView = getLayoutInflater().inflate(R.layout.dialog_title_message, null);
                
                TextView titleText = (TextView) customView.findViewById(R.id.dialog_title);
                TextView messageText = (TextView) customView.findViewById(R.id.dialog_message);
                
                builder.setView(customView);
                titleText.setText(R.string.download_exit_title);
                messageText.setText(R.string.download_exit_message);
                
                builder.setPositiveButton(R.string.download_leave, 
                    new DownloadProgressCancelListener(this));
                builder.setNegativeButton(R.string.download_stay, 
                    new DownloadProgressDismissListener(this));
                
                // Kept in a field so the check above can tell whether it is still showing; the
                // style is applied after show.
                exitDialog = builder.create();
                exitDialog.show();
                Utils.applyDialogStyle(exitDialog);
            }
            
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An already open screen gets later intents here, such as update intents.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // The receiver is made anew in each onResume, so every unregister here pairs with the
        // register there.
        unregisterReceiver(receiver);
        
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // A new receiver each time, registered for the update, complete, error and paused actions
        // below.
        receiver = new DownloadProgressReceiver(this);
        
        IntentFilter filter = new IntentFilter("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_UPDATE");
        filter.addAction("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_COMPLETE");
        filter.addAction("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_ERROR");
        filter.addAction("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_PAUSED");
        
        registerReceiver(receiver, filter);
        
        // getIntent still returns the launching intent, since onNewIntent does not replace it, so
        // the ids checked are the original ones.
        Intent currentIntent = getIntent();
        ArrayList<String> downloadIds = currentIntent.getStringArrayListExtra("ids");
        
        // A download that finished while the screen was away goes straight to the completion
        // screen with validCRC true.
        if (downloadIds != null && isDownloadComplete(downloadIds)) {
            finishWithResult(true);
        }
        
        resumed = true;
    }
}
