/*
 * Robolectric tests that drive the browser's downloads end to end against a loopback HTTP server
 * on a free port, which answers every path with "body of " plus the path unless it serves a
 * playlist or the one planned failure. Each test opens /page in setUp and starts a download
 * through the WebView's download listener or the download menu. It then confirms the download
 * dialog and hands the service intents the app queued to a real MainDownSvc, which runRuns until
 * its queue is empty. Finally it checks the saved file's bytes, its DbBookDown row or the result
 * bar. PrefPath.mUriDown is pointed at a fresh temp folder each time, and TrackExtractor stands in
 * for MediaExtractor only in the DASH test.
 */
package com.mycompany.app.web;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MySnackbar;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads from a page: a link's download, the download menu and the page's video list. */
@RunWith(RobolectricTestRunner.class)
public class BrowserDownTest {
    /**
     * Gives each test its own folder, removed after the test, so saved files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Created and started in setUp, stopped in tearDown, so each test gets its own server and
     * port.
     */
    HttpServer server;
    /**
     * Counts requests for /files/once.bin only, because the && stops before getAndIncrement for
     * other paths; the first such request sees 0 and fails, and later ones see 1, 2 and so on and
     * are served.
     */
    AtomicInteger failures = new AtomicInteger();
    /**
     * Scheme, loopback host and the port the server was bound to; the tests build every URL from
     * it.
     */
    String base;
    /**
     * The download folder inside tmp; most tests look up saved files here by name.
     */
    File down;
    WebViewActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and a backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The default body names the path, so a file's contents show which URL filled it:
            // /files/clip.bin gives "body of /files/clip.bin".
            String path = exchange.getRequestURI().getPath();
            byte[] body = ("body of " + path).getBytes(StandardCharsets.UTF_8);
            if (path.equals("/hls/master.m3u8")) {
                // A master playlist with two variants listed low first; the quality test expects
                // 1280x720 before 640x360, so the list it reads is not in playlist order.
                body = ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=2800000,RESOLUTION=1280x720\nhigh.m3u8\n")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/v/DASHPlaylist.mpd")) {
                // One video representation and one separate audio representation, each given by a
                // BaseURL relative to /v/, so the files fetched are /v/DASH_360.mp4 and
                // /v/DASH_audio.mp4 with their default bodies.
                body = ("<?xml version=\"1.0\"?><MPD><Period>"
                        + "<AdaptationSet contentType=\"video\"><Representation width=\"640\" height=\"360\">"
                        + "<BaseURL>DASH_360.mp4</BaseURL></Representation></AdaptationSet>"
                        + "<AdaptationSet contentType=\"audio\"><Representation>"
                        + "<BaseURL>DASH_audio.mp4</BaseURL></Representation></AdaptationSet>"
                        + "</Period></MPD>").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/files/once.bin") && failures.getAndIncrement() == 0) {
                // the server fails this file's first request
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                // Returning here skips the 200 response below, which would fail on an exchange
                // that already sent headers.
                return;
            } else if (path.equals("/hls/high.m3u8")) {
                // A media playlist of two segments closed by ENDLIST; the segments resolve against
                // /hls/, so they carry the default bodies "body of /hls/seg0.ts" and "body of
                // /hls/seg1.ts".
                body = "#EXTM3U\n#EXTINF:4,\nseg0.ts\n#EXTINF:4,\nseg1.ts\n#EXT-X-ENDLIST\n"
                        .getBytes(StandardCharsets.UTF_8);
            }
            // The exact byte length goes out as Content-Length, so clients read the body to its
            // end and no further.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        });
        server.start();
        // Built from the port actually bound, since port 0 was asked for.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        down = tmp.newFolder("down");
        // This static preference is the save folder the app reads; it is set again before every
        // test, so a test that changes it does not leak into the next.
        PrefPath.mUriDown = down.getPath();
        // the page is opened in the browser as a link from another app opens it
        activity = start(launcher().setData(Uri.parse(base + "/page"))).get();
        // The load is first waited for until the tab reports /page, and only then played to its
        // end with a title.
        waitFor(() -> (base + "/page").equals(loaded(activity.nestView)));
        finishLoad(activity.nestView, base + "/page", "Clip page");
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for exchanges in progress.
        server.stop(0);
    }

    /** Runs the download service with the intents started so far, until its queue is done. */
    private static void runService(Application app) throws Exception {
        // getNextStartedService removes each intent it returns, so the loop drains every start
        // queued so far and the next call sees only later ones.
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            intents.add(intent);
        }
        // Fails the test when the step before queued no download, rather than waiting on a service
        // with nothing to do.
        assertFalse(intents.isEmpty());
        // Robolectric records started services but does not run them, so the service is built and
        // given its intents here.
        MainDownSvc svc = Robolectric.buildService(MainDownSvc.class).create().get();
        for (Intent start : intents) {
            // Each queued intent is delivered in order, with flags 0 and start id 1.
            svc.onStartCommand(start, 0, 1);
        }
        waitFor(() -> {
            // downList is read while holding svc.lock; the wait ends once it is empty, which the
            // tests take to mean every queued download has finished.
            synchronized (svc.lock) {
                return svc.downList.isEmpty();
            }
        });
    }

    /** A page's request, as the WebView hands it to the tab's client. */
    private static WebResourceRequest request(String url) {
        // A plain GET for a subresource: not the main frame, no redirect, no user gesture and no
        // headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void linkDownloadIsSavedByTheService() throws Exception {
        WebNestView view = activity.nestView;
        // The arguments are URL, user agent, a Content-Disposition naming clip.bin, MIME type and
        // a length of 20.
        shadowOf(view).getDownloadListener().onDownloadStart(base + "/files/clip.bin", "agent",
                "attachment; filename=clip.bin", "application/octet-stream", 20);
        waitFor(() -> activity.downUrlDialog != null && activity.downUrlDialog.isShowing());
        DialogDownUrl dialog = activity.downUrlDialog;
        // The proposed name comes from the Content-Disposition filename, not from the URL path.
        assertEquals("clip.bin", dialog.editText.getText().toString());

        // Apply closes the dialog, which clears downUrlDialog, and queues the service start that
        // runService picks up.
        dialog.applyView.performClick();
        waitFor(() -> activity.downUrlDialog == null);
        runService(activity.getApplication());

        File file = new File(down, "clip.bin");
        assertEquals("body of /files/clip.bin", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // its one row, kept from its start, ends saved
        try (Cursor cursor = DbBookDown.getInstance(activity).getReadableDatabase().query(DbBookDown.TABLE,
                new String[]{"_status"}, "_path=?", new String[]{file.getPath()}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // A count of 1 means the row made at start was updated rather than joined by a second
            // row, and 4 is the status the finished row holds.
            assertEquals(4, cursor.getInt(0));
        }
        // the browser's result bar tells it, with Open and Share
        waitFor(() -> MainUtil.messageBar != null && MainUtil.messageBar.getParent() == activity.brightLayout2);
        MySnackbar bar = MainUtil.messageBar;
        // Joins the message with the two button labels to check all three at once.
        assertEquals("Download complete Open Share", bar.textView.getText() + " " + bar.firstView.getText()
                + " " + bar.secondView.getText());
        // Share sends the saved file
        bar.secondView.performClick();
        // The started activity wraps the share, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("clip.bin"));
        // the page itself is not among its media, which "Download video" lists
        assertFalse(view.getDownList().contains(base + "/page"));
    }

    // A download the server fails shows "Server error" in the result bar; Restart saves it.
    @Test
    public void failedDownloadIsRestartedFromTheResultBar() throws Exception {
        // Afterwards the failure's result bar is showing.
        failOnce();
        MySnackbar bar = MainUtil.messageBar;
        assertEquals("Server error Resume Restart", bar.textView.getText() + " " + bar.firstView.getText()
                + " " + bar.secondView.getText());
        // The second button is Restart, which queues a fresh start of the download.
        bar.secondView.performClick();
        assertRetriedAndSaved();
    }

    // Resume with the fail guide on shows the guide sheet first; ticked and confirmed, the sheet
    // closes, the guide stays away and the download resumes.
    @Test
    public void failedDownloadIsResumedThroughTheFailGuide() throws Exception {
        // With this preference on, Resume opens the guide sheet before retrying.
        PrefZtwo.guideFail = true;
        failOnce();
        // The first button is Resume.
        MainUtil.messageBar.firstView.performClick();
        waitFor(() -> activity.bottomDialog7 != null && activity.bottomDialog7.isShowing());
        TextView apply = activity.bottomDialog7.findViewById(R.id.apply_view);
        assertEquals("A failed download can be tried again with Resume or Restart. "
                + "Do not show Ok", ((TextView) activity.bottomDialog7.findViewById(R.id.guide_1_text)).getText()
                + " " + ((TextView) activity.bottomDialog7.findViewById(R.id.confirm_text)).getText()
                + " " + apply.getText());
        // Ticking the confirm enables Apply; closing the sheet with it ticked turns guideFail off.
        activity.bottomDialog7.findViewById(R.id.confirm_check).performClick();
        assertTrue(apply.isEnabled());
        apply.performClick();
        // The field is cleared once the sheet is closed.
        assertNull(activity.bottomDialog7);
        assertFalse(PrefZtwo.guideFail);
        assertRetriedAndSaved();
    }

    // Starts /files/once.bin, which the server fails the first time, until its result bar shows.
    private void failOnce() throws Exception {
        // Same start as a link download, but for the path the server fails on its first request.
        shadowOf(activity.nestView).getDownloadListener().onDownloadStart(base + "/files/once.bin", "agent",
                "attachment; filename=once.bin", "application/octet-stream", 20);
        waitFor(() -> activity.downUrlDialog != null && activity.downUrlDialog.isShowing());
        activity.downUrlDialog.applyView.performClick();
        waitFor(() -> activity.downUrlDialog == null);
        runService(activity.getApplication());
        // The failure ends with the result bar attached to the browser's layout, as in the success
        // case.
        waitFor(() -> MainUtil.messageBar != null && MainUtil.messageBar.getParent() == activity.brightLayout2);
    }

    // The retry the bar or sheet asked for runs and saves the file.
    private void assertRetriedAndSaved() throws Exception {
        // peek leaves the intent queued for runService to drain; a removing call here would leave
        // it nothing to run.
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null);
        runService(activity.getApplication());
        // The retry is the second request for once.bin, which the server answers with its body.
        assertEquals("body of /files/once.bin",
                new String(Files.readAllBytes(new File(down, "once.bin").toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The download menu opens over the page; its "Download video" row offers the page's HLS list,
     * caught as the page asked for it, by its qualities; a quality picked is saved as a video.
     */
    @Test
    public void downloadMenuListsTheQualitiesOfThePagesStream() throws Exception {
        WebNestView view = activity.nestView;
        // Passing the master playlist through the tab's request check records it as media of the
        // page.
        shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request(base + "/hls/master.m3u8"));
        PrefMain.mTopColors = "64";
        // Opens the menu list dialog that the next lines search for the "Download video" row.
        activity.handleMenuItem(2, null);
        waitFor(() -> activity.menuListDialog != null && activity.menuListDialog.listView.getChildCount() > 0);
        // The click goes to the row, the text view's parent, not to the label itself.
        TextView row = (TextView) find(activity.menuListDialog.listView, "Download video");
        ((View) row.getParent()).performClick();
        // the copyright guide comes first; its row and its round check both tick the confirm,
        // Apply is on only while ticked; confirmed, it stays away and the video is looked up
        waitFor(() -> activity.bottomDialog5 != null && activity.bottomDialog5.isShowing());
        View apply = activity.bottomDialog5.findViewById(R.id.apply_view);
        View check = activity.bottomDialog5.findViewById(R.id.confirm_check);
        // Trace: the row tap ticks the confirm, the first check tap unticks it with Apply off, and
        // the second ticks it again with Apply on.
        activity.bottomDialog5.findViewById(R.id.confirm_view).performClick();
        check.performClick();
        assertFalse(apply.isEnabled());
        check.performClick();
        assertTrue(apply.isEnabled());
        assertEquals("Do not show Ok", ((TextView) activity.bottomDialog5.findViewById(R.id.confirm_text)).getText()
                + " " + ((TextView) apply).getText());
        apply.performClick();

        // A non-null adapter marks the end of the playlist lookup that fills the quality list.
        waitFor(() -> activity.downUrlDialog != null && activity.downUrlDialog.downAdapter != null);
        DialogDownUrl dialog = activity.downUrlDialog;
        assertNull(activity.menuListDialog);
        assertFalse(PrefRead.mGuideDown);
        List<String> qualities = new ArrayList<>();
        for (MainDownAdapter.DownListItem item : dialog.downItems) {
            qualities.add(item.title);
        }
        // One row per variant, titled by resolution.
        assertEquals("[1280x720, 640x360]", qualities.toString());
        assertTrue(dialog.listView.isShown());

        // the 1280x720 row, labelled MP4, is saved as its joined segments under an .mp4 name
        dialog.listView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The name is the variant playlist's name, high, with .mp4 in place of .m3u8.
        assertEquals("high.mp4", dialog.editText.getText().toString());
        dialog.applyView.performClick();
        waitFor(() -> activity.downUrlDialog == null);
        runService(activity.getApplication());
        File file = new File(down, "high.mp4");
        // The two segments are joined in playlist order with nothing in between.
        assertEquals("body of /hls/seg0.tsbody of /hls/seg1.ts",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        try (Cursor cursor = DbBookDown.getInstance(activity).getReadableDatabase().query(DbBookDown.TABLE,
                null, "_path=? AND _status=4", new String[]{file.getPath()}, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    /** The text view under root that shows text. */
    private static View find(View root, String text) {
        // Depth-first, in child order; returns the first match, or null when no view under root
        // shows the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads a merged track for the mux: the file at its path is one sample. Robolectric's muxer
     * writes the samples it is given, one after the other, into its file.
     */
    @Implements(MediaExtractor.class)
    public static class TrackExtractor {
        /**
         * Kept so that getTrackFormat can tell an audio path from a video path.
         */
        String path;
        /**
         * The whole file, handed out as the track's only sample.
         */
        byte[] data;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            this.path = path;
            // Reads the entire file at once, so a track is exactly one sample holding all of its
            // bytes.
            data = Files.readAllBytes(new File(path).toPath());
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            // A path ending in "audio" reports AAC stereo at 44100 Hz; any other path reports
            // 640x360 AVC video.
            return path.endsWith("audio") ? MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)
                    : MediaFormat.createVideoFormat("video/avc", 640, 360);
        }

        /**
         * With one track per file there is nothing to select.
         */
        @Implementation
        protected void selectTrack(int index) {
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // offset is ignored, and the whole sample goes in from position 0; a buffer smaller
            // than data would throw BufferOverflowException.
            buffer.clear();
            buffer.put(data);
            return data.length;
        }

        @Implementation
        protected long getSampleTime() {
            // Every sample is at time 0.
            return 0;
        }

        @Implementation
        protected boolean advance() {
            // Reporting no further sample ends each track after one read, so each file adds its
            // bytes once.
            return false;
        }

        @Implementation
        protected void release() {
        }
    }

    // A DASH video whose audio comes separately: both are fetched, and the
    // service's merge muxes the audio into the saved video.
    @Test
    @Config(shadows = TrackExtractor.class)
    public void videoWithSeparateAudioIsSavedWithItsAudio() throws Exception {
        // No Content-Disposition and a length of 0, so the name comes from elsewhere than a
        // header.
        shadowOf(activity.nestView).getDownloadListener().onDownloadStart(base + "/v/DASHPlaylist.mpd",
                "agent", null, "application/octet-stream", 0);
        // m3u8Item is set once the manifest has been read into the dialog.
        waitFor(() -> activity.downUrlDialog != null && activity.downUrlDialog.m3u8Item != null);
        DialogDownUrl dialog = activity.downUrlDialog;
        // Read before Apply, because the dialog is cleared once it closes.
        String name = dialog.editText.getText().toString();
        dialog.applyView.performClick();
        waitFor(() -> activity.downUrlDialog == null);
        runService(activity.getApplication());
        // Video bytes and then audio bytes, the order in which the muxer was handed the two
        // samples.
        assertEquals("body of /v/DASH_360.mp4body of /v/DASH_audio.mp4",
                new String(Files.readAllBytes(new File(down, name).toPath()), StandardCharsets.UTF_8));
    }

    // The folder picked from the download dialog's path menu becomes the save
    // folder. The file is saved into that folder, and the folder is kept when
    // the dialog opens again.
    @Test
    public void folderPickedInTheDownloadDialogBecomesTheSaveFolder() throws Exception {
        shadowOf(activity.nestView).getDownloadListener().onDownloadStart(base + "/files/clip.bin",
                "agent", "attachment; filename=clip.bin", "application/octet-stream", 20);
        waitFor(() -> activity.downUrlDialog != null && activity.downUrlDialog.isShowing());
        DialogDownUrl dialog = activity.downUrlDialog;
        // The path view opens a popup menu whose last item starts the folder picker.
        dialog.pathView.performClick();
        Menu menu = dialog.popupMenu.getMenu();
        // The listener is called directly with the last item, as a tap on it would.
        shadowOf(dialog.popupMenu).getOnMenuItemClickListener()
                .onMenuItemClick(menu.getItem(menu.size() - 1));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // A tree document URI for the primary storage's Movies folder; the save is checked under
        // external storage at Movies/clip.bin.
        String tree = "content://com.android.externalstorage.documents/tree/primary%3AMovies";
        // The picker's result grants read and write on the tree, as the system picker returns it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(tree))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(tree, PrefPath.mUriDown);
        dialog.applyView.performClick();
        waitFor(() -> activity.downUrlDialog == null);
        runService(activity.getApplication());
        // The tree URI resolves to a path under external storage, where the file must now be.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/clip.bin");
        assertEquals("body of /files/clip.bin", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        shadowOf(activity.nestView).getDownloadListener().onDownloadStart(base + "/files/clip.bin",
                "agent", "attachment; filename=clip.bin", "application/octet-stream", 20);
        waitFor(() -> activity.downUrlDialog != null && activity.downUrlDialog.isShowing());
        // Opening the dialog again does not reset the folder to the one set in setUp.
        assertEquals(tree, PrefPath.mUriDown);
        // Closed so the test ends with no dialog open.
        activity.downUrlDialog.dismiss();
    }
}
