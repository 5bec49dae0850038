/*
 * Serves licence text from a local HttpServer on a free port and checks how SettingInfoLicenseView
 * loads it: plain, gzip-encoded, cut off mid-stream and 404. open starts the activity with the URL
 * in EXTRA_PATH and polls until the loadTask field is null. It idles the main looper on each pass
 * so the task's result can be posted back. Each test gets its own server, started in setUp and
 * stopped in tearDown.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mycompany.app.main.MainTxtAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingInfoLicenseViewTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which open reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plain", exchange -> {
            // The spaces and the final newline test two things: lines are trimmed, and the text
            // after the last newline becomes an empty line.
            byte[] body = "  MIT License \nCopyright\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/gzip", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // try-with-resources closes the GZIP stream before the bytes are taken, which writes
            // the gzip trailer. Without it the body would be an incomplete stream.
            try (OutputStream zip = new GZIPOutputStream(bytes)) {
                zip.write("Apache License\nVersion 2.0".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private SettingInfoLicenseView open(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingInfoLicenseView.class)
                .putExtra("EXTRA_PATH", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        SettingInfoLicenseView view = Robolectric.buildActivity(SettingInfoLicenseView.class, intent)
                .setup().get();
        // Waits up to ten seconds for the load. Each pass sleeps 10 ms for the worker and then
        // runs queued main-thread messages.
        long end = System.currentTimeMillis() + 10000;
        while (view.loadTask != null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted as the loop ended. assertNull then fails the test if
        // the load never finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.loadTask);
        return view;
    }

    @Test
    public void showsTheLicenceTextPlainOrGzipped() throws Exception {
        SettingInfoLicenseView plain = open("/plain");
        assertEquals(Arrays.asList("MIT License", "Copyright", ""),
                ((MainTxtAdapter) plain.listView.getAdapter()).mLines);
        SettingInfoLicenseView gzip = open("/gzip");
        assertEquals(Arrays.asList("Apache License", "Version 2.0", ""),
                ((MainTxtAdapter) gzip.listView.getAdapter()).mLines);
    }

    @Test
    public void cutOffLoadEndsAndHidesTheCover() throws Exception {
        // the connection drops partway: the gzip body ends before its data does
        server.createContext("/cut", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (OutputStream zip = new GZIPOutputStream(bytes)) {
                zip.write("Apache License\nVersion 2.0\n".getBytes(StandardCharsets.UTF_8));
            }
            // Dropping the last 12 bytes removes the 8-byte gzip trailer and 4 bytes of compressed
            // data before it, so the reader reaches end of stream early.
            byte[] body = Arrays.copyOf(bytes.toByteArray(), bytes.size() - 12);
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // The declared length matches the shortened body, so the HTTP response is complete and
            // only the gzip stream is short.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        SettingInfoLicenseView view = open("/cut");
        // Only the end of loading and the hidden cover view are asserted; no line content is
        // checked.
        assertEquals(View.GONE, view.loadView.getVisibility());
    }

    @Test
    public void failedLoadShowsNothingAndHidesTheCover() throws Exception {
        SettingInfoLicenseView view = open("/missing");
        // No adapter is set when the server answers 404.
        assertNull(view.listView.getAdapter());
        assertEquals(View.GONE, view.loadView.getVisibility());
    }
}
