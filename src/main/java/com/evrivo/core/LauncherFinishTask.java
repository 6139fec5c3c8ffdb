/*
 * Shows the fatal error message through the launcher's activity, then finishes that activity.
 */
package com.evrivo.core;

import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

final class LauncherFinishTask implements Runnable {
    final Launcher launcher;

    LauncherFinishTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        Utils.showMessage(this.launcher.activity, this.launcher.context.getString(R.string.error_fatal));
        this.launcher.activity.finish();
    }
}
