/*
 * Drives BaseLoaderService through Robolectric against a local BaseFileServer that serves the
 * sample bases; the server's address is stored in the default preferences so that the download
 * URLs point at it. Each test starts the service with a one-item DownloadData list, waits for the
 * next result, and checks the last broadcast that is not an update, the files on storage and the
 * server's request log, whose entries read file, Range header and status. The tests cover the
 * catalogue's sizes and CRCs, completion and skip, cancel and resume with 206, refused resumes,
 * bodies of unknown length, redirects, 503 retries, bad CRCs and a missing network.
 */
package com.evrivo.core.loadbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.evrivo.noreg.oxford.base_5322.english_arabic.DownloadScreensTest;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;
import com.evrivo.noreg.oxford.base_5322.english_arabic.SampleBases;
import com.evrivo.server.BaseFileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

/** The service and DownloadThread against the stand-in base server over the sample bases. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseLoaderServiceTest {
    private static final String SOUND = "sound_enUK";
    private BaseFileServer server;
    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new BaseFileServer(SampleBases.DATA, 0);
        // commit writes synchronously, so the address is in place before the service reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(BaseManager.KEY_BASE_SERVER, server.getAddress()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a fresh DownloadData for one base on each call, so fields such as loaded reflect what
     * is on storage at that moment.
     */
    private DownloadData data(String id) {
        return (DownloadData) new DownloadDataManager(context).getDownloads(Collections.singletonList(id)).get(0);
    }

    private void start(Intent intent) {
        // Each call builds a new service instance and delivers the intent through onStartCommand
        // with start id 1.
        Robolectric.buildService(BaseLoaderService.class, intent).create().startCommand(0, 1);
    }

    private static Intent download(DownloadData data) {
        return new Intent().putParcelableArrayListExtra("data", new ArrayList<DownloadData>(Collections.singletonList(data)));
    }

    /** Runs the download to its end and returns the last broadcast that is not a progress update. */
    private Intent run(DownloadData data) throws InterruptedException {
        // Taking the result count before starting means that a result sent quickly is still caught
        // by the wait.
        int before = DownloadScreensTest.results();
        start(download(data));
        return awaitResult(before);
    }

    /** The result of the run started after {@code before} results had been sent. */
    private Intent awaitResult(int before) throws InterruptedException {
        DownloadScreensTest.awaitResult(before);
        // Scans broadcasts from the newest back, skipping UPDATE actions; the loop has no lower
        // bound, so the wait must have produced at least one other broadcast.
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        for (int i = sent.size() - 1; ; i--) {
            if (!sent.get(i).getAction().endsWith("UPDATE")) {
                return sent.get(i);
            }
        }
    }

    private static String action(Intent intent) {
        // Keeps the text after the last underscore, so an action ending in _COMPLETE gives
        // COMPLETE.
        return intent.getAction().substring(intent.getAction().lastIndexOf('_') + 1);
    }

    @Test
    public void catalogueHoldsTheSizesAndCrcsOfTheSampleFiles() throws Exception {
        for (Object item : BaseManager.getInstance(context).getBases()) {
            BaseManager.Base base = (BaseManager.Base) item;
            byte[] bytes = Files.readAllBytes(new File(SampleBases.DATA, base.fileName).toPath());
            CRC32 crc = new CRC32();
            crc.update(bytes);
            // base.id serves as the failure message, naming the base whose size or CRC32 differs
            // from the bytes on disk.
            assertEquals(base.id, bytes.length, base.size);
            assertEquals(base.id, crc.getValue(), base.crc);
            if (base.type == BaseManager.BaseType.SOUND) {
                // Sound bases also need a string resource named after the id plus _size that holds
                // the same size; getIdentifier yields 0 when it is absent, and getString then
                // throws.
                int sizeStringId = context.getResources().getIdentifier(base.id + "_size", "string", context.getPackageName());
                assertEquals(String.valueOf(base.size), context.getString(sizeStringId));
            }
        }
    }

    @Test
    public void wholeDownloadWithGoodCrcIsRenamedAndThenSkipped() throws Exception {
        DownloadData data = data(SOUND);
        Intent result = run(data);
        assertEquals("COMPLETE", action(result));
        assertTrue(result.getBooleanExtra("validCRC", false));
        assertEquals(data.size, new File(data.path).length());
        // The part file was renamed to the final path rather than left beside it.
        assertFalse(new File(data.path + DownloadData.TEMP_SUFFIX).exists());
        assertEquals(data.size, data(SOUND).loaded);

        assertEquals("COMPLETE", action(run(data(SOUND))));
        // Only the first run's request reached the server: a base already complete on storage is
        // reported COMPLETE without downloading.
        assertEquals(1, server.log.size());

        // An empty part left by an earlier attempt is dropped and the file loaded anew.
        new File(data.path).delete();
        Files.write(new File(data.path + DownloadData.TEMP_SUFFIX).toPath(), new byte[0]);
        assertTrue(run(data(SOUND)).getBooleanExtra("validCRC", false));
        assertEquals(data.size, new File(data.path).length());
    }

    /** Starts the download of a base slowly, cancels it after its first bytes and returns its part. */
    private File cancelPartway(String id) throws InterruptedException {
        // Slowing the transfer gives the cancel time to arrive while the file is still partial.
        server.slow(id + ".txt");
        DownloadData data = data(id);
        File temp = new File(data.path + DownloadData.TEMP_SUFFIX);
        int before = DownloadScreensTest.results();
        start(download(data));
        // Polls every 10 ms, for about one second at most, until the first bytes reach the part
        // file.
        for (int i = 0; i < 100 && temp.length() == 0; i++) {
            Thread.sleep(10);
        }
        // A second start with the cancel extra stops the running download, which then reports
        // PAUSED.
        start(new Intent().putExtra("cancel", true));
        assertEquals("PAUSED", action(awaitResult(before)));
        return temp;
    }

    @Test
    public void cancelKeepsThePartAndARestartResumesItWith206() throws Exception {
        DownloadData data = data(SOUND);
        long part = cancelPartway(SOUND).length();
        // The part holds some but not all of the bytes, no final file exists yet, and loaded
        // counts the part.
        assertTrue(part > 0 && part < data.size);
        assertFalse(new File(data.path).exists());
        assertEquals(part, data(SOUND).loaded);
        // Another base stopped meanwhile keeps its own CRC state.
        cancelPartway("sound_enUS");

        // Broadcasts sent before the resume are counted so that the sublist below covers only the
        // resumed run.
        int sent = shadowOf(context).getBroadcastIntents().size();
        Intent result = run(data(SOUND));
        assertEquals("COMPLETE", action(result));
        assertTrue(result.getBooleanExtra("validCRC", false));
        // Log entry 0 is the first SOUND request and entry 1 the sound_enUS one, so entry 2 is the
        // resume; with a 4096-byte part it would read sound_enUK.txt bytes=4096- -> 206.
        assertEquals(SOUND + ".txt bytes=" + part + "- -> 206", server.log.get(2));
        assertEquals(data.size, new File(data.path).length());
        // The resumed run's 1 KB pieces gave one progress update: updates are throttled.
        List<Intent> resumed = shadowOf(context).getBroadcastIntents().subList(sent, shadowOf(context).getBroadcastIntents().size());
        assertEquals(1, resumed.stream().filter(intent -> action(intent).equals("UPDATE")).count());
    }

    @Test
    public void aWholeFileSentToARangeRequestStopsTheResume() throws Exception {
        // The server answers range requests with the whole file and status 200.
        server.ignoreRange(SOUND + ".txt");
        DownloadData data = data(SOUND);
        File temp = new File(data.path + DownloadData.TEMP_SUFFIX);
        temp.getParentFile().mkdirs();
        // A 100-byte part makes the service ask for bytes=100-.
        Files.write(temp.toPath(), new byte[100]);
        Intent result = run(data);
        assertEquals("ERROR", action(result));
        assertEquals(context.getString(R.string.status_message_web_site_error), result.getStringExtra("errorMessage"));
        assertEquals(Collections.singletonList(SOUND + ".txt bytes=100- -> 200"), server.log);
        // The service stops with an error after that single request and leaves the part as it was
        // instead of appending the whole file to it.
        assertEquals(100, temp.length());
    }

    @Test
    public void aResponseWithoutLengthOrChunksStops() throws Exception {
        // A bare loopback socket with a backlog of 1 accepts one connection, sends an HTTP/1.0 200
        // with neither Content-Length nor chunked encoding, and closes.
        ServerSocket bare = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = bare.accept()) {
                socket.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nno length".getBytes(StandardCharsets.US_ASCII));
            } catch (IOException ignored) {
            }
        }).start();
        DownloadData data = data(SOUND);
        data.url = "http://localhost:" + bare.getLocalPort() + "/" + SOUND + ".txt";
        Intent result = run(data);
        bare.close();
        assertEquals("ERROR", action(result));
        assertEquals(context.getString(R.string.status_message_web_site_error), result.getStringExtra("errorMessage"));
        // Nothing was saved under the final path.
        assertFalse(new File(data.path).exists());
    }

    @Test
    public void redirectIsFollowed() throws Exception {
        // The relative target ../ resolves against old/ to the real file.
        server.redirect("old/" + SOUND + ".txt", 302, "../" + SOUND + ".txt");
        DownloadData data = data(SOUND);
        data.url = server.getAddress() + "old/" + SOUND + ".txt";
        assertTrue(run(data).getBooleanExtra("validCRC", false));
        assertEquals(data.size, new File(data.path).length());

        // A loop stops after 5 redirects.
        new File(data.path).delete();
        server.log.clear();
        server.redirect("loop.txt", 301, "loop.txt");
        data.url = server.getAddress() + "loop.txt";
        assertEquals("ERROR", action(run(data)));
        // Six requests are logged: the first one plus five followed redirects.
        assertEquals(6, server.log.size());
    }

    @Test
    public void unavailableIsRetriedThenSucceeds() throws Exception {
        // The first request gets 503 and the retry gets 200; null in the log means that no Range
        // header was sent.
        server.unavailable(SOUND + ".txt", 1, "10");
        Intent result = run(data(SOUND));
        assertEquals("COMPLETE", action(result));
        assertEquals(SOUND + ".txt null -> 503", server.log.get(0));
        assertEquals(SOUND + ".txt null -> 200", server.log.get(1));

        server.log.clear();
        server.unavailable("sound_enUS.txt", 4, "10");
        assertEquals("ERROR", action(run(data("sound_enUS"))));
        // After four 503 answers in a row the service gives up, having made four requests.
        assertEquals(4, server.log.size());
    }

    @Test
    public void badCrcDeletesTheFile() throws Exception {
        DownloadData data = data(SOUND);
        // Raising the expected CRC by one ensures it cannot match the downloaded bytes.
        data.crc++;
        Intent result = run(data);
        assertEquals("COMPLETE", action(result));
        // With a default of true, the assertion passes only if false was actually sent; the run
        // still ends COMPLETE, but the file is deleted.
        assertFalse(result.getBooleanExtra("validCRC", true));
        assertFalse(new File(data.path).exists());
    }

    @Test
    public void noNetworkStopsWithItsMessage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Application.CONNECTIVITY_SERVICE);
        // With no active network info the service fails before contacting the server, as the empty
        // log shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent result = run(data(SOUND));
        assertEquals("ERROR", action(result));
        assertEquals(context.getString(R.string.status_message_no_network_connection), result.getStringExtra("errorMessage"));
        assertTrue(server.log.isEmpty());
    }
}
