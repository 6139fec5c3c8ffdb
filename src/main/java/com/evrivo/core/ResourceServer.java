/*
 * Serves registered resources from an IResourceProvider over HTTP on localhost. getInstance keeps
 * one server per provider in a static map; it binds a ServerSocketChannel to the next free port
 * counting up from 4000, then starts a thread that runs run. run accepts connections forever and
 * hands each one to a single-thread executor, so Handler answers requests one at a time.
 * registerResource records a path-to-id entry in resources and returns its URL, and Handler looks
 * up the request path there. shutdownAll closes every socket, which makes accept fail and shuts
 * each executor down.
 */
package com.evrivo.core;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Инкапсулирует Http сервер на порте port, отдает данные о порте для
 * указанного {@link IResourceProvider}'a
 */

public class ResourceServer implements Runnable {

  /**
   * Maps each provider to its server, using the provider's equals and hashCode.
   */
  private static HashMap servers  = new HashMap();
  /**
   * The next port nextPort hands out; it is shared by all servers.
   */
  private static int     basePort = 4000;

  private int            port     = 4000;

  final IResourceProvider provider;
  private ServerSocketChannel serverChannel;
  private ExecutorService       executor;
  /**
   * Maps a request path with a leading slash to the id that is passed to provider.openResource.
   */
  HashMap                 resources;

  private ResourceServer(IResourceProvider provider) {
    this.provider = provider;
    this.executor = Executors.newSingleThreadExecutor();
    this.port = nextPort();
    this.resources = new HashMap();
  }

  public static ResourceServer getInstance(IResourceProvider provider) {
    ResourceServer server = (ResourceServer) servers.get(provider);
    if (server == null) {
      server = new ResourceServer(provider);
      servers.put(provider, server);
      // Retries until a bind succeeds: each failure closes the channel and takes the next port, so
      // if 4000 is busy the server tries 4001.
      boolean freePortFound = false;
      while (!freePortFound) {
        try {
          server.serverChannel = ServerSocketChannel.open();
          server.serverChannel.socket().bind(new InetSocketAddress("localhost", server.port));
          freePortFound = true;
        }
        catch (IOException ioex) {
          try {
            server.serverChannel.close();
          } catch(Exception ignor) {}
          server.port = nextPort();
        }
      }
      new Thread(server).start();
    }
    return server;
  }

  public static void shutdownAll() {
    if (servers != null) {
      for (Iterator iterator = servers.values().iterator(); iterator.hasNext();) {
        ResourceServer server = (ResourceServer) iterator.next();
        try {
          server.serverChannel.socket().close();
        }
        catch (IOException ignore) {}
      }
      servers.clear();
      // Steps basePort back by one but not below 4000; for example, 4003 becomes 4002.
      basePort = Math.max(4000, --basePort);
    }
  }

  private synchronized static int nextPort() {
    return basePort++;
  }

  /**
   * Registering the same id and size twice overwrites the same key. The URL always uses this
   * server's current port.
   */
  public final Uri registerResource(CharSequence resourceId, int width, int height) {
    StringBuilder front = new StringBuilder(resourceId);
    front.append("_").append(width).append("_").append(height).append(".jpg");
    String path = front.toString();
    // The key gets a leading slash and the value drops ".jpg". For example, "7_120_80.jpg" maps
    // "/7_120_80.jpg" to "7_120_80".
    resources.put(((path.startsWith("/") ? "" : "/") + path), path.substring(0, path.length() - 4));
    return new Uri.Builder()
            .scheme("http")
            .encodedAuthority("localhost:" + this.port)
            .appendPath(path)
            .build();
  }

  @Override
  public void run() {
    try {
    while (true) {
          // accept blocks until a client connects; the connection is then queued for the single
          // executor thread.
          executor.execute(new ResourceServer.Handler(this, serverChannel.accept()));
    }
      }
      catch (IOException ex) {
        // Reached once the socket is closed, for example by shutdownAll. shutdown lets queued
        // handlers finish but takes no new tasks.
        this.executor.shutdown();
      }
    }

  /**
   * Answers one HTTP GET on the accepted channel: the resource that the path is registered for,
   * with the provider's MIME type, or 404 when the path is unknown or the provider has no data.
   */
  static final class Handler implements Runnable {
    private final ResourceServer server;
    private final SocketChannel channel;

    Handler(ResourceServer server, SocketChannel channel) {
      this.server = server;
      this.channel = channel;
    }

    @Override
    public void run() {
      try {
        BufferedReader reader = new BufferedReader(new InputStreamReader(Channels.newInputStream(channel), "ISO-8859-1"));
        // "GET /path HTTP/1.1", then the headers up to a blank line.
        String[] request = String.valueOf(reader.readLine()).split(" ");
        // Headers are read and discarded; the loop stops at the blank line or at end of stream.
        for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
        }
        // request[1] is the path. When the stream ends at once, readLine gives null and valueOf
        // turns it into "null", which splits into a single element, so the answer is a 404.
        Object value = request.length > 1 ? server.resources.get(request[1]) : null;
        InputStream data = value == null ? null : server.provider.openResource((String) value);
        // The body is buffered in full so that Content-Length is known before the header is
        // written.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (data != null) {
          byte[] buffer = new byte[8192];
          for (int n = data.read(buffer); n != -1; n = data.read(buffer)) {
            body.write(buffer, 0, n);
          }
          data.close();
        }
        // A 404 carries an empty body with Content-Length 0. Both replies close the connection.
        String head = data == null ? "HTTP/1.0 404 Not Found\r\n"
            : "HTTP/1.0 200 OK\r\nContent-Type: " + server.provider.getMimeType() + "\r\n";
        OutputStream out = Channels.newOutputStream(channel);
        out.write((head + "Content-Length: " + body.size() + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        body.writeTo(out);
        out.flush();
      }
      catch (IOException ignore) {
      }
      finally {
        // The channel is closed on every path, including read and write errors.
        try {
          channel.close();
        }
        catch (IOException ignore) {
        }
      }
    }
  }
}
