/*
 * Opens dialog 1, the delete confirmation of SettingsSoundActivity; its yes button then removes
 * the downloaded sound bases.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
    final SettingsSoundActivity activity;
    ShowDialogClickListener(final SettingsSoundActivity settingsSoundActivity) {
        activity = settingsSoundActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(1);
    }
}
