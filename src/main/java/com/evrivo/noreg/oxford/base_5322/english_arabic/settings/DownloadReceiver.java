/*
 * Passes download broadcasts on to SettingsSoundActivity. Update broadcasts carry byte counts for
 * the progress bar; any other action is first stored as the activity's current intent, and then
 * the activity reacts to it.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadReceiver extends BroadcastReceiver {
    final SettingsSoundActivity activity;

    DownloadReceiver(SettingsSoundActivity settingSoundActivity) {
        super();
        this.activity = settingSoundActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_UPDATE")) {
            if (intent != null) {
                // Missing extras default to 0, which updateProgress shows as a bar with no
                // percentage.
                long total = intent.getLongExtra("total", 0L);
                long current = intent.getLongExtra("current", 0L);
                SettingsSoundActivity.onDownloadProgress(activity, total, current);
            }
        } else {
            activity.currentIntent = intent;
            SettingsSoundActivity.onDownloadStateChanged(activity, action);
        }
    }
}
