/*
 * Checks the zip dialog, which fetches a page's images from a local HTTP server and packs them
 * into one zip file. The server answers every path with "image <path>", so each fetch succeeds.
 * Each test opens DialogDownZip on a MainActivity, presses apply and polls zipFinished while
 * idling the main looper, then inspects the zip on disk. One test saves to the folder in
 * PrefPath.mUriZip. The other saves to a document tree chosen through the folder menu's last item
 * and handed back with handleActivityResult.
 */
package com.mycompany.app.down;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;

import com.mycompany.app.dialog.DialogDownZip;
import com.mycompany.app.main.MainActivity;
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

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownZipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("image " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** A page's three images go into one zip in the chosen folder, each as an entry named .jpg. */
    @Test
    public void savesPageImagesIntoOneZip() throws Exception {
        File zipDir = tmp.newFolder("zips");
        // A static preference set before the activity is built; the test later expects exactly one
        // file in this folder.
        PrefPath.mUriZip = zipDir.getPath();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // an image already named .jpg keeps its name
        List<String> images = Arrays.asList(base + "/a.png", base + "/b.jpg", base + "/c.png");
        DialogDownZip dialog = new DialogDownZip(activity, "pics", images, base + "/page", null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The suggested zip name is the title given to the dialog.
        assertEquals("pics", dialog.editText.getText().toString());

        dialog.applyView.performClick();
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds; the assertion below reports a timeout if packing never ends.
        while (!dialog.zipFinished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(dialog.zipFinished);

        File[] zips = zipDir.listFiles();
        assertEquals(1, zips.length);
        assertEquals("pics.zip", zips[0].getName());
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zips[0])) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                names.add(entry.getName());
            }
        }
        Collections.sort(names);
        // Entries take the zip title, a 1-based index and .jpg, e.g. pics_2.jpg, even for the .png
        // sources. They are sorted because the order inside the zip is not checked.
        assertEquals(Arrays.asList("pics_1.jpg", "pics_2.jpg", "pics_3.jpg"), names);
        // compSuccessText shows the count of images saved, 3 here.
        assertEquals("3", dialog.compSuccessText.getText().toString());
        dialog.dismiss();
    }

    /** A folder picked from the chooser (a document tree) gets the zip. */
    @Test
    public void savesTheZipIntoAFolderPickedFromTheChooser() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogDownZip dialog = new DialogDownZip(activity, "pics", Arrays.asList(base + "/a.png"),
                base + "/page", null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The folder button opens popupMenu. Its last item launches the system folder picker, as
        // the ACTION_OPEN_DOCUMENT_TREE intent shows.
        dialog.pathView.performClick();
        Menu menu = dialog.popupMenu.getMenu();
        shadowOf(dialog.popupMenu).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(menu.size() - 1));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // the browser hands the chooser's answer (request 18) to the open zip dialog
        String tree = "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FPickA";
        // handleActivityResult returns true when the dialog takes the result. The tree's encoded
        // path, with %3A as ':' and %2F as '/', is primary:Download/PickA.
        assertTrue(dialog.handleActivityResult(18, Activity.RESULT_OK, new Intent().setData(Uri.parse(tree))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)));

        dialog.applyView.performClick();
        long end = System.currentTimeMillis() + 20000;
        while (!dialog.zipFinished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // That tree resolves to Download/PickA under external storage, where pics.zip must land.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/PickA/pics.zip").isFile());
        dialog.dismiss();
    }
}
