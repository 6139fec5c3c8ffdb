/*
 * A mutable holder for download speed, loaded and total byte counts, and time left; the retry
 * handler resets speed and time left on it.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

final class DownloadProgressState {

	final DownloadProgressActivity activity;
	
	DownloadProgressState(DownloadProgressActivity activity) {
		this.activity = activity;
	}

	double speed = 0.0;
    long loadedBytes = 0;
    long totalBytes = 0;
    /**
     * timeLeft defaults to 0; retry sets it to -1.
     */
    long timeLeft;
}
