package com.evrivo.core.loadbase;

/** Makes DownloadThread repeat its request at the redirected address. */
class RedirectException extends Exception {
    RedirectException(DownloadThread thread) {
    }
}
