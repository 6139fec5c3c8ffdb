/*
 * Shows what dictionary bases (word and sound data) are to be downloaded and drives the Back key
 * through a small state machine. onCreate reads the requested download ids from the intent. It
 * then lists every uninstalled base of each type and builds the summary text and the error text
 * from them. Next, it wires the two buttons to listeners, creates the storage folders and shows
 * the summary. The state field tells onKeyDown what Back should do next. Error dialogs come either
 * from onCreateDialog, keyed by the DIALOG_ID constants, or from showErrorDialog, which builds one
 * on the spot.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivo.core.StartThread;
import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.core.loadbase.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class LoadBase extends ThemeActivity {
    // Constants ---------------------------------------------------------------------------------
    final static int STATE_BROWSE_DOWNLOADS = 1;
    final static int STATE_CANCEL_DOWNLOADS = 2;
    final static int STATE_BROWSE_SUMMARY = 3;
    final static int STATE_CHECK_STORAGE = 4;
    private final static int STATE_SELECT_STORAGE = 5;
    private final static int STATE_DOWNLOAD_STARTED = 6;


    /**
     * Ids for onCreateDialog. showErrorDialog takes the last two as well.
     */
    final static int DIALOG_ID_CANCEL_DOWNLOAD = 2;
    final static int DIALOG_ID_REMOVE_DICTIONARIES = 3;
    final static int DIALOG_ID_BASE_DOWNLOAD_ERROR = 4;

    // Fields ------------------------------------------------------------------------------------
    private static LoadBase instance;

    private String appVersion;

    /**
     * Text of the DIALOG_ID_CANCEL_DOWNLOAD dialog.
     */
    private String downloadMessage;

    /**
     * Filled from the intent's downloadItems extra, or an empty list when the extra is missing.
     */
    private ArrayList downloadItems; // string array, all downloads to proceed in this invocation

    private LinearLayout selectLayout;

    private LinearLayout wordsLayout;
    private LinearLayout soundLayout;

    private Button backButton;
    private Button nextButton;

    private int focusState;

    private boolean started = false;
    private boolean completed = false;

    private TextView infoText;

    TextView statusText;
    /**
     * Built once in onCreate; Back from STATE_BROWSE_SUMMARY puts it back into statusText.
     */
    String summaryText;
    LinearLayout progressLayout;

    private String wordsInfo;
    private String otherInfo;
    private String soundInfo;
    /**
     * Formatted in onCreate from the descriptions of every listed base; used by both
     * DIALOG_ID_BASE_DOWNLOAD_ERROR dialogs.
     */
    String errorText;

    private String[] hintTexts = new String[2];

    private String[] labels = new String[2];
    
    private String[] descriptions = new String[2];
    
    private String[] messages = new String[3 * 2];
    
    private int[] itemIds = new int[2];
    private int[] itemCounts = new int[2];
    private int[] itemFlags = new int[2];
    
    private ArrayList pendingItems = new ArrayList();
    
    private String[] buttonLabels = new String[6];

    /**
     * Custom dialog views
     */
    private View dialogView;




    /**
     * The views filled in when a dialog box is created.
     */
    private TextView dialogMessage;

    /**
     * The layout inflation interface.
     */
    private LayoutInflater inflater; // UI Resource - Inflater


    /**
     * The dialog box showing the ERROR.
     */
    private AlertDialog dialog; // UI Resource - Error Dialog



    /**
     * Starts at STATE_BROWSE_DOWNLOADS, but onCreate ends by setting STATE_CANCEL_DOWNLOADS.
     */
    int state = STATE_BROWSE_DOWNLOADS;

    /**
     * Returns one "name (size)" block per listed base, each followed by a blank line, and appends
     * a newline plus the base's description to title. An installed base is never listed. A sound
     * base is listed only if its id is in downloadItems, while bases of any other type are listed
     * whenever not installed. Example: two uninstalled word bases and one unrequested sound base
     * give two blocks and two descriptions.
     */
    private StringBuilder buildInfo(StringBuilder title, List list) {
        StringBuilder sb = new StringBuilder();
        for (BaseManager.Base base : (List<BaseManager.Base>)list) {
            boolean requested = downloadItems.contains(base.id);
            boolean allowDownload = !base.isInstalled(this);
            boolean isEntriresDownload = base.type != BaseManager.BaseType.SOUND;

            if (allowDownload && (isEntriresDownload || requested)) {
                sb.append(base.name).
                        append(" (").append(Utils.formatSize(this, base.size)).
                        append(")").append("\n\n");
                title.append("\n").append(base.getDescription(this, 1));
            }
        }
        return sb;
    }

    final void showStorageStatus() {
        // Storage path for argument 1, shown in the status message.
        String path = StartThread.getStoragePath(this, 1);

        // Only the MEDIA_SHARED state picks the external wording; every other state, including
        // mounted, picks the internal one.
        boolean isExternal = Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState());
        if (isExternal) {
            statusText.setText(getString(R.string.download_summary_external, path));
        } else {
            statusText.setText(getString(R.string.download_summary_internal, path));
        }

        // The next Back restores the summary text (see onKeyDown).
        state = STATE_BROWSE_SUMMARY;
    }

    // Hides and shows the progress layout again so that it is redrawn.
    final void refreshProgressLayout() {
        progressLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    // Shows a one-button error dialog built from its own layout.
    final void showErrorDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_title_message, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
        titleView.setText(R.string.download_error_alert_title);
        builder.setView(view);
        // DIALOG_ID_REMOVE_DICTIONARIES shows a fixed message with a plain OK.
        // DIALOG_ID_BASE_DOWNLOAD_ERROR shows errorText and reacts to OK. Any other id gives a dialog
        // with a title and no button.
        switch (id) {
            case DIALOG_ID_REMOVE_DICTIONARIES:
                builder.setPositiveButton(R.string.download_error_alert_ok, null);
                messageView.setText(R.string.download_error_alert_message);
                break;
            case DIALOG_ID_BASE_DOWNLOAD_ERROR:
                messageView.setText(errorText);
                builder.setPositiveButton(R.string.download_error_alert_ok, new LoadBaseExitListener(this));
                break;
        }
        // Built fresh on each call, unlike the managed dialogs of onCreateDialog.
        Utils.showDialog(builder);
    }

    public final void openDownloads() {
        // Opens the downloads view from DownloadUtils and closes this screen.
        Intent intent = DownloadUtils.getDownloadsIntent(this);
        startActivity(intent);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the title bar.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        setContentView(R.layout.download_manager_screen);

        instance = this;

        appVersion = Utils.getAppVersion(this);

        BaseManager manager = BaseManager.getInstance(this);
        
        // A missing extra becomes an empty list, so buildInfo's contains checks work and no sound
        // base is listed.
        downloadItems = getIntent().getStringArrayListExtra("downloadItems");
        if (downloadItems == null) {
            downloadItems = new ArrayList(1);
        }
        setTitle(R.string.download_title);

        selectLayout = (LinearLayout) findViewById(R.id.select_layout);

        wordsLayout = (LinearLayout) findViewById(R.id.words_layout);
        soundLayout = (LinearLayout) findViewById(R.id.sound_layout);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        nextButton = (Button) findViewById(R.id.next_button);
        backButton = (Button) findViewById(R.id.back_button);

        statusText = (TextView) findViewById(R.id.status_text);

        infoText = (TextView) findViewById(R.id.info_text);

        wordsLayout.setVisibility(View.GONE);
        soundLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);

        buttonLabels[0] = getString(R.string.download_next);
        buttonLabels[1] = getString(R.string.download_back);

        hintTexts[0] = getString(R.string.download_select_1);
        hintTexts[1] = getString(R.string.download_select_2);

        // Collects the descriptions of the bases listed by both buildInfo calls below; it ends up
        // in errorText.
        StringBuilder title = new StringBuilder();

        // otherInfo is never filled in onCreate, so the "other" summary part below is not added.
        otherInfo = "";
        soundInfo = "";
        wordsInfo = "";

        // Word bases are listed first, so their descriptions come first in title.
        wordsInfo = buildInfo(title, manager.getBases(BaseManager.BaseType.WORDS)).toString();
        soundInfo = buildInfo(title, manager.getBases(BaseManager.BaseType.SOUND)).toString();

        // The summary is the prefix plus a words and a sound section, each added only when its
        // list is not empty; with nothing to download it is just the prefix.
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.download_summary_prefix));
        if (!TextUtils.isEmpty(wordsInfo)) {
            sb.append(getString(R.string.download_summary_words, "\n" + wordsInfo));
        }
        if (!TextUtils.isEmpty(soundInfo)) {
            sb.append(getString(R.string.download_summary_sound, "\n" + soundInfo));
        }
        if (!TextUtils.isEmpty(otherInfo)) {
            sb.append(getString(R.string.download_summary_other, "\n" + otherInfo));
        }

        summaryText = sb.toString();

        // The description text collected in title is formatted into the error message.
        errorText = getString(R.string.download_error_dialog, title);
        
        nextButton.setOnClickListener(new LoadBaseButtonListener(this));
        backButton.setOnClickListener(new LoadBaseActionListener(this));
        
        // Storage folders are created before anything can be downloaded into them.
        DownloadSelectedActivity.createStorageDirs(this);

        focusState = 1;
        nextButton.requestFocus();

        // The selection area is hidden and the progress area shows the summary straight away.
        selectLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        statusText.setText(summaryText);

        // From here, Back closes the screen.
        state = STATE_CANCEL_DOWNLOADS;
    }

    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        // The inflater is refreshed on each call and reused by every case below.
        inflater = LayoutInflater.from(this);

        switch (id)
        {

            // Shows downloadMessage; OK goes to LoadBaseDismissListener.
            case DIALOG_ID_CANCEL_DOWNLOAD:
            {
                String msg = downloadMessage;
                
                dialogView = inflater.inflate(R.layout.alert_dialog_text_entry, null);
                
                dialogMessage = (TextView)dialogView.findViewById(R.id.message);
                dialogMessage.setText(msg);
                // The field keeps the last dialog built, while the local variable is what Android
                // manages for this id.
                this.dialog = (new AlertDialog.Builder(this))
                                         .setIcon(android.R.drawable.ic_dialog_alert)
                                         .setTitle(R.string.download_error_alert_title)
                                         .setView(dialogView)
                                         .setPositiveButton(R.string.download_error_alert_ok, new LoadBaseDismissListener(this))
                                         .create();
                dialog = this.dialog;
            }
            break;

            case DIALOG_ID_REMOVE_DICTIONARIES:
                dialogView = inflater.inflate(R.layout.alert_dialog_text_entry, null);
                
                dialogMessage = (TextView)dialogView.findViewById(R.id.message);
                dialogMessage.setText(R.string.download_error_alert_message);
                
                this.dialog = (new AlertDialog.Builder(this))
                                         .setIcon(android.R.drawable.ic_dialog_alert)
                                         .setTitle(R.string.download_error_alert_title)
                                         .setView(dialogView)
                                         .setPositiveButton(R.string.download_error_alert_ok, new LoadBaseRemoveDialogListener(this))
                                         .create();
                // This dialog can be closed neither by touching outside it nor by Back, so only OK
                // closes it.
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.setCancelable(false);
                dialog = this.dialog;
                break;

            // Shows errorText; unlike the showErrorDialog version it has no custom title view, and
            // OK goes to LoadBaseCancelListener.
            case DIALOG_ID_BASE_DOWNLOAD_ERROR:
                dialogView = inflater.inflate(R.layout.alert_dialog_text_entry, null);
                
                dialogMessage = (TextView)dialogView.findViewById(R.id.message);
                dialogMessage.setText(errorText);
                
                this.dialog = (new AlertDialog.Builder(this))
                                         .setTitle(R.string.download_error_alert_title)
                                         .setView(dialogView)
                                         .setPositiveButton(R.string.download_error_alert_ok, new LoadBaseCancelListener(this))
                                         .create();
                dialog = this.dialog;
                break;
        }
        // Null for any id not handled above.
        return dialog;
    }
    
    /**
     * Cases that end with break fall through to resetting state to STATE_BROWSE_DOWNLOADS; cases
     * that return keep their own state. For example, STATE_CHECK_STORAGE shows the storage status
     * and moves to STATE_BROWSE_SUMMARY. The next Back there restores the summary and moves to
     * STATE_CANCEL_DOWNLOADS, and a third Back finishes the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (state) {
                case STATE_BROWSE_DOWNLOADS:
                    openDownloads();
                    return true;

                case STATE_CANCEL_DOWNLOADS:
                    finish();
                    break;

                case STATE_CHECK_STORAGE:
                    showStorageStatus();
                    return true;
                // Puts the selection area back in place of the words area; the next Back then
                // opens the downloads view.
                case STATE_SELECT_STORAGE:
                    wordsLayout.setVisibility(View.GONE);
                    selectLayout.setVisibility(View.VISIBLE);
                    break;

                case STATE_BROWSE_SUMMARY:
                    statusText.setText(summaryText);
                    state = STATE_CANCEL_DOWNLOADS;
                    return true;

                // Only resets the state, so the next Back opens the downloads view.
                case STATE_DOWNLOAD_STARTED:
                    break;

                // Any unknown state consumes Back and changes nothing.
                default:
                    return true;
            }
            state = STATE_BROWSE_DOWNLOADS;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
