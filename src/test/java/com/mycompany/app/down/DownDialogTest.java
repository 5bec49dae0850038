/*
 * Exercises the download dialogs against a local HTTP server under Robolectric. Each test builds a
 * MainActivity, opens a dialog, drives its views and idles the main looper so posted work runs.
 * setUp points PrefPath.mUriDown at a fresh temporary folder and starts a server that answers
 * every path with "body of <path>". Answers for .torrent paths are held on the answer latch until
 * a test or tearDown releases it. The URL dialog's listener records every call in calls and,
 * except for torrent type 10, hands the download to MainApp; DownServiceTest.runService then runs
 * the queued service so files and database rows can be checked.
 */
package com.mycompany.app.down;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogDownEdit;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.soulbrowses.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    HttpServer server;
    String base;
    File down;
    MainActivity activity;
    final List<String> calls = new ArrayList<>();
    /** Holds the answer to a .torrent address until a test lets it go. */
    final CountDownLatch answer = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base, so no fixed port
        // is needed.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A .torrent request waits on the latch for up to 20 seconds, so the dialog's torrent
            // check stays pending and a test can see TYPE_CHECK with apply disabled before
            // releasing it.
            if (path.endsWith(".torrent")) {
                try {
                    answer.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the body is still sent afterwards.
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = ("body of " + path).getBytes(StandardCharsets.UTF_8);
            // The length is sent up front, so the client reads exactly this many bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        down = tmp.newFolder("down");
        // A static that the dialogs start from, set before the activity is built; the edit dialog
        // test relies on it still being this folder when the dialog opens.
        PrefPath.mUriDown = down.getPath();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Releases a handler thread that may still wait on the latch, rather than leaving it
        // blocked for up to 20 seconds after the server stops.
        answer.countDown();
        server.stop(0);
    }

    /** Like the browser's listener: a plain download goes to the service through MainApp. */
    DialogDownUrl.DownUrlListener listener() {
        return new DialogDownUrl.DownUrlListener() {
            @Override
            public void onDownload(String url, MainUri.UriItem item, int type, boolean isDown, String refUrl, boolean isEdit) {
                // Records type, address and file name as one string, e.g. "10 torrent:magnet:...
                // movie.mkv", which the tests compare whole.
                calls.add(type + " " + url + " " + item.fileName);
                // Type 10 is the torrent route, as the magnet test shows, and is only recorded
                // here, so no torrent session starts from these dialog tests.
                if (type != 10) {
                    ((MainApp) activity.getApplication()).startDown(url, null, item, isDown);
                }
            }

            // Left empty: these tests check only onDownload.
            @Override
            public void startDown(String url, String pageUrl, String webUrl, boolean isDown) {
            }
        };
    }

    DialogDownUrl open(String url, String title) {
        // Every test opens the URL dialog with the same fixed arguments apart from the address and
        // the title.
        DialogDownUrl dialog = new DialogDownUrl(activity, url, base + "/page", title, null, null, 0, 2,
                false, null, null, false, null, listener());
        dialog.show();
        // Idling runs what show() posted, so the views are filled in before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Waits until the torrent check has ended and the dialog shows it. */
    static void waitFor(DialogDownUrl dialog) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // applyView stays disabled while the torrent check runs. After 20 seconds the loop gives
        // up quietly and the caller's assertion reports the timeout.
        while (!dialog.applyView.isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void urlDialogDownloadsUnderTheTypedName() throws Exception {
        DialogDownUrl dialog = open(base + "/clip.bin", "clip.bin");
        assertEquals("clip.bin", dialog.editText.getText().toString());
        // The saved file name comes from this field, not from the title passed in.
        dialog.editText.setText("renamed.bin");
        dialog.applyView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the service that MainApp.startDown queued, so the file is really fetched from the
        // server.
        DownServiceTest.runService(activity.getApplication());

        File file = new File(down, "renamed.bin");
        assertEquals("body of /clip.bin", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Exactly one row for this path with status 4, which these tests treat as a finished
        // download.
        assertEquals(1, DownServiceTest.rows(file.getPath(), 4));
    }

    @Test
    public void magnetGoesTheTorrentWayAndATorrentAddressIsReadFirst() throws Exception {
        // A magnet link needs no network check: downType is the torrent type 10 as soon as the
        // dialog opens, and with a null title the name comes from the dn parameter.
        DialogDownUrl magnet = open("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=movie.mkv", null);
        assertEquals(10, magnet.downType);
        magnet.applyView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener gets the address with a torrent: prefix added.
        assertEquals("10 torrent:magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=movie.mkv movie.mkv",
                calls.get(0));
        magnet.dismiss();

        // a .torrent address is read before it can be downloaded; one that holds no torrent is
        // downloaded as it is, whether jlibtorrent's native library loads (x86_64) or not
        DialogDownUrl file = open(base + "/pack.torrent", null);
        // While the server holds its answer, the dialog waits in TYPE_CHECK with apply disabled.
        assertEquals(DialogDownUrl.TYPE_CHECK, file.downType);
        assertFalse(file.applyView.isEnabled());
        // Releasing the latch lets the server answer "body of /pack.torrent". That holds no
        // torrent, so the dialog falls back to type 0 with the address unchanged.
        answer.countDown();
        waitFor(file);
        assertTrue(file.applyView.isEnabled());
        assertEquals(0, file.downType);
        assertEquals(base + "/pack.torrent", file.downUrl);
    }

    /** A stream saved in parts shows its guide first; "Do not show" ticked there keeps it away. */
    @Test
    public void partsGuideCanBeTurnedOff() throws Exception {
        // Turned on explicitly because it is a static, and a saved preference such as the one this
        // test writes can leave it off.
        PrefRead.mGuideTsFile = true;
        DialogDownUrl dialog = open("tsfile:" + base + "/ts/part0.ts", "parts.ts");
        dialog.applyView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.guideDialog.isShowing());
        // The download waits behind the guide, so nothing has reached the listener yet.
        assertTrue(calls.isEmpty());

        // Ticking the check text marks "Do not show"; apply then closes the guide and sends the
        // download with type 2.
        dialog.guideDialog.findViewById(R.id.guide_check_text).performClick();
        dialog.guideDialog.findViewById(R.id.apply_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 tsfile:" + base + "/ts/part0.ts parts.ts", calls.get(0));
        // saved: still off when the settings are read again
        PrefRead.loadPrefs(activity, true);
        assertFalse(PrefRead.mGuideTsFile);
    }

    @Test
    public void editDialogSavesUnderTheChosenNameAndFolder() throws Exception {
        final List<String> saved = new ArrayList<>();
        // A 4x4 bitmap is enough to give the dialog an image to save.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        DialogDownEdit dialog = new DialogDownEdit(activity, "My page", bitmap, new DialogDownPage.DownPageListener() {
            @Override
            public void onSave(int type, String dir, String name) {
                synchronized (saved) {
                    saved.add(type + " " + dir + " " + name);
                }
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The suggested name is the title with .jpg appended.
        assertEquals("My page.jpg", dialog.editText.getText().toString());

        // another folder from the path menu
        dialog.pathView.performClick();
        // Choosing the first item of the path menu changes the folder. pathList.get(0) is then the
        // chosen folder, and it also becomes PrefPath.mUriDown.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem first = menu.getMenu().getItem(0);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(first);
        menu.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        String folder = dialog.pathList.get(0);
        assertNotEquals(down.getPath(), folder);
        assertEquals(folder, PrefPath.mUriDown);

        dialog.editText.setText("shot");
        dialog.applyView.performClick();
        // The save can end after apply returns, so the test polls for up to 5 seconds and reads
        // the list under its lock.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (saved) {
                if (!saved.isEmpty()) {
                    break;
                }
            }
            Thread.sleep(20);
        }
        // Type 0, the chosen folder, and the typed name "shot" with .jpg added.
        assertEquals("0 " + folder + " shot.jpg", saved.get(0));
    }

    /** A folder picked through the system picker is a tree URI; the download goes to its folder. */
    @Test
    public void setDownDialogSavesIntoAPickedTree() {
        // A tree URI for primary:Movies (%3A is an encoded ':'), as the system folder picker
        // returns it.
        PrefPath.mUriDown = "content://com.android.externalstorage.documents/tree/primary%3AMovies";
        List<String> paths = new ArrayList<>();
        // The callback keeps only the file path it is given.
        DialogSetDown dialog = new DialogSetDown(activity, base + "/clip.bin", null, false, false, 0,
                (name, filePath, mime) -> paths.add(filePath));
        dialog.show();
        dialog.applyView.performClick();
        // The tree must resolve to Movies/clip.bin under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies/clip.bin").getPath(),
                paths.get(0));
    }
}
