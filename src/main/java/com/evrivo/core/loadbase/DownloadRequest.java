package com.evrivo.core.loadbase;

import java.io.File;
import java.io.FileOutputStream;

/** One file's request in DownloadThread: written to a temp file, renamed to the final one. */
class DownloadRequest {
    String requestUri;
    String newUri;
    String tempFilename;
    String finalFilename;
    FileOutputStream stream;
    int redirectCount;
    int retryAfter;
    boolean countRetry;
    boolean gotData;

    DownloadRequest(DownloadData data) {
        requestUri = data.url;
        finalFilename = data.path;
        tempFilename = data.path + DownloadData.TEMP_SUFFIX;
        new File(data.path).getParentFile().mkdirs();
    }
}
