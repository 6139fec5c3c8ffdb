package com.evrivo.core;

final class LauncherIndexedTask implements Runnable {
    final Launcher launcher;
    final int firstValue;
    final int secondValue;
    final int thirdValue;

    LauncherIndexedTask(Launcher launcher, int firstValue, int secondValue, int thirdValue) {
        this.launcher = launcher;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public final void run() {
        // The values are fixed when the task is built, so a later run reports progress as it stood
        // when posted.
        this.launcher.progressHandler.update(this.firstValue, secondValue, thirdValue);
    }
}
