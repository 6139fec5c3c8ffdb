package com.evrivo.core.loadbase;

/** What DownloadThread knows of the response being read. */
class TransferState {
    long bytesSoFar;
    long bytesNotified;
    long timeLastNotification;
    boolean continuingDownload;
    String headerContentLength;
    String headerContentDisposition;
    String headerContentLocation;
}
