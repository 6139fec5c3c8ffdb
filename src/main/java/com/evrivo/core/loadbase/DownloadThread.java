/*
 * Downloads every entry of a DownloadInfo's list over HTTP on a background thread, writing each
 * one to a temp file, renaming it to its final name and then checking its CRC. run drives the
 * work. executeRequest, getResponseStream, readChunk and checkNetwork turn failures into a
 * StopRequestException carrying an integer status. run stores that status in downloadInfo together
 * with a message chosen by getErrorMessage. transferData streams the response body, feeds each
 * chunk to CRCManager and reports progress through updateProgress, checking downloadInfo's control
 * and status after every chunk for pause or cancel. A partial temp file is resumed with a Range
 * request, and redirects are followed by hand, up to five per item.
 */
package com.evrivo.core.loadbase;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

/**
 * A single-use worker: the constructor only stores its collaborators, and the caller must start
 * the thread; run works through the whole list once.
 */
public class DownloadThread extends Thread {

    /**
     * Used both as the log tag and as the wake lock tag.
     */
    private static final String TAG = "Lexicon";

    private Context context;
    private RealSystemFacade systemFacade;
    private DownloadInfo downloadInfo;
    /**
     * Created fresh at the start of run and reused for every item in the list.
     */
    private CRCManager crcManager;

