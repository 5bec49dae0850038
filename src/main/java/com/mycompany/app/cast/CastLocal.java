/*
 * Serves local files over HTTP so a cast device can fetch them. getUrl opens a server socket on
 * first use and starts a daemon thread that runs serve. It then registers the file in fileMap
 * under a key and returns an address made of the LAN IPv4 address, the port and that key. serve
 * gives each connection its own thread, where answer reads the request head, looks the key up and
 * streams the file. fileMap, localSource and serveThread are guarded by the instance's monitor;
 * release empties them under it, then closes the socket, which ends the accept loop.
 */
package com.mycompany.app.cast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide holder of the local cast source: a small HTTP server that hands local files to a
 * cast device, which can only fetch addresses on the network. It is started when a local file is
 * cast and released whenever no cast device is left.
 */
public class CastLocal {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile CastLocal instance;

    /**
     * The open local source (the server socket) while local files are being cast, else null.
     */
    public Closeable localSource;

    /**
     * The thread that serves the local source, or null.
     */
    public Thread serveThread;

    /**
     * The files handed out, by the path part of their address.
     */
    public final Map<String, String[]> fileMap = new HashMap<>();

    public Context appContext;

    public static CastLocal getInstance() {
        if (instance == null) {
            synchronized (CastLocal.class) {
                if (instance == null) {
                    instance = new CastLocal();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the server unless it runs, and returns the address at which a device fetches path
     * (a file path, file:// or content:// uri) as mimeType; null when the server cannot start.
     */
    public final synchronized String getUrl(Context context, String path, String mimeType) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (localSource == null) {
            try {
                // Port 0 lets the system pick a free port, so after a release and restart the port
                // can differ.
                final ServerSocket server = new ServerSocket(0);
                localSource = server;
                serveThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(server);
                    }
                }, "CastLocal");
                serveThread.setDaemon(true);
                serveThread.start();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        // The key is the hex hash of the full path plus its encoded last segment, e.g. "/sdcard/a
        // b.mp4" gives "/<hex>/a%20b.mp4"; the same path gives the same key, so casting it again
        // replaces its MIME type.
        String key = "/" + Integer.toHexString(path.hashCode()) + "/" + Uri.encode(getName(path));
        fileMap.put(key, new String[]{path, mimeType});
        // The cast holds because getUrl is the only place that sets localSource to a non-null
        // value, and it always sets a ServerSocket.
        int port = ((ServerSocket) localSource).getLocalPort();
        return "http://" + getHostAddress() + ":" + port + key;
    }

    /**
     * Closes the local source and stops its thread. Safe to call repeatedly.
     */
    public final void release() {
        Closeable source;
        Thread thread;
        // The fields are swapped out under the lock, so a concurrent getUrl either sees the old
        // server or starts a new one; closing happens outside the lock.
        synchronized (this) {
            source = localSource;
            thread = serveThread;
            localSource = null;
            serveThread = null;
            fileMap.clear();
        }
        if (source != null) {
            try {
                // Closing makes the blocked accept in serve throw, which ends that thread;
                // connections already being answered keep streaming.
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (thread != null) {
            thread.interrupt();
        }
    }

    private static String getName(String path) {
        String name = Uri.parse(path).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "media" : name;
    }

    /**
     * The device's own IPv4 address on the local network, which a cast device can reach.
     */
    private static String getHostAddress() {
        try {
            // The first up, non-loopback interface with a site-local IPv4 address (10/8,
            // 172.16/12, 192.168/16) wins; IPv6 addresses are passed over.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr instanceof Inet4Address && addr.isSiteLocalAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no such address exists or enumeration fails, e.g. a null enumeration makes
        // Collections.list throw.
        return "127.0.0.1";
    }

    private void serve(ServerSocket server) {
        // isClosed covers a close that lands between two accepts; otherwise the throwing accept
        // ends the loop.
        while (!server.isClosed()) {
            final Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            // One thread per connection, so a long stream doesn't hold up the next request, such
            // as a range request after a seek.
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    answer(socket);
                }
            });
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * Answers one GET or HEAD: the whole file, or from the start of a "bytes=N-" range.
     */
    private void answer(Socket socket) {
        try (Socket sock = socket) {
            InputStream in = sock.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            // Reads one byte at a time until the blank line after the headers or end of stream, so
            // no byte past the head is consumed.
            while ((c = in.read()) != -1) {
                head.append((char) c);
                if (head.length() >= 4 && head.lastIndexOf("\r\n\r\n") == head.length() - 4) {
                    break;
                }
            }
            String[] lines = head.toString().split("\r\n");
            String[] request = lines[0].split(" ");
            OutputStream out = sock.getOutputStream();
            String[] file;
            synchronized (this) {
                // The request target must equal a key exactly, so a query string, a cleared entry
                // or a one-word request line gives 404.
                file = request.length > 1 ? fileMap.get(request[1]) : null;
            }
            if (file == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            long start = 0;
            for (String line : lines) {
                String lower = line.toLowerCase(Locale.US);
                // Only the range start is used: "bytes=100-199" gives 100 and the rest of the file
                // is sent, while "bytes=-500" fails to parse and gives 0.
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String range = lower.substring(lower.indexOf("bytes=") + 6).trim();
                    int dash = range.indexOf('-');
                    try {
                        start = Long.parseLong(range.substring(0, dash < 0 ? range.length() : dash));
                    } catch (NumberFormatException e) {
                        start = 0;
                    }
                }
            }
            try (InputStream data = open(file[0])) {
                long length = getLength(file[0]);
                String type = TextUtils.isEmpty(file[1]) ? "application/octet-stream" : file[1];
                StringBuilder reply = new StringBuilder();
                // With length 1000, start 100 gives 206 with "bytes 100-999/1000" and
                // Content-Length 900; a start at or past the end, or an unknown length of -1,
                // gives 200 with the whole file.
                if (start > 0 && length > start) {
                    reply.append("HTTP/1.1 206 Partial Content\r\n");
                    reply.append("Content-Range: bytes ").append(start).append('-')
                            .append(length - 1).append('/').append(length).append("\r\n");
                    data.skip(start);
                } else {
                    start = 0;
                    reply.append("HTTP/1.1 200 OK\r\n");
                }
                // Without a known size the header is left out, and Connection: close marks the end
                // of the body.
                if (length >= 0) {
                    reply.append("Content-Length: ").append(length - start).append("\r\n");
                }
                reply.append("Content-Type: ").append(type).append("\r\n");
                reply.append("Accept-Ranges: bytes\r\nAccess-Control-Allow-Origin: *\r\n");
                reply.append("Connection: close\r\n\r\n");
                out.write(reply.toString().getBytes(StandardCharsets.US_ASCII));
                if (!"HEAD".equals(request[0])) {
                    byte[] buf = new byte[16384];
                    int n;
                    while ((n = data.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                out.flush();
            }
        } catch (IOException e) {
            // The device closed the connection, e.g. after a seek.
        }
    }

    private InputStream open(String path) throws IOException {
        // A missing context or a null stream becomes an IOException, which answer swallows,
        // closing the connection without a reply.
        if (path.startsWith("content://")) {
            if (appContext == null) {
                throw new IOException("no context");
            }
            InputStream in = appContext.getContentResolver().openInputStream(Uri.parse(path));
            if (in == null) {
                throw new IOException("cannot open " + path);
            }
            return in;
        }
        return new FileInputStream(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
    }

    private long getLength(String path) {
        // -1 stands for unknown: no context, no descriptor, an error, or a provider that reports
        // no length.
        if (path.startsWith("content://")) {
            if (appContext == null) {
                return -1;
            }
            try (android.content.res.AssetFileDescriptor fd = appContext.getContentResolver()
                    .openAssetFileDescriptor(Uri.parse(path), "r")) {
                return fd == null ? -1 : fd.getLength();
            } catch (Exception e) {
                return -1;
            }
        }
        // File.length gives 0 for a missing file, but open has already thrown for that file before
        // this runs.
        return new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path).length();
    }
}
