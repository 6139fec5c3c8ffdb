package com.evrivo.core.loadbase;

/** What DownloadThread knows of the response being read. */
class TransferState {
    int bytesSoFar;
    int bytesNotified;
    long timeLastNotification;
    boolean continuingDownload;
    String headerContentLength;
    String headerContentDisposition;
    String headerContentLocation;
}
