/*
 * Lets the user download a UK or US English pronunciation base, delete installed ones and choose
 * which ones to hide. A button click records selectedType and asks for confirmation in dialog 2;
 * confirming saves the choice to preferences and opens DownloadSelectedActivity. While a download
 * runs, DownloadReceiver, registered between onResume and onPause, passes progress to
 * DownloadProgressHolder and reports completion, error or pause. After each such report the screen
 * asks DownloadUtils whether a download is still running and enables the controls to match. The
 * preference flags KEY_LOAD_BASE and KEY_RUN_DOWNLOAD are cleared once they are read.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.core.loadbase.DownloadUtils;
import com.evrivo.noreg.oxford.base_5322.english_arabic.DownloadSelectedActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;
import com.evrivo.noreg.oxford.base_5322.english_arabic.TabGroupActivity;
import com.evrivo.sound.SoundUtils.SoundType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingsSoundActivity extends SettingBaseActivity implements View.OnClickListener {
    /**
     * Preference key that holds the name of the chosen SoundType; getSelectedSoundType reads it
     * back.
     */
    static final String KEY_DATA = "key_sound_data";
    /**
     * startDownload sets this to true; onResume and the back key reset it to false.
     */
    static final String KEY_LOAD_BASE = "key_load_base";
    /**
     * Read and cleared in onResume after a download request, to decide whether the progress panel
     * is shown.
     */
    static final String KEY_RUN_DOWNLOAD = "key_run_download";

    /**
     * Indexed by list row: row 0 is the UK hide option and row 1 the US one, matching the adapter
     * built in onCreate.
     */
    private static final String[] hideKeys = {"key_hide_uk", "key_hide_us"};

    private String ukLabel;
    private String usLabel;

    private ListView soundList;
    private Button ukButton;
    private Button usButton;
    private Button deleteButton;

    private View progressView;

    /**
     * DownloadReceiver reaches this through onDownloadProgress, so it must exist before the
     * receiver is registered in onResume.
     */
    DownloadProgressHolder progressHolder;

    private DialogInterface.OnClickListener createDialogListener(int dialogId) {
        return new DownloadDialogClickListener(this, dialogId);
    }

    /**
     * Styles the text from start to the current end of builder; with SPAN_EXCLUSIVE_EXCLUSIVE,
     * text appended later is not covered, so each call styles only the line just added.
     */
    private static SpannableStringBuilder styleSecondaryText(SpannableStringBuilder builder, int start) {
        int endPos = builder.length();

        //Render label with gray color
        builder.setSpan(new ForegroundColorSpan(Color.GRAY), start, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //Render description with smaller font size
        builder.setSpan(new RelativeSizeSpan(0.8f), start, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }


    /**
     * Returns null when nothing is stored; a stored string that names no SoundType constant makes
     * valueOf throw IllegalArgumentException.
     */
    public static SoundType getSelectedSoundType(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String value = preferences.getString(KEY_DATA, null);
        if (value != null) {
            return SoundType.valueOf(value);
        } else {
            return null;
        }
    }

    /**
     * The label is used both as the base name looked up in BaseManager and as the item passed to
     * DownloadSelectedActivity; any type other than UK or US gives null.
     */
    private String getSoundTypeLabel(SoundType type) {
        switch (type) {
            case SOUND_EN_UK:
                return getString(R.string.sound_enUK);
            case SOUND_EN_US:
                return getString(R.string.sound_enUS);
            default:
                return null;
        }
    }

    /**
     * Set by a click on a download button and cleared when the screen leaves the downloading
     * state.
     */
    SoundType selectedType;

    /**
     * The latest broadcast that was not an update; the result dialogs read its "id" extra.
     */
    Intent currentIntent;

    final void sendDownloadRemove() {
        sendBroadcast(new Intent("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_REMOVE"));
    }

    public static void saveSoundData(Context context, String data) {
        // commit writes synchronously, so the value is stored before the call returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_DATA, data).commit();
    }

    public static void saveRunDownload(Context context, boolean run) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_RUN_DOWNLOAD, run).commit();
    }

    static void onDownloadProgress(SettingsSoundActivity activity, long total, long current) {
        // Updates that arrive while the activity is finishing are dropped.
        if (!activity.isFinishing()) {
            activity.progressHolder.updateProgress(total, current);
        }
    }

    /**
     * Stores the request in preferences, then launches DownloadSelectedActivity with request code
     * 10 and a one-item list holding the type's label.
     */
    static void startDownload(SettingsSoundActivity activity, SoundType type) {
        saveLoadBase(activity, true);
        saveSoundData(activity, type.name());

        Intent intent = new Intent(activity, DownloadSelectedActivity.class);

        ArrayList<String> items = new ArrayList<String>(1);
        items.add(activity.getSoundTypeLabel(type));
        intent.putStringArrayListExtra("downloadItems", items);

        activity.startActivityForResult(intent, 10);
    }

    static void onDownloadStateChanged(SettingsSoundActivity activity, String action) {
        if (action.equals("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_COMPLETE")) {
            activity.showDialog(4);
        } else if (action.equals("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_ERROR")) {
            activity.showDialog(3);
        } else if (action.equals("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_PAUSED")) {
            // a paused download shows no dialog
        }
        // Whatever the action, the UI is then matched to whether a download is still running, so a
        // finished or failed download enables the controls again.
        activity.setDownloading(DownloadUtils.isDownloadRunning());
    }

    /**
     * Downloading disables the list and all three buttons. Stopping hides the panel, clears
     * selectedType and lets updateButtons decide which buttons come back.
     */
    private void setDownloading(boolean downloading) {
        if (downloading) {
            progressHolder.setDownloading(true);

            soundList.setEnabled(false);
            ukButton.setEnabled(false);
            usButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            progressHolder.setDownloading(false);
            selectedType = null;
            soundList.setEnabled(true);

            updateButtons();
        }
    }

    /**
     * Builds a three-line button label: a bold title, then a status line and a size line in
     * smaller gray text.
     */
    private SpannableStringBuilder buildDescription(boolean ukBase) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(ukBase ? R.string.sound_uk_title : R.string.sound_us_title));
        // The bold span ends at the current length, so the lines appended below keep normal
        // weight.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append("\n");

        int status = ukBase ? R.string.sound_uk_status : R.string.sound_us_status;
        int pos = ssb.length();
        ssb.append(getString(R.string.sound_status_label)).append(" ").append(getString(status));
        styleSecondaryText(ssb, pos);

        ssb.append("\n");

        pos = ssb.length();
        // The size resource must hold a plain integer, or parseInt throws NumberFormatException.
        int fileSize = Integer.parseInt(getString(ukBase ? R.string.sound_enUK_size : R.string.sound_enUS_size));
        ssb.append(getString(R.string.sound_size_label)).append(" ").append(Utils.formatSize(this, fileSize));
        styleSecondaryText(ssb, pos);

        return ssb;
    }

    private void loadCheckedState() {
        for (int i = 0; i < hideKeys.length; i++) {
            // A row with no saved value starts unchecked.
            soundList.setItemChecked(i, preferences.getBoolean(hideKeys[i], false));
        }
    }

    private SharedPreferences preferences;

    static void saveLoadBase(Context context, boolean loadBase) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_LOAD_BASE, loadBase).commit();
    }

    /**
     * Deletes the file of each sound base that BaseManager lists and that exists on disk, then
     * refreshes the buttons and broadcasts the remove action.
     */
    static void deleteSoundBases(SettingsSoundActivity activity) {
        List listSound = BaseManager.getInstance(activity).getBases(BaseManager.BaseType.SOUND);
        for (Iterator iterator = listSound.iterator(); iterator.hasNext(); ) {
            File soundFile = new File(BaseManager.getBasePath(activity, (BaseManager.Base) iterator.next()));
            if (soundFile.exists())
                soundFile.delete();
        }

        activity.updateButtons();
        activity.sendDownloadRemove();
    }

    private static boolean isLoadBasePending(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_LOAD_BASE, false);
    }

    private boolean isSoundDownloaded(SoundType type) {
        // Returns false when no base has this type's label or when that base is not installed.
        BaseManager.Base base = BaseManager.getInstance(this).findBase(getSoundTypeLabel(type));
        return base != null && base.isInstalled(this);
    }

    private void saveCheckedState() {
        final SparseBooleanArray checkedItemPositions = soundList.getCheckedItemPositions();
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            preferences.edit().putBoolean(hideKeys[i], checkedItemPositions.get(i)).commit();
        }
    }

    /**
     * Each download button is enabled only while its sound is not installed, and delete is enabled
     * once at least one is installed. For example, with UK installed and US not, UK is off, US is
     * on and delete is on.
     */
    final void updateButtons() {
        ukButton.setEnabled(!isSoundDownloaded(SoundType.SOUND_EN_UK));
        usButton.setEnabled(!isSoundDownloaded(SoundType.SOUND_EN_US));
        deleteButton.setEnabled(!ukButton.isEnabled() | !usButton.isEnabled());
    }

    /**
     * Called by the abort button after it has asked the service to cancel.
     */
    static void stopDownloading(SettingsSoundActivity activity) {
        activity.setDownloading(false);
    }

    @Override
    public void onClick(View v) {
        // Only ukButton and usButton use this listener, so selectedType is set before dialog 2
        // asks for confirmation.
        switch (v.getId()) {
            case R.id.ukButton:
                selectedType = SoundType.SOUND_EN_UK;
                break;
            case R.id.usButton:
                selectedType = SoundType.SOUND_EN_US;
                break;
            default:
                break;
        }
        showDialog(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_sound);
        setTitle(R.string.settings_sound_title);

        // The holder looks up the progress views and wires the abort button, so the content view
        // must be set first.
        progressHolder = new DownloadProgressHolder(this, this);

        ukLabel = getString(R.string.sound_enUK);
        usLabel = getString(R.string.sound_enUS);

        soundList = (ListView) findViewById(R.id.soundList);
        ukButton = (Button) findViewById(R.id.ukButton);
        usButton = (Button) findViewById(R.id.usButton);
        deleteButton = (Button) findViewById(R.id.deleteButton);
        progressView = findViewById(R.id.progressContainer);


        deleteButton.setOnClickListener(new ShowDialogClickListener(this));

        ukButton.setText(buildDescription(true));
        usButton.setText(buildDescription(false));

        ukButton.setOnClickListener(this);
        usButton.setOnClickListener(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Multiple choice lets both hide options be checked at once; onResume restores their
        // state.
        soundList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        soundList.setAdapter(new ArrayAdapter<String>(this, R.layout.settings_sound_check, new String[]{
                getString(R.string.sound_hide_uk),
                getString(R.string.sound_hide_us)
        }));

        setDownloading(DownloadUtils.isDownloadRunning());
    }

    /**
     * Builds the dialog for each id: 1 is the delete confirmation, 2 the download confirmation, 3
     * the download error and 4 the download completion; the id selects the title and message
     * resources.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getDialogContext(this));
        View view = getLayoutInflater().inflate(R.layout.message_dialog, null);

        int titleId = -1;
        int msgId = -1;
        switch (id) {
            case 1:
                titleId = R.string.sound_delete_title;
                msgId = R.string.sound_delete_message;
                break;
            case 2:
                titleId = R.string.sound_download_title;
                msgId = R.string.sound_download_message;
                break;
            case 3:
                titleId = R.string.sound_error_title;
                msgId = R.string.sound_error_message;
                break;
            case 4:
                titleId = R.string.sound_done_title;
                msgId = R.string.sound_done_message;

                break;
            default:
                break;
        }

        if (msgId != -1) {
            ((TextView) view.findViewById(R.id.message)).setText(msgId);
        }

        if (titleId != -1) {
            builder.setTitle(titleId);
        }

        // Result dialogs only need to be acknowledged, so they get a single OK; the confirmations
        // get yes and no, each with a listener bound to this id.
        if (id == 3 || id == 4) {

            builder.setPositiveButton(R.string.sound_ok, createDialogListener(id));

        } else {
            builder.setPositiveButton(R.string.sound_yes, createDialogListener(id));
            builder.setNegativeButton(R.string.sound_no, createDialogListener(id));

        }

        builder.setView(view);
        dialog = builder.create();
        // Back and outside touches cannot dismiss the dialog, so it closes only through a button
        // and its listener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back skips the default handling on key down, leaving onKeyUp to
        // decide what back does.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a download request is pending, back only clears that flag and the screen stays
            // open; inside a TabGroupActivity the parent handles back, and otherwise the activity
            // finishes.
            if (isLoadBasePending(this)) {
                saveLoadBase(this, false);
            } else if (isChild()) {
                ((TabGroupActivity) getParent()).onBackPressed();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveCheckedState();
        // Pairs with the registration in onResume; the next onResume creates a new receiver.
        unregisterReceiver(downloadReceiver);
    }

    private BroadcastReceiver downloadReceiver;

    @Override
    protected void onResume() {
        super.onResume();

        downloadReceiver = new DownloadReceiver(this);

        // Listens for the four download actions that DownloadReceiver tells apart.
        IntentFilter intentFilter = new IntentFilter("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_UPDATE");
        intentFilter.addAction("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_COMPLETE");
        intentFilter.addAction("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_ERROR");
        intentFilter.addAction("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_PAUSED");
        registerReceiver(downloadReceiver, intentFilter);

        soundList.requestFocus();

        loadCheckedState();

        // After a download request, each flag is used once: if KEY_RUN_DOWNLOAD is set the panel
        // shows at once, otherwise the screen is idle; with no request, DownloadUtils decides.
        if (isLoadBasePending(this)) {
            saveLoadBase(this, false);
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(KEY_RUN_DOWNLOAD, false)) {
                saveRunDownload(this, false);
                setDownloading(true);
            } else {
                setDownloading(false);
            }
        } else {
            setDownloading(DownloadUtils.isDownloadRunning());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveCheckedState();
    }
}
