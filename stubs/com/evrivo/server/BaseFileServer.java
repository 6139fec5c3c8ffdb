package com.evrivo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the server the app downloads its bases from (words, morphology and sound bases of
 * the catalogue in assets/bases.json): a small HTTP file server over one folder, with Range support.
 * The app reaches it through the base-server address setting (BaseManager.KEY_BASE_SERVER).
 * Tests may also make a path answer with a redirect, with 503 and Retry-After, slowly, or whole to a Range request. Run alone: java com.evrivo.server.BaseFileServer [folder] [port].
 */
public final class BaseFileServer {
    private final HttpServer server;
    private final File root;
    private final Map<String, String[]> redirects = new ConcurrentHashMap<String, String[]>();
    private final Map<String, String> unavailable = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> unavailableCount = new ConcurrentHashMap<String, Integer>();
    private final Map<String, Boolean> slow = new ConcurrentHashMap<String, Boolean>();
    private final Map<String, Boolean> noRange = new ConcurrentHashMap<String, Boolean>();
    /** One line a request: "path range -> status". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public BaseFileServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to put in the base-server setting, ending with a slash. */
    public String getAddress() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers path with the status (301, 302, 303 or 307) and a Location of target. */
    public void redirect(String path, int status, String target) {
        redirects.put(path, new String[]{String.valueOf(status), target});
    }

    /** Answers the next count requests for path with 503 and this Retry-After. */
    public void unavailable(String path, int count, String retryAfter) {
        unavailable.put(path, retryAfter);
        unavailableCount.put(path, count);
    }

    /** Sends path in pieces of 1 KB, 100 ms apart. */
    public void slow(String path) {
        slow.put(path, true);
    }

    /** Answers path whole with 200 even to a Range request, as a server without Range support. */
    public void ignoreRange(String path) {
        noRange.put(path, true);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String range = exchange.getRequestHeaders().getFirst("Range");
        answer(exchange, path, range);
        exchange.close();
    }

    /** Logs the request, then sends the status line and headers. */
    private void send(HttpExchange exchange, String path, String range, int status, long length) throws IOException {
        log.add(path + " " + range + " -> " + status);
        exchange.sendResponseHeaders(status, length);
    }

    private void answer(HttpExchange exchange, String path, String range) throws IOException {
        String[] redirect = redirects.get(path);
        if (redirect != null) {
            exchange.getResponseHeaders().set("Location", redirect[1]);
            send(exchange, path, range, Integer.parseInt(redirect[0]), -1);
            return;
        }
        Integer count = unavailableCount.get(path);
        if (count != null && count > 0) {
            unavailableCount.put(path, count - 1);
            exchange.getResponseHeaders().set("Retry-After", unavailable.get(path));
            send(exchange, path, range, 503, -1);
            return;
        }
        File file = new File(root, path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, path, range, 404, -1);
            return;
        }
        long length = file.length();
        long start = 0;
        int status = 200;
        if (range != null && range.startsWith("bytes=") && !noRange.containsKey(path)) {
            start = Long.parseLong(range.substring(6, range.indexOf('-')));
            if (start >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, path, range, 416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        send(exchange, path, range, status, length - start);
        boolean pause = slow.containsKey(path);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[pause ? 1024 : 8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                out.flush();
                if (pause) {
                    Thread.sleep(100);
                }
            }
        } catch (InterruptedException | IOException e) {
            // the client went away
        }
    }

    public static void main(String[] args) throws IOException {
        BaseFileServer server = new BaseFileServer(new File(args.length > 0 ? args[0] : "stubs/data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving bases at " + server.getAddress());
    }
}
