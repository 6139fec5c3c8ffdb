package com.evrivo.core.loadbase;

/** Ends a request of DownloadThread with a status (see DownloadThread.getErrorMessage). */
class StopRequestException extends Exception {
    final int status;

    StopRequestException(DownloadThread thread, int status, String message) { super(message); this.status = status; }

    StopRequestException(DownloadThread thread, int status, String message, Throwable cause) { super(message, cause); this.status = status; }
}
