package com.evrivo.core;

final class LauncherFinishTask implements Runnable {
    final Launcher launcher;

    LauncherFinishTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        // The message goes out before finish, while the activity still exists.
        Utils.showMessage(this.launcher.activity, this.launcher.context.getString(2131034169));
        this.launcher.activity.finish();
    }
}
