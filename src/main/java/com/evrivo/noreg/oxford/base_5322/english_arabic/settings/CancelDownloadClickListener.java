/*
 * Handles the abort button on the download progress panel: it starts BaseLoaderService with a
 * "cancel" extra set to true, then returns the sound settings screen to its idle state.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrivo.core.loadbase.BaseLoaderService;

final class CancelDownloadClickListener implements View.OnClickListener {
    final DownloadProgressHolder holder;

    final SettingsSoundActivity activity;

    CancelDownloadClickListener(DownloadProgressHolder downloadProgressHolder, SettingsSoundActivity settingsSoundActivity) {
        holder = downloadProgressHolder;
        activity = settingsSoundActivity;
    }

    @Override
    public final void onClick(View view) {
        Activity hostActivity = holder.context;
        hostActivity.startService((new Intent(hostActivity, BaseLoaderService.class)).putExtra("cancel", true));
        // Resets the panel, list and buttons right away, without waiting for any broadcast from
        // the service.
        SettingsSoundActivity.stopDownloading(holder.activity);
    }
}
