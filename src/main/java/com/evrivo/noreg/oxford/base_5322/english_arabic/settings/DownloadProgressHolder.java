/*
 * Binds the progress panel of the sound settings layout and keeps it in step with a download. The
 * constructor looks up the views and wires the abort button. updateProgress shows the byte counts
 * from update broadcasts, and setDownloading shows or hides the panel.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrivo.noreg.oxford.base_5322.english_arabic.R;
import com.evrivo.sound.SoundUtils.SoundType;

final class DownloadProgressHolder {
    final SettingsSoundActivity activity;

    /**
     * Used for view lookups, strings and preferences, and to start the loader service on cancel.
     */
    Activity context;

    private View progressContainer;
    private ProgressBar progressBar;
    private TextView progressText;

    public DownloadProgressHolder(SettingsSoundActivity settingsSoundActivity, Activity hostActivity) {
        activity = settingsSoundActivity;
        context = hostActivity;
        progressContainer = hostActivity.findViewById(R.id.progressContainer);
        progressBar = (ProgressBar) hostActivity.findViewById(R.id.progressBar);
        progressText = (TextView) hostActivity.findViewById(R.id.progressText);
        hostActivity.findViewById(R.id.abortDownloadBbutton).setOnClickListener(new CancelDownloadClickListener(this, settingsSoundActivity));
    }

    public final void updateProgress(long total, long current) {
        // A total of -1 means the size is unknown, so the bar spins instead of filling.
        progressBar.setIndeterminate(total == -1L);
        progressBar.setMax((int) total);
        progressBar.setProgress((int) current);
        // Example: a total of 200 and a current of 50 give 50*100/200 = "25%"; a total of zero or
        // less shows no text, which also avoids dividing by zero.
        progressText.setText(total <= 0L ? "" : current * 100L / total + "%");
    }

    /**
     * Starting resets the bar and sets the wait text from
     * the saved sound type; the text is left unchanged if no type is saved.
     */
    public final void setDownloading(boolean downloading) {
        progressContainer.setVisibility(downloading ? View.VISIBLE : View.GONE);
        if (downloading) {
            progressBar.setIndeterminate(true);
            progressBar.setProgress(0);
            progressText.setText("");
            SoundType soundType = SettingsSoundActivity.getSelectedSoundType(context);
            if (soundType != null) {
                int nameId = -1;
                switch (soundType) {
                    case SOUND_EN_UK:
                        nameId = R.string.sound_uk_name;
                        break;
                    case SOUND_EN_US:
                        nameId = R.string.sound_us_name;
                        break;
                    // Any other type keeps nameId at -1, and the wait message is filled with an
                    // empty name.
                    default:
                        break;
                }
                ((TextView) context.findViewById(R.id.pleaseWaitTextView)).setText(context.getString(R.string.sound_please_wait,
                        new Object[]{nameId != -1 ? context.getString(nameId) : ""}));
            }
        }
    }
}
