/*
 * Holds one indexing progress report (offset, length and size) and passes it to the launcher's
 * progress handler when run, so the report can be queued as a Runnable.
 */
package com.evrivo.core;

final class LauncherIndexedTask implements Runnable {
    final Launcher launcher;
    final int offset;
    final int length;
    final int size;

    LauncherIndexedTask(Launcher launcher, int offset, int length, int size) {
        this.launcher = launcher;
        this.offset = offset;
        this.length = length;
        this.size = size;
    }

    @Override
    public final void run() {
        this.launcher.progressHandler.update(this.offset, length, size);
    }
}
