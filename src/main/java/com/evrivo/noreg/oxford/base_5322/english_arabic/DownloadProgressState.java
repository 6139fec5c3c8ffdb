package com.evrivo.noreg.oxford.base_5322.english_arabic;

final class DownloadProgressState {

	final DownloadProgressActivity activity;
	
	DownloadProgressState(DownloadProgressActivity activity) {
		this.activity = activity;
	}

	double progress = 0.0;
    long bytesTotal = 0;
    long bytesDone = 0;
    /**
     * startTime defaults to 0; retry sets it to -1.
     */
    long startTime;
}
