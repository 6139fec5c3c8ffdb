/*
 * Runs the action behind a confirmation or result dialog of the sound settings screen; dialogId
 * selects the action and uses the same ids as SettingsSoundActivity.onCreateDialog.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.content.DialogInterface;

import com.evrivo.core.loadbase.DownloadUtils;

final class DownloadDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final SettingsSoundActivity activity;

    private int dialogId;

    public DownloadDialogClickListener(SettingsSoundActivity settingsSoundActivity, int dialogId) {
        activity = settingsSoundActivity;
        this.dialogId = dialogId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The negative button only dismisses.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Id 1 deletes the sound bases; id 2 starts downloading the type chosen by the last
            // button click.
            switch (dialogId) {
                case 1:
                    SettingsSoundActivity.deleteSoundBases(activity);
                    break;
                case 2:
                    SettingsSoundActivity.startDownload(activity, activity.selectedType);
                    break;
                case 3:
                // Both result dialogs clear the download notification whose id came in the last
                // state broadcast (-1 when the extra is absent), then broadcast the remove action;
                // nothing happens if no broadcast has arrived yet.
                case 4:
                    if (activity.currentIntent != null) {
                        long downloadId = activity.currentIntent.getLongExtra("id", -1L);
                        DownloadUtils.clearNotification(activity, downloadId);
                        activity.sendDownloadRemove();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
