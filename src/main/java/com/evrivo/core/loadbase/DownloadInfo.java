package com.evrivo.core.loadbase;

import android.net.NetworkInfo;
import android.os.SystemClock;

import java.util.List;

/** State of one run of BaseLoaderService over its list, shared with each DownloadThread it starts. */
public class DownloadInfo {
    public List<DownloadData> downloadDataList;
    public volatile boolean active;
    public String currentUrl;
    public long totalBytes = -1L;
    public long currentBytes;
    public long overallBytes;
    public long completedBytes;
    public int control;
    public volatile int status;
    public int failureCount;
    public String errorMessage;
    public boolean crcValid;

    final BaseLoaderService service;
    final RealSystemFacade systemFacade;
    /** Size of the whole list. */
    final long listBytes;
    private long lastReportTime;
    private long lastReportBytes;

    DownloadInfo(BaseLoaderService service, List<DownloadData> list) {
        this.service = service;
        systemFacade = new RealSystemFacade(service);
        downloadDataList = list;
        long size = 0;
        for (DownloadData data : list) {
            size += data.size;
        }
        listBytes = size;
    }

    /** The thread has ended for good (done, stopped, or out of retries). */
    public void onThreadFinished() {
        service.onDownloadFinished(this);
    }

    /** 1 with a connected network, 2 without. */
    public int getNetworkStatus() {
        return systemFacade.getNetworkState() == NetworkInfo.State.CONNECTED ? 1 : 2;
    }

    /** Counts the bytes of the current file and tells the screens, with the speed since the last report. */
    public void reportProgress(long bytesSoFar) {
        currentBytes = bytesSoFar;
        overallBytes = completedBytes + bytesSoFar;
        long now = SystemClock.elapsedRealtime();
        double speed = 0.0;
        long timeLeft = -1L;
        if (lastReportTime != 0L && now > lastReportTime) {
            speed = (overallBytes - lastReportBytes) * 1000.0 / (now - lastReportTime);
            if (speed > 0.0) {
                timeLeft = (long) ((listBytes - overallBytes) * 1000.0 / speed);
            }
        }
        lastReportTime = now;
        lastReportBytes = overallBytes;
        service.sendUpdate(listBytes, overallBytes, speed, timeLeft);
    }
}
