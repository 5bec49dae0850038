/*
 * Drives the download service MainDownSvc end to end against a local HTTP server whose answers
 * each test shapes through shared fields. bodies replaces a path's body, missing marks paths that
 * answer 404, cutOnce makes one answer break off halfway, and ranges decides whether Range
 * requests are honoured. Tests queue work through MainUtil.startDownload, MainApp or the list
 * dialog. runService then feeds every start intent to a freshly built service and polls until its
 * queue is empty. Results are read back from the download folder and from DbBookDown rows counted
 * with rows; DownDialogTest reuses both helpers.
 */
package com.mycompany.app.down;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.EditorInfo;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.dialog.DialogDownList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    HttpServer server;
    String base;
    File down;
    /**
     * Every path the server was asked for, in order. The handler runs on server threads, so reads
     * and writes lock on the list.
     */
    final List<String> requested = new ArrayList<>();
    /** Bodies a test serves at given paths. */
    final Map<String, byte[]> bodies = new HashMap<>();
    /** Paths holding this answer 404. */
    volatile String missing = "missing";
    /** Paths whose first answer breaks off halfway through the body. */
    final Set<String> cutOnce = ConcurrentHashMap.newKeySet();
    /** Whether a Range request gets the rest of the body (206); else it gets the whole body. */
    volatile boolean ranges;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (requested) {
                requested.add(path);
            }
            byte[] body = ("body of " + path).getBytes(StandardCharsets.UTF_8);
            // A substring match: with missing = "late", any path containing "late" fails. The
            // default "missing" makes /missing.bin answer 404.
            int code = path.contains(missing) ? 404 : 200;
            // A finished playlist (ENDLIST) of three 4-second segments, seg0.ts to seg2.ts, named
            // relative to /hls/.
            if (path.equals("/hls/index.m3u8")) {
                body = ("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4,\nseg0.ts\n#EXTINF:4,\nseg1.ts\n"
                        + "#EXTINF:4,\nseg2.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/hls/") && !path.matches("/hls/seg[0-2]\\.ts")
                    || path.startsWith("/ts/") && !path.matches("/ts/part[0-2]\\.ts")) {
                // Any other name under /hls/ or /ts/ answers 404. A /ts/ run therefore has only
                // part0.ts to part2.ts, and the split-parts test expects exactly those three in
                // the merged file.
                code = 404;
            }
            // A test's own body replaces the default or playlist body but keeps the status worked
            // out above.
            if (bodies.containsKey(path)) {
                body = bodies.get(path);
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (ranges && code == 200 && range != null) {
                // The offset is every digit of the header run together. For example, "bytes=16-"
                // gives 16, and a 32-byte body is sent from byte 16 as 16 bytes with 206.
                body = Arrays.copyOfRange(body, Integer.parseInt(range.replaceAll("\\D", "")), body.length);
                code = 206;
            }
            // Only a 200 answer is cut, and remove makes this happen once per path, so the next
            // request for it is answered in full. With length 0 the response is chunked; the
            // client gets half the body and then a broken connection.
            if (code == 200 && cutOnce.remove(path)) {
                exchange.sendResponseHeaders(code, 0);
                OutputStream out = exchange.getResponseBody();
                out.write(body, 0, body.length / 2);
                out.flush();
                throw new IOException("connection dropped");
            }
            // Length -1 sends a 404 with no body; 2xx answers announce their full length.
            exchange.sendResponseHeaders(code, code / 100 == 2 ? body.length : -1);
            if (code / 100 == 2) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        down = tmp.newFolder("down");
        // A static preference, reset for each test so every download lands in its own temporary
        // folder.
        PrefPath.mUriDown = down.getPath();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the service started last with its start intent, then waits until its queue is done. */
    public static void runService(Application app) throws Exception {
        Intent intent;
        List<Intent> intents = new ArrayList<>();
        // Collects every start intent queued so far, so several downloads queued before this call
        // all run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            intents.add(intent);
        }
        // Fails the test if nothing started the service.
        assertFalse(intents.isEmpty());
        // A single service instance receives each intent in order, with start id 1 each time.
        MainDownSvc svc = Robolectric.buildService(MainDownSvc.class).create().get();
        for (Intent start : intents) {
            assertEquals(MainDownSvc.class.getName(), start.getComponent().getClassName());
            svc.onStartCommand(start, 0, 1);
        }
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds until downList is empty, reading it under svc.lock because
        // the service's own threads change it. The final idle runs anything posted as the queue
        // emptied.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (svc.lock) {
                if (svc.downList.isEmpty()) {
                    break;
                }
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts DbBookDown rows for a path with a given status. In these tests, 4 follows a saved
     * download and 5 a failed one; for example, rows(path, 4) is 1 once the file is saved.
     */
    static int rows(String path, int status) {
        Cursor cursor = DbBookDown.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query(DbBookDown.TABLE, null, "_path=? AND _status=?",
                        new String[]{path, String.valueOf(status)}, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void downloadUrlSavesFileAndRecordsIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File good = new File(down, "clip.bin");
        File bad = new File(down, "gone.bin");
        // Both downloads are queued before the service runs, so one run handles a success and a
        // 404 together.
        assertTrue(MainUtil.startDownload(activity, good.getPath(), null, base + "/clip.bin", null, null, null));
        assertTrue(MainUtil.startDownload(activity, bad.getPath(), null, base + "/missing.bin", null, null, null));
        runService(activity.getApplication());

        assertEquals("body of /clip.bin", new String(Files.readAllBytes(good.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, rows(good.getPath(), 4));
        // the failing url ends failed: no file, a failed row
        assertFalse(bad.exists());
        assertEquals(1, rows(bad.getPath(), 5));
    }

    /** A failed download tried again from the video player (MainApp.retryDown) is saved. */
    @Test
    public void failedDownloadIsRetried() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File file = new File(down, "late.bin");
        // missing = "late" makes /late.bin answer 404 on the first run.
        missing = "late";
        assertTrue(MainUtil.startDownload(activity, file.getPath(), null, base + "/late.bin", null, null, null));
        runService(activity.getApplication());
        assertEquals(1, rows(file.getPath(), 5));

        // Restoring the default lets the retry succeed.
        missing = "missing";
        long id;
        // retryDown takes the row id of the failed download, looked up here by its path.
        try (Cursor cursor = DbBookDown.getInstance(activity).getReadableDatabase().query(DbBookDown.TABLE,
                new String[]{"_id"}, "_path=?", new String[]{file.getPath()}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            id = cursor.getLong(0);
        }
        ((MainApp) activity.getApplication()).retryDown(id, false);
        runService(activity.getApplication());

        assertEquals("body of /late.bin", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // After the retry, the path has one finished row and no failed one.
        assertEquals(1, rows(file.getPath(), 4));
        assertEquals(0, rows(file.getPath(), 5));
    }

    /**
     * A torrent download chosen in the url dialog reaches the service, which fetches the .torrent
     * file for its torrent session; one that can't be read (here, not a torrent) ends failed and
     * leaves no part folder.
     */
    @Test
    public void torrentDownloadRunsThroughTheTorrentSession() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // item.path is the target path the service records and the test checks.
        MainUri.UriItem item = MainUri.createUriItem(activity, down.getPath(), null, "movie.mkv");
        ((MainApp) activity.getApplication()).startDown("torrent:" + base + "/broken.torrent", base + "/page", item, true);
        runService(activity.getApplication());

        synchronized (requested) {
            // The service fetched the .torrent file from the server itself.
            assertTrue(requested.contains("/broken.torrent"));
        }
        assertFalse(new File(item.path).exists());
        assertEquals(1, rows(item.path, 5));
        // Part folders are named down_ in the cache directory; none may be left after the failure.
        File[] parts = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("down_"));
        assertEquals(0, parts == null ? 0 : parts.length);
    }

    /** Stopping every download ends a torrent that is still waiting for its peers, and empties the queue. */
    @Test
    public void stopAllEndsARunningTorrent() throws Exception {
        // Built directly and fed through addDown, so no start intent is involved.
        MainDownSvc svc = Robolectric.buildService(MainDownSvc.class).create().get();
        File out = new File(down, "movie.mkv");
        MainDownSvc.DownItem item = svc.addDown("torrent:magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567",
                out.getPath(), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects state 1 here, the state the item holds while its torrent waits for
        // peers.
        assertEquals(1, item.state);
        // Sends message what 10 to the service's messenger; the loop then waits up to 10 seconds
        // for downList to empty.
        svc.messenger.send(Message.obtain(null, 10));
        long end = System.currentTimeMillis() + 10000;
        boolean empty = false;
        while (!empty && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            synchronized (svc.lock) {
                empty = svc.downList.isEmpty();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The service has stopped itself, and the stopped torrent is recorded with failed status
        // 5.
        assertTrue(shadowOf(svc).isStoppedBySelf());
        assertEquals(1, rows(out.getPath(), 5));
    }

    @Test
    public void downloadListSavesEveryImage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> urls = Arrays.asList(base + "/a.png", base + "/b.jpg");
        // The name typed into editText becomes a subfolder of the download folder that holds the
        // images.
        DialogDownList dialog = new DialogDownList(activity, "page", urls, base + "/page", null);
        dialog.show();
        dialog.editText.setText("album");
        dialog.applyView.performClick();
        long end = System.currentTimeMillis() + 5000;
        // The dialog closes after apply. The loop waits up to 5 seconds for that before the
        // service runs the queued images.
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        runService(activity.getApplication());

        File dir = new File(down, "album");
        String[] names = dir.list();
        // dir.list gives no fixed order, hence the sort.
        Arrays.sort(names);
        assertArrayEquals(new String[]{"a.png", "b.jpg"}, names);
        assertEquals("body of /b.jpg", new String(Files.readAllBytes(new File(dir, "b.jpg").toPath()),
                StandardCharsets.UTF_8));
        assertEquals(1, rows(new File(dir, "a.png").getPath(), 4));
    }

    // Enter given twice in the folder field (a hardware key's down and up) saves each image once.
    @Test
    public void downloadListEnteredTwiceSavesEachImageOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> urls = Arrays.asList(base + "/a.png", base + "/b.jpg");
        DialogDownList dialog = new DialogDownList(activity, "page", urls, base + "/page", null);
        dialog.show();
        dialog.editText.setText("album");
        // Two DONE actions in a row stand in for a key's down and up; both reach the dialog.
        dialog.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        long end = System.currentTimeMillis() + 5000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        runService(activity.getApplication());

        File dir = new File(down, "album");
        String[] names = dir.list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"a.png", "b.jpg"}, names);
        // A single finished row for a.png shows that the second Enter did not queue the image
        // again.
        assertEquals(1, rows(new File(dir, "a.png").getPath(), 4));
    }

    @Test
    public void hlsPlaylistSegmentsAreMergedIntoOneFile() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File out = new File(down, "stream.ts");
        assertTrue(MainUtil.startDownload(activity, out.getPath(), null, base + "/hls/index.m3u8", null, null, null));
        runService(activity.getApplication());

        // The three segment bodies are joined in playlist order with nothing between them.
        assertEquals("body of /hls/seg0.tsbody of /hls/seg1.tsbody of /hls/seg2.ts",
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, rows(out.getPath(), 4));
    }

    /** A segment cut off halfway is fetched again; a server that ignores Range sends it whole. */
    @Test
    public void brokenSegmentIsSavedOnceWhenRangeIsIgnored() throws Exception {
        // seg1's first answer breaks off halfway. ranges stays false, so the refetch gets the
        // whole body even if it asks for a range, and the file must not hold the first half twice.
        cutOnce.add("/hls/seg1.ts");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File out = new File(down, "stream.ts");
        assertTrue(MainUtil.startDownload(activity, out.getPath(), null, base + "/hls/index.m3u8", null, null, null));
        runService(activity.getApplication());

        assertEquals("body of /hls/seg0.tsbody of /hls/seg1.tsbody of /hls/seg2.ts",
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, rows(out.getPath(), 4));
    }

    /** An AES-128 stream is saved decrypted: its IV is its 16 bytes, a leading zero one too. */
    @Test
    public void encryptedHlsIsSavedDecrypted() throws Exception {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        // IV bytes 0 to 15, the same bytes as the hex IV in the playlist's key tag, whose first
        // byte is zero.
        byte[] iv = new byte[16];
        for (int i = 0; i < 16; i++) {
            iv[i] = (byte) i;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // 32 bytes, exactly two AES blocks; PKCS5 padding adds a third block, so the segment is 48
        // bytes.
        String plain = "two blocks of a stream's segment";
        bodies.put("/aes/index.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:4\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x000102030405060708090a0b0c0d0e0f\n"
                + "#EXTINF:4,\nseg0.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        // The key is served as its 16 raw bytes.
        bodies.put("/aes/key.bin", key);
        bodies.put("/aes/seg0.ts", cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File out = new File(down, "secret.ts");
        assertTrue(MainUtil.startDownload(activity, out.getPath(), null, base + "/aes/index.m3u8", null, null, null));
        runService(activity.getApplication());

        // The saved file equals the plain text only if each segment was decrypted and its padding
        // removed.
        assertEquals(plain, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, rows(out.getPath(), 4));
    }

    /** A key given by its full address leaves the segments' relative addresses to be resolved. */
    @Test
    public void encryptedHlsWithKeyAtFullAddressIsSaved() throws Exception {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        String plain = "two blocks of a stream's segment";
        // No IV attribute in this key tag, so the segment is encrypted with the zero IV from
        // encrypt.
        bodies.put("/aes/index.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXT-X-KEY:METHOD=AES-128,URI=\""
                + base + "/keys/key.bin\"\n#EXTINF:4,\nseg0.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        // The key sits under /keys/, outside /aes/, so it is reached only through its full
        // address, while seg0.ts still resolves against the playlist's folder.
        bodies.put("/keys/key.bin", key);
        bodies.put("/aes/seg0.ts", encrypt(key, plain));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File out = new File(down, "secret.ts");
        assertTrue(MainUtil.startDownload(activity, out.getPath(), null, base + "/aes/index.m3u8", null, null, null));
        runService(activity.getApplication());

        assertEquals(plain, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, rows(out.getPath(), 4));
    }

    /** An encrypted segment cut off halfway is fetched again from its start, though ranges are served. */
    @Test
    public void brokenEncryptedSegmentIsSavedDecrypted() throws Exception {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        String plain = "two blocks of a stream's segment";
        bodies.put("/aes/index.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n"
                + "#EXTINF:4,\nseg0.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        bodies.put("/aes/key.bin", key);
        bodies.put("/aes/seg0.ts", encrypt(key, plain));
        // The cut leaves 24 of the 48 encrypted bytes. Because ranges are honoured, a resumed
        // request would get only the last 24; the text comes out right only if the segment is
        // decrypted whole from byte 0.
        cutOnce.add("/aes/seg0.ts");
        ranges = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File out = new File(down, "secret.ts");
        assertTrue(MainUtil.startDownload(activity, out.getPath(), null, base + "/aes/index.m3u8", null, null, null));
        runService(activity.getApplication());

        assertEquals(plain, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, rows(out.getPath(), 4));
    }

    /** plain encrypted with AES-128 under key and an all-zero IV, as a key tag without IV means here. */
    static byte[] encrypt(byte[] key, String plain) throws Exception {
        // CBC with PKCS5 padding, matching the cipher used in encryptedHlsIsSavedDecrypted.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void splitPartsAreMergedIntoTheWhole() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File out = new File(down, "parts.ts");
        // The tsfile: prefix on part0.ts makes the service fetch the numbered parts and join them;
        // the server has no part3.ts.
        assertTrue(MainUtil.startDownload(activity, out.getPath(), null, "tsfile:" + base + "/ts/part0.ts", null, null, null));
        runService(activity.getApplication());

        assertEquals("body of /ts/part0.tsbody of /ts/part1.tsbody of /ts/part2.ts",
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, rows(out.getPath(), 4));
    }
}