    public DownloadThread(Context context, RealSystemFacade systemFacade, DownloadInfo downloadInfo) {
        super("DownloadThread");
        this.context = context;
        this.systemFacade = systemFacade;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {
        // Background priority lets foreground threads take the CPU first while long transfers run.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        List<DownloadData> downloadDataList = downloadInfo.downloadDataList;
        PowerManager.WakeLock wakeLock = null;
        DownloadRequest request = null;

        // Reset to false in the finally block, whatever the outcome.
        downloadInfo.active = true;

        crcManager = new CRCManager();
        // ANDed with each item's check, so one bad CRC makes the run's crcValid false even when
        // later items pass.
        boolean crcOK = true;

        // unknown error until the whole list has been downloaded
        int finalStatus = 11;

        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off; it is released in
            // the finally block.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.acquire();
            // One client serves every item, retry and redirect in this run.
            HttpClient client = new DefaultHttpClient();
            // Redirects are followed below, counted against the limit of 5.
            HttpClientParams.setRedirecting(client.getParams(), false);

            for (final DownloadData downloadDataItem : downloadDataList) {
                request = new DownloadRequest(downloadDataItem);

                downloadInfo.currentUrl = downloadDataItem.url;

                long fileSize = downloadDataItem.size;

                // A static setter, so the expected CRC is held by CRCManager itself rather than by
                // this thread's crcManager instance.
                CRCManager.setExpectedCrc(downloadDataItem.crc);

                File localFile = new File(request.finalFilename);
                // An existing final file counts as done, by its declared size and without a CRC
                // check. A failed CRC check deletes the final file, so a later run fetches that
                // item again.
                if (localFile.exists()) {
                    // download has already been done, skip it
                    downloadInfo.completedBytes += fileSize;
                    continue;
                }

                // Repeats only when a RedirectException is caught; a completed transfer breaks
                // out, and any other exception leaves run altogether.
                while (true) {

                    // Both the read and the connect timeouts are 15 seconds, set again on each
                    // pass.
                    HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
                    HttpGet get = new HttpGet(request.requestUri);

                    try {

                        // A fresh state on each pass, so after a redirect the byte count is taken
                        // again from the temp file on disk.
                        final TransferState state = new TransferState();
                        byte[] buffer = new byte[8192];

                        if (!TextUtils.isEmpty(request.tempFilename)) {
                            File file = new File(request.tempFilename);
                            if (file.exists()) {
                                long size = file.length();
                                // prepare receives true when the download starts from zero,
                                // because the temp file is empty (or absent, in the else branch),
                                // and false when existing bytes are resumed.
                                crcManager.prepare(context, (size == 0L));
                                if (size == 0L) {
                                    // An empty temp file is removed, and the item is fetched with
                                    // a plain GET from the start.
                                    file.delete();
                                } else {
                                    // resume the partially downloaded file
                                    try {
                                        // Closes any stream left open by an earlier pass before
                                        // the file is reopened in append mode.
                                        closeOutput(request);
                                        request.stream = new FileOutputStream(request.tempFilename, true);
                                        state.bytesSoFar = size;
                                        if (downloadInfo.totalBytes != -1L) {
                                            // A total known from an earlier response lets
                                            // transferData spot a short body; a Content-Length in
                                            // the new response replaces it below.
                                            state.headerContentLength = Long.toString(downloadInfo.totalBytes);
                                        }
                                        state.continuingDownload = true;
                                    } catch (FileNotFoundException exc) {
                                        throw new StopRequestException(this, 1, exc.getMessage(), exc);
                                    }
                                }
                            } else {
                                crcManager.prepare(context, true);
                            }
                        }

                        if (state.continuingDownload) {
                            // For example, 1000 bytes already on disk gives "bytes=1000-", and a
                            // 206 reply is then expected.
                            get.addHeader("Range", "bytes=" + state.bytesSoFar + "-");
                        }

                        checkNetwork();

                        HttpResponse response = executeRequest(request, client, get);

                        int statusCode = response.getStatusLine().getStatusCode();
                        // 503 counts as retryable only while failureCount is below 3. Otherwise it
                        // falls through to the status check below and is reported with status 503
                        // itself.
                        if (statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE && downloadInfo.failureCount < 3) {
                            request.countRetry = true;

                            Header header = response.getFirstHeader("Retry-After");

                            if (header != null) {
                                try {
                                    // Clamping: a negative value becomes 0 and stays 0. A value of
                                    // 0 to 29 is raised to 30, and anything above 86400 is cut to
                                    // 86400. The result then gets 0 to 30 seconds of random jitter
                                    // and is turned into milliseconds. For example, "10" becomes
                                    // 30, plus a jitter of 7 gives 37, which is 37000 ms. A value
                                    // that is not an integer leaves retryAfter unchanged.
                                    request.retryAfter = Integer.parseInt(header.getValue());
                                    if (request.retryAfter < 0) {
                                        request.retryAfter = 0;
                                    } else {
                                        if (request.retryAfter < 30) {
                                            request.retryAfter = 30;
                                        } else if (request.retryAfter > 86400) {
                                            request.retryAfter = 86400;
                                        }
                                        request.retryAfter += BaseLoaderService.random.nextInt(31);
                                        request.retryAfter *= 1000;
                                    }
                                } catch (NumberFormatException ex) {
                                    //ignore
                                }
                            }
                            // Thrown whether or not a Retry-After header was present.
                            throw new StopRequestException(this, 4, "got 503 Service Unavailable, will retry later");
                        }
                        if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY
                                || statusCode == HttpStatus.SC_SEE_OTHER || statusCode == HttpStatus.SC_TEMPORARY_REDIRECT) {
                            // redirectCount lives on the request and persists across passes, so
                            // the sixth redirect response for an item fails.
                            if (request.redirectCount >= 5) {
                                throw new StopRequestException(this, 5, "too many redirects");
                            }
                            Header header = response.getFirstHeader("Location");
                            // A redirect without a Location header falls through to the status
                            // check, which reports it with status 6.
                            if (header != null) {
                                String destinationUri;
                                try {
                                    // A relative Location is resolved against the URI just requested,
                                    // which after an earlier redirect is that redirect's target.
                                    destinationUri = new URI(request.requestUri).resolve(new URI(header.getValue())).toString();
                                } catch (URISyntaxException ex) {
                                    throw new StopRequestException(this, 2, "Couldn't resolve redirect URI");
                                }
                                ++request.redirectCount;
                                request.requestUri = destinationUri;
                                // Only 301 and 303 record newUri; 302 and 307 change the URI for
                                // this request alone.
                                if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_SEE_OTHER) {
                                    request.newUri = destinationUri;
                                }
                                // Caught at the bottom of the while loop, which issues the request
                                // again to the new URI.
                                throw new RedirectException(this);
                            }
                        }
                        // A fresh download must get 200, and a resumed one must get 206.
                        int expectedStartCode = HttpStatus.SC_OK;
                        if (state.continuingDownload) {
                            expectedStartCode = HttpStatus.SC_PARTIAL_CONTENT;
                        }
                        if (statusCode != expectedStartCode) {
                            int errorCode;
                            if (statusCode >= 300 && statusCode < 400) {
                                errorCode = 6;
                            } else {
                                // The server ignored the Range header and sent the full body. That
                                // is reported as status 7 instead of appending the whole file to
                                // the partial data.
                                if (state.continuingDownload && statusCode == HttpStatus.SC_OK) {
                                    errorCode = 7;
                                } else {
                                    errorCode = statusCode;
                                }
                            }
                            throw new StopRequestException(this, errorCode, "http error " + statusCode);
                        }

                        Header header = response.getFirstHeader("Content-Disposition");
                        if (header != null) {
                            state.headerContentDisposition = header.getValue();
                        }
                        header = response.getFirstHeader("Content-Location");
                        if (header != null) {
                            state.headerContentLocation = header.getValue();
                        }
                        String transferEncoding = null;
                        header = response.getFirstHeader("Transfer-Encoding");
                        if (header != null) {
                            transferEncoding = header.getValue();
                        }
                        // Content-Length is read only when no Transfer-Encoding header is present.
                        if (transferEncoding == null) {
                            header = response.getFirstHeader("Content-Length");
                            if (header != null) {
                                if (state.continuingDownload) {
                                    // When resuming, the total is the remaining length plus what
                                    // is on disk. For example, 1000 bytes on disk and a
                                    // Content-Length of 4000 give 5000.
                                    state.headerContentLength = String.valueOf(Long.parseLong(header.getValue()) + state.bytesSoFar);
                                } else {
                                    state.headerContentLength = header.getValue();
                                }
                                // A value that is not a number throws NumberFormatException, which
                                // the Throwable handler maps to status 11.
                                downloadInfo.totalBytes = Long.parseLong(state.headerContentLength);
                            }
                        }

                        // A chunked response without a length is accepted; any other response
                        // lacking a length is refused.
                        boolean noSizeInfo = state.headerContentLength == null && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"));
                        if (noSizeInfo) {
                            throw new StopRequestException(this, 2, "can't know size of download, giving up");
                        }
                        if (!state.continuingDownload) {
                            try {
                                // A fresh download opens the temp file without append, so it
                                // starts empty.
                                request.stream = new FileOutputStream(request.tempFilename);
                            } catch (FileNotFoundException exc) {
                                throw new StopRequestException(this, 1, exc.getMessage(), exc);
                            }

                            checkNetwork();
                        }
                        InputStream entityStream = getResponseStream(request, response);
                        transferData(request, state, buffer, entityStream);
                        break;
                    } catch (RedirectException exc) {
                        // repeat the request with the redirected URI
                    } finally {
                        // Runs on every path, including redirects where the body is never read, so
                        // the connection is always released before the next pass.
                        get.abort();
                    }
                }

                // A second append-mode stream is opened only to sync the file's descriptor before
                // the rename; any failure here is logged and the code goes on.
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(request.tempFilename, true);
                    fileOutputStream.getFD().sync();
                } catch (Exception e) {
                    Log.w(TAG, e);
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }
                    }
                }

                // After the rename the final file exists, which is what the skip check at the top
                // of the loop tests on later runs.
                new File(request.tempFilename).renameTo(new File(request.finalFilename));
                closeOutput(request);

                // Progress advances by the declared size, not by the bytes actually received.
                downloadInfo.completedBytes += fileSize;

                crcManager.finish();
                boolean crcVerified = crcManager.isValid();
                if (!crcVerified) {
                    // Removing the final file on a mismatch means a later run fetches that item
                    // again; this run goes on to the next item.
                    new File(request.finalFilename).delete();
                }

                crcOK &= crcVerified;
            }

            // Reached only when every item has been skipped or transferred without an exception.
            finalStatus = 200;

        } catch (StopRequestException error) {
            if (error.getMessage() != null) {
                Log.w(TAG, error.getMessage());
            }
            // The status the helper methods chose, for example 9 for a pause or 10 for a cancel.
            finalStatus = error.status;

            downloadInfo.errorMessage = getErrorMessage(finalStatus);

        } catch (Throwable error) {
            Log.w(TAG, error);
            // Any other failure, such as a parse error or a runtime exception, maps to status 11.
            finalStatus = 11;

            downloadInfo.errorMessage = getErrorMessage(11);

        } finally {
            if (wakeLock != null) {
                wakeLock.release();
            }
            downloadInfo.active = false;

            if (request != null) {
                // Closes a stream left open when an exception interrupted a transfer.
                closeOutput(request);
            }

            downloadInfo.status = finalStatus;
            downloadInfo.crcValid = crcOK;

            if (finalStatus != 200) {
                // Runs for every outcome other than 200, including pause and cancel.
                crcManager.onFailure(context);
            }

            synchronized (downloadInfo) {
                // onThreadFinished is skipped only when the status is 4, failureCount is at most 3
                // and no pause was requested (control is not 1). In every other case the thread
                // reports itself finished.
                if (downloadInfo.control == 1 ||
                        downloadInfo.status != 4 ||
                        downloadInfo.failureCount > 3) {
                    downloadInfo.onThreadFinished();
                }
            }
        }
    }

    /**
     * With an active network, returns 4 and marks the request as counting a retry while
     * failureCount is below 3, or returns 2 from then on. With no active network it returns 3.
     */
    private int computeRetryCode(DownloadRequest request) {
        int forbidRetryCode = 3;
        if (systemFacade.getActiveNetwork() != null) {
            if (downloadInfo.failureCount < 3) {
                request.countRetry = true;
                return 4;
            } else {
                return 2;
            }
        }
        return forbidRetryCode;
    }

    private InputStream getResponseStream(DownloadRequest request, HttpResponse response) throws StopRequestException {
        try {
            return response.getEntity().getContent();
        } catch (IOException e) {
            throw new StopRequestException(this, computeRetryCode(request), e.getMessage(), e);
        }
    }

    /**
     * Statuses 2 and 4 depend on the network state at the time of the call: connected gives the
     * web-site error and anything else gives no-connection. Unlisted statuses, HTTP codes among
     * them, get the web-site error.
     */
    private String getErrorMessage(int status) {
        int resId;
        switch (status) {
            case 2:
            case 4:
                NetworkInfo.State state = systemFacade.getNetworkState();
                if (state != null && state == NetworkInfo.State.CONNECTED) {
                    resId = R.string.status_message_web_site_error;
                } else {
                    resId = R.string.status_message_no_network_connection;
                }
                break;

            case 3:
                resId = R.string.status_message_no_network_connection;
                break;

            case 5:
            case 6:
            case 8:
            case 11:
                resId = R.string.status_message_web_site_error;
                break;

            case 1:
                resId = R.string.status_message_sd_card_error;
                break;

            default:
                resId = R.string.status_message_web_site_error;
                break;

        }

        return context.getString(resId);
    }

    /**
     * An IllegalArgumentException from the client maps to status 2; I/O failures go through
     * computeRetryCode.
     */
    private HttpResponse executeRequest(DownloadRequest request, HttpClient client, HttpGet requestBase) throws StopRequestException {
        try {
            return client.execute(requestBase);
        } catch (IllegalArgumentException ex) {
            throw new StopRequestException(this, 2, ex.getMessage(), ex);
        } catch (IOException ex) {
            throw new StopRequestException(this, computeRetryCode(request), ex.getMessage(), ex);
        }
    }

    /**
     * Only network status 1 passes. Statuses 3 and 4 fail with the retryable 4, and any other
     * value fails with 3.
     */
    private void checkNetwork() throws StopRequestException {
        int networkStatus = downloadInfo.getNetworkStatus();
        if (networkStatus != 1) {
            int status = 3;
            if (networkStatus == 3
                    || networkStatus == 4) {
                status = 4;
            }
            throw new StopRequestException(this, status, "no network connection available");
        }
    }

    /**
     * Returns the count of bytes read, or -1 at the end of the stream.
     */
    private int readChunk(final DownloadRequest request, byte[] buffer, InputStream entityStream) throws StopRequestException {
        try {
            return entityStream.read(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();

            throw new StopRequestException(this, computeRetryCode(request), ex.getMessage(), ex);

        }
    }

    private void transferData(final DownloadRequest request, TransferState state, byte[] buffer, InputStream entityStream) throws StopRequestException {

        for (; ; ) {
            int readLength = readChunk(request, buffer, entityStream);
            if (readLength == -1) {
                // At the end of the stream, a known length that differs from the bytes written is
                // treated as a dropped connection. A chunked body with no length ends without this
                // check.
                boolean bContentIncompleted = (state.headerContentLength != null && state.bytesSoFar != Long.parseLong(state.headerContentLength));
                if (bContentIncompleted) {
                    throw new StopRequestException(this, computeRetryCode(request), "closed socket before end of file");
                }
                break;
            }
            request.gotData = true;

            try {
                // Opens the temp file in append mode if no stream is open, so written bytes always
                // add to what is on disk.
                if (request.stream == null)
                    request.stream = new FileOutputStream(request.tempFilename, true);
                request.stream.write(buffer, 0, readLength);
            } catch (IOException ex) {
                throw new StopRequestException(this, 1, ex.getMessage(), ex);
            }

            // The CRC is fed only the bytes just written, in the same order as in the file.
            crcManager.update(buffer, readLength);

            state.bytesSoFar += readLength;

            updateProgress(false, state);

            // Checked under downloadInfo's lock after every chunk. A pause first writes the final
            // progress values, then stops with status 9.
            synchronized (downloadInfo) {
                if (downloadInfo.control == 1) {
                    updateProgress(true, state);
                    throw new StopRequestException(this, 9, "download paused by owner");
                }
            }

            // Read without the lock, once per chunk.
            if (downloadInfo.status == 10) {
                throw new StopRequestException(this, 10, "download canceled");
            }
        }
    }

    private void updateProgress(boolean finalChunk, TransferState state) {
        long now = System.currentTimeMillis();
        // Throttling: a non-final update needs more than 4096 new bytes and more than 1.5 s since
        // the last one. For example, 5000 bytes after 1 s waits, and the same after 2 s reports.
        boolean updateCurrent = finalChunk
                || state.bytesSoFar - state.bytesNotified > 4096 && now - state.timeLastNotification > 1500L;

        if (updateCurrent) {
            if (finalChunk) {
                // A final update writes the fields directly, while a regular one goes through
                // reportProgress.
                downloadInfo.currentBytes = state.bytesSoFar;
                downloadInfo.overallBytes = downloadInfo.completedBytes + state.bytesSoFar;
            } else {
                downloadInfo.reportProgress(state.bytesSoFar);
            }
            state.bytesNotified = state.bytesSoFar;
            state.timeLastNotification = now;
        }
    }

    /**
     * Sets the field to null after closing, so later callers reopen the file instead of reusing a
     * closed stream; close errors are ignored.
     */
    private static void closeOutput(DownloadRequest request) {
        try {
            if (request.stream != null) {
                request.stream.close();
                request.stream = null;
            }
        } catch (IOException ignored) {
        }
    }
}
