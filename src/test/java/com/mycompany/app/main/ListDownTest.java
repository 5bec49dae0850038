/*
 * Robolectric tests for the download list. Each test adds rows to the download table, and
 * sometimes the saved-page table, that point at files in a temporary folder. It opens the list
 * through a host activity, a list dialog or the downloads screen, and drives row menus and dialogs
 * by clicking. It then checks the disk, the database and the shown rows. The static helpers share
 * main-looper idling, explicit layout and polling, so background tasks and posted callbacks finish
 * before any assertion. Tests that change static preferences put them back in finally blocks,
 * because those fields outlive a single test.
 */
package com.mycompany.app.main;

import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.dialog.DialogFileRename;
import com.mycompany.app.dialog.DialogInfo;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.main.list.MainListDown;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.torrent.TorrentStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.mycompany.app.main.ListAlbumTest.waitLoaded;
import static com.mycompany.app.main.ListAlbumTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListDownTest {
    /**
     * A new temporary folder for each test, removed afterwards, so files from one test never show
     * up in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The per-test download folder. Every seeded row points at a file written here.
     */
    File down;

    @Before
    public void setUp() throws Exception {
        // The folder is set as the static download path before anything opens a list or starts the
        // service, so they read and write this test's files.
        down = tmp.newFolder("down");
        PrefPath.mUriDown = down.getPath();
        // Empties the download table so a test sees only the rows it adds. The row counts and the
        // zero-based child positions asserted later depend on this.
        DbBookDown.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete(DbBookDown.TABLE, null, null);
    }

    /**
     * Inserts a download row for an existing file with the given status and returns its new row
     * id. The address is built from the file name on one fixed host, so all rows share a site
     * unless a test rewrites _url. Size and time are read from the file, so the file must be
     * written first.
     */
    static long addDown(File file, int status) {
        ContentValues values = new ContentValues();
        values.put("_url", "https://files.example/" + file.getName());
        values.put("_path", file.getPath());
        values.put("_title", file.getName());
        values.put("_size", file.length());
        values.put("_status", status);
        values.put("_time", file.lastModified());
        return DbBookDown.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert(DbBookDown.TABLE, null, values);
    }

    /** A saved page of the address url, kept in file. */
    static SQLiteDatabase addPage(File file, String url) {
        // The page table is not cleared in setUp. The database is returned so the caller can empty
        // the page table in its finally block.
        ContentValues values = new ContentValues();
        values.put("_url", url);
        values.put("_path", file.getPath());
        values.put("_title", file.getName());
        values.put("_time", file.lastModified());
        SQLiteDatabase db = DbBookPage.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.insert(DbBookPage.TABLE, null, values);
        return db;
    }

    /**
     * Reads back the stored path of one download row. The tests use it to check that a rename
     * moved the record along with the file, and that a delete removed the row.
     */
    static String storedPath(long id) {
        Cursor cursor = DbBookDown.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .query(DbBookDown.TABLE, new String[]{"_path"}, "_id=?", new String[]{String.valueOf(id)},
                        null, null, null);
        try {
            // A row id with no match leaves the cursor empty, and null is returned. This is how a
            // deleted record shows.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The download list as a list dialog on a real screen of the app. */
    static DialogListBook showDownloads(MainListAlbum activity) throws Exception {
        // List type 28 is the same type that load() passes to ListTask, so the dialog and load()
        // list the same rows.
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.configType = 28;
        config.footerEnabled = true;
        config.editEnabled = true;
        // The listener does nothing. The tests act on dialog.listView and its dialogs directly.
        DialogListBook dialog = new DialogListBook(activity, config, null, new DialogListBook.ListBookListener() {
            @Override
            public void onSelect(int type, MainItem.ChildItem item, int index) {
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show();
        // The dialog is returned only after waitLoaded on its list, so callers can look up rows at
        // once.
        waitLoaded(dialog.listView);
        return dialog;
    }

    static MainListAlbum host() {
        // Builds the host activity with extra type 1. setup() takes it through create, start and
        // resume, so it can carry dialogs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListAlbum.class);
        intent.putExtra("EXTRA_TYPE", 1);
        return Robolectric.buildActivity(MainListAlbum.class, intent).setup().get();
    }

    /** The shown row named name, after laying out the list. */
    static View row(MainListView view, String name) {
        ViewGroup list = view.expandView;
        // The list makes child views only when laid out, so it is measured and laid out by hand at
        // 1080 by 4000 before the search. Rows below that height would not be children and would
        // not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Only current child views are scanned. Rows without a visible item_name view, such as
        // group headers, are skipped. A null result means the row is not shown, and the tests use
        // that to prove a row is gone.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_name);
            if (text != null && text.getVisibility() == View.VISIBLE && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void idle() {
        // Runs every task already posted to the main looper, such as menu setup and results that
        // background tasks post back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the more button of the row named name and picks the entry id of its menu. */
    static void pick(MainListView list, String name, int id) {
        // Throws a NullPointerException if no row with that name is shown. The idle after the
        // click lets the popup menu get built before its entry is triggered.
        row(list, name).findViewById(R.id.item_more).performClick();
        idle();
        list.filterMenu.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Waits for a dialog's background task: until cond holds. */
    static void await(java.util.function.BooleanSupplier cond) throws Exception {
        // Polls about every 20 ms, for up to 1000 rounds. Idling before each check lets
        // main-thread callbacks from the background work run, because the condition usually
        // depends on them.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Throws an AssertionError so that a task that never finishes fails the test instead of
        // hanging.
        throw new AssertionError("timed out");
    }

    @Test
    public void renameChangesTheFileAndItsRecord() throws Exception {
        File pdf = write(down, "report.pdf");
        long id = addDown(pdf, 5);
        MainListAlbum activity = host();
        DialogListBook dialog = showDownloads(activity);
        MainListView list = dialog.listView;
        // Entry 9 of the row menu opens the rename dialog.
        pick(list, "report.pdf", 9);
        assertNotNull(list.fileRenameDialog);
        list.fileRenameDialog.editText.setText("final.pdf");
        list.fileRenameDialog.applyView.performClick();
        // The rename dialog field is cleared when the rename finishes, so a null field marks the
        // end of the background task.
        await(() -> list.fileRenameDialog == null);
        File renamed = new File(down, "final.pdf");
        assertTrue(renamed.exists());
        assertFalse(pdf.exists());
        assertEquals(renamed.getPath(), storedPath(id));
        assertNotNull(row(list, "final.pdf"));
    }
    @Test
    public void deleteRecordKeepsTheFileAndDeleteFileRemovesBoth() throws Exception {
        File kept = write(down, "kept.zip");
        File gone = write(down, "gone.zip");
        long keptId = addDown(kept, 5);
        long goneId = addDown(gone, 5);
        MainListAlbum activity = host();
        MainListView list = showDownloads(activity).listView;

        // delete record: the row goes, the file stays
        pick(list, "kept.zip", 8);
        assertEquals(activity.getString(R.string.delete_record), list.deleteBookDialog.mApplyView.getText().toString());
        list.deleteBookDialog.mApplyView.performClick();
        await(() -> list.deleteBookDialog == null);
        assertNull(storedPath(keptId));
        assertTrue(kept.exists());
        assertNull(row(list, "kept.zip"));

        // delete file: the file and its row go
        pick(list, "gone.zip", 7);
        list.fileDeleteDialog.actionButton.performClick();
        // The pending flag turns true once the deletion is done. The row stays until the dialog is
        // closed by the second click.
        await(() -> list.fileDeletePending);
        assertFalse(gone.exists());
        assertNull(storedPath(goneId));
        // closing the finished dialog drops the row
        list.fileDeleteDialog.actionButton.performClick();
        idle();
        assertNull(list.fileDeleteDialog);
        assertNull(row(list, "gone.zip"));
    }
    @Test
    public void downloadsAreListedWithTheirInfo() throws Exception {
        File png = new File(down, "photo.png");
        // A real 4 by 3 PNG is written so the info dialog can read its dimensions, which it shows
        // as "4 x 3".
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        addDown(png, 5);
        MainListAlbum activity = host();
        MainListView list = showDownloads(activity).listView;
        // the row menu's details entry opens the info dialog for the item
        MainItem.ChildItem item = list.listAdapter.getChildItem(0);
        // Entry 14 opens the info dialog for the row.
        pick(list, "photo.png", 14);
        DialogInfo info = list.infoDialog;
        View content = info.dialogView;
        assertEquals("photo.png", ((TextView) content.findViewById(R.id.name_info)).getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.artist_view).getVisibility());
        assertEquals("4 x 3", ((TextView) content.findViewById(R.id.artist_info)).getText().toString());
        assertEquals(item.sizeText, ((TextView) content.findViewById(R.id.size_info)).getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.date_view).getVisibility());
    }
    @Test
    public void savedAudioPlaysInTheMusicPlayer() throws Exception {
        File file = write(down, "song.mp3");
        addDown(file, 5);
        // the downloads screen (the browser's Files); the row menu's entry 11 opens the file
        // (MainListView$68)
        MainListDown activity = Robolectric.buildActivity(MainListDown.class).setup().get();
        waitLoaded(activity.listView);
        pick(activity.listView, "song.mp3", 11);
        // Robolectric records started activities instead of launching them. The recorded intent
        // names the music player and carries the file's Uri.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMusicActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.fromFile(file), play.getData());
    }

    @Test
    public void openAsOffersTheTypesAndOpensTheFileAsTheChosenOne() throws Exception {
        File file = write(down, "clip.bin");
        addDown(file, 5);
        MainListAlbum activity = host();
        // a saved file's "open with" asks what to open it as
        pick(showDownloads(activity).listView, "clip.bin", 1);
        DialogOpenType dialog = (DialogOpenType) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.listView;
        // The recycler view is laid out by hand so that each of its positions has a view holder to
        // read and click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        // The five type names are expected in this order. Position 1 is the video entry clicked
        // below.
        int[] names = {R.string.image, R.string.video, R.string.audio, R.string.doc, R.string.others};
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name_view);
            assertEquals(activity.getString(names[i]), name.getText().toString());
        }

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(MainUtil.getShareUri(activity, file.getPath()), view.getData());
        assertFalse(dialog.isShowing());
    }
    @Test
    public void localFilesAreRenamedAndDeletedOnDisk() throws Exception {
        File first = write(down, "one.zip");
        File second = write(down, "two.cbz");
        write(down, "skip.txt");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListAlbum.class);
        // Extra type 3 lists the folder's files directly, without database rows.
        intent.putExtra("EXTRA_TYPE", 3);
        MainListView list = Robolectric.buildActivity(MainListAlbum.class, intent).setup().get().listView;
        waitLoaded(list);
        // Three files are written but only two are counted, so this listing leaves out the .txt
        // file.
        assertEquals(2, list.listAdapter.getTotalCount());

        pick(list, "one.zip", 9);
        list.fileRenameDialog.editText.setText("renamed.zip");
        list.fileRenameDialog.applyView.performClick();
        await(() -> list.fileRenameDialog == null);
        assertFalse(first.exists());
        assertTrue(new File(down, "renamed.zip").exists());
        assertNotNull(row(list, "renamed.zip"));

        pick(list, "two.cbz", 7);
        list.fileDeleteDialog.actionButton.performClick();
        await(() -> list.fileDeletePending);
        assertFalse(second.exists());
        // The second click closes the finished delete dialog. Only then do the row and its count
        // go.
        list.fileDeleteDialog.actionButton.performClick();
        idle();
        assertNull(row(list, "two.cbz"));
        assertEquals(1, list.listAdapter.getTotalCount());
    }
    /**
     * Runs a type-28 list task with the given download mode and returns the sorted titles it
     * loads. Sorting makes the comparisons independent of load order. The mode is a static field,
     * so callers must reset it.
     */
    static List<String> load(int downType) throws Exception {
        PrefList.mBookDownType = downType;
        List<String> names = new ArrayList<>();
        // A one-element array serves as a mutable done flag, because the anonymous listener can
        // only capture effectively final locals.
        boolean[] done = new boolean[1];
        ListTask task = ListTask.create(RuntimeEnvironment.getApplication(), 28, false,
                new ListTask.ListTaskSimpleListener() {
                    @Override
                    public void onConfigLoaded(ListTask.ListTaskConfig config) {
                        for (MainItem.ChildItem item : config.children) {
                            names.add(item.title);
                        }
                        done[0] = true;
                    }
                });
        // onConfigLoaded is checked through await, so the test does not depend on which thread the
        // callback runs on.
        task.start();
        await(() -> done[0]);
        Collections.sort(names);
        return names;
    }

    @Test
    public void downloadListKeepsToItsModeAndSecretRows() throws Exception {
        addDown(write(down, "running.bin"), 2);
        addDown(write(down, "stopped.bin"), 3);
        addDown(write(down, "done.bin"), 5);
        // The fourth row is finished but marked secret through _secret = 1.
        long secret = addDown(write(down, "secret.bin"), 5);
        ContentValues values = new ContentValues();
        values.put("_secret", 1);
        DbBookDown.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .update(DbBookDown.TABLE, values, "_id=?", new String[]{String.valueOf(secret)});
        try {
            // 0 all, 1 the running ones, 2 the finished ones; secret rows only in secret mode
            assertEquals(Arrays.asList("done.bin", "running.bin", "stopped.bin"), load(0));
            assertEquals(Collections.singletonList("running.bin"), load(1));
            assertEquals(Collections.singletonList("done.bin"), load(2));
            PrefSync.secretMode = true;
            assertEquals(Collections.singletonList("secret.bin"), load(0));
        } finally {
            // Both static fields are reset even if an assertion fails, since later tests and other
            // classes read them.
            PrefSync.secretMode = false;
            PrefList.mBookDownType = 0;
        }
    }

    // The title's drop-down (the type picker) switches the list to its running downloads.
    @Test
    public void titleMenuShowsTheRunningDownloads() throws Exception {
        addDown(write(down, "running.bin"), 2);
        addDown(write(down, "done.bin"), 5);
        MainListDown activity = Robolectric.buildActivity(MainListDown.class).setup().get();
        MainListView list = activity.listView;
        waitLoaded(list);
        try {
            // Clicking the title opens the type picker with three entries. The first is checked
            // because the mode is 0.
            list.titleButton.performClick();
            idle();
            Menu menu = list.moreMenu.getMenu();
            assertEquals(3, menu.size());
            assertTrue(menu.getItem(0).isChecked());
            // Entry 1 switches to running downloads. Only the row with status 2 remains, the title
            // changes, and the choice is stored in PrefList.mBookDownType.
            menu.performIdentifierAction(1, 0);
            await(() -> list.listAdapter.childList.size() == 1);
            assertEquals("running.bin", list.listAdapter.getChildItem(0).title);
            assertEquals(activity.getString(R.string.down_list_ing), list.titleText.getText().toString());
            assertEquals(1, PrefList.mBookDownType);
            // opened again, the list keeps the picked type's title
            MainListDown again = Robolectric.buildActivity(MainListDown.class).setup().get();
            assertEquals(activity.getString(R.string.down_list_ing), again.listView.titleText.getText().toString());
        } finally {
            PrefList.mBookDownType = 0;
        }
    }

    @Test
    public void runningDownloadIsStoppedNotDeleted() throws Exception {
        File part = write(down, "part.bin");
        // With status 2 and a _start value set, the row is a running download, and its record
        // dialog button reads Stop instead of delete record.
        long id = addDown(part, 2);
        ContentValues values = new ContentValues();
        values.put("_start", 1000L);
        DbBookDown.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .update(DbBookDown.TABLE, values, "_id=?", new String[]{String.valueOf(id)});
        MainListAlbum activity = host();
        MainListView list = showDownloads(activity).listView;
        pick(list, "part.bin", 8);
        assertEquals(activity.getString(R.string.stop), list.deleteBookDialog.mApplyView.getText().toString());
        list.deleteBookDialog.mApplyView.performClick();
        await(() -> list.deleteBookDialog == null);
        // Stopping keeps the record path and the file, and the row's state becomes 3, the stopped
        // status.
        assertEquals(part.getPath(), storedPath(id));
        assertTrue(part.exists());
        assertEquals(3, list.listAdapter.getChildItem(0).state);
    }

    @Test
    public void downloadHasItsRowWhileItRunsAndStopEndsIt() throws Exception {
        // The latch holds back the second half of the big file and the whole torrent file, so both
        // downloads are mid-run when they are stopped.
        CountDownLatch rest = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back from the server address.
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 20000 is declared but only 10000 bytes are sent before the wait, so the
            // download stays open with partial data.
            exchange.sendResponseHeaders(200, 20000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[10000]);
                out.flush();
                rest.await(20, TimeUnit.SECONDS);
                out.write(new byte[10000]);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        // the .torrent file, held back until both are stopped
        server.createContext("/movie.torrent", exchange -> {
            // The body served for the torrent address, sent only after the latch is released.
            byte[] torrent = ("d4:infod6:lengthi1e4:name9:movie.mkv12:piece lengthi16384e"
                    + "6:pieces20:aaaaaaaaaaaaaaaaaaaaee").getBytes(StandardCharsets.US_ASCII);
            try {
                rest.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, torrent.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(torrent);
            }
        });
        server.start();
        File file = new File(down, "big.bin");
        // The service is built directly. Binding it through the app returns this instance's
        // messenger, so the app and the test use the same service.
        MainDownSvc svc = Robolectric.buildService(MainDownSvc.class).create().get();
        MainApp app = MainApp.getApp(RuntimeEnvironment.getApplication());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MainDownSvc.class), svc.messenger.getBinder());
        try {
            MainUri.UriItem item = new MainUri.UriItem();
            item.path = file.getPath();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            app.startDown(base + "/big.bin", null, item, true);
            // a torrent, still fetching its .torrent file
            MainUri.UriItem torrent = new MainUri.UriItem();
            torrent.path = new File(down, "movie.mkv").getPath();
            app.startDown("torrent:" + base + "/movie.torrent", null, torrent, true);
            Intent start;
            // Robolectric only records startService calls. Each recorded intent is fed to
            // onStartCommand by hand until none is left.
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                svc.onStartCommand(start, 0, 1);
            }
            // while they run they are started, unended rows of the list's "Downloading"
            await(() -> svc.downList.get(0).loadedSize > 0);
            assertEquals(Arrays.asList("big.bin", "movie.mkv"), load(1));
            // The stream and folder are kept before stopping, because the entries leave downList
            // afterwards.
            TorrentStream stream = svc.downList.get(1).stream;
            File folder = new File(svc.downList.get(1).folderPath);
            // The mode goes back to all so that the dialog shows both running rows.
            PrefList.mBookDownType = 0;
            MainListAlbum activity = host();
            MainListView list = showDownloads(activity).listView;
            for (String name : Arrays.asList("big.bin", "movie.mkv")) {
                pick(list, name, 8);
                assertEquals(activity.getString(R.string.stop), list.deleteBookDialog.mApplyView.getText().toString());
                list.deleteBookDialog.mApplyView.performClick();
                await(() -> list.deleteBookDialog == null);
            }
            // Stop deletes the torrent's part folder while its thread still waits for the file
            Thread fetch = Thread.getAllStackTraces().entrySet().stream()
                    .filter(e -> Arrays.stream(e.getValue()).anyMatch(
                            f -> f.getClassName().equals(TorrentStream.class.getName())))
                    .findFirst().get().getKey();
            await(() -> !folder.exists());
            // Releasing the latch lets both server handlers finish, while both downloads have
            // already been stopped.
            rest.countDown();
            // both leave the service, which then stops itself
            await(() -> svc.downList.isEmpty());
            idle();
            assertTrue(shadowOf(svc).isStoppedBySelf());
            // it ends in its one row, stopped
            try (Cursor cursor = DbBookDown.getInstance(activity).getReadableDatabase().query(DbBookDown.TABLE,
                    new String[]{"_status"}, "_path=?", new String[]{file.getPath()}, null, null, null)) {
                // The stopped big download has exactly one row, with status 3, and its partial
                // file is gone.
                assertEquals(1, cursor.getCount());
                cursor.moveToFirst();
                assertEquals(3, cursor.getInt(0));
            }
            assertFalse(file.exists());
            // the file arrives after Stop: the stopped stream makes no folder and starts no session
            fetch.join(20000);
            assertFalse(fetch.isAlive());
            assertFalse(folder.exists());
            assertNull(stream.session);
        } finally {
            PrefList.mBookDownType = 0;
            // Counting down again is harmless if the latch is already open. If an assertion failed
            // before the release, it keeps handler threads from waiting out their 20 seconds.
            rest.countDown();
            server.stop(0);
        }
    }

    // A failed download is tried again: its row downloads its address again at once with the
    // fail guide off, as Down again in its menu does; with the guide on, through the resume
    // sheet.
    @Test
    public void failedDownloadIsTriedAgainFromItsRow() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server answers with the request path as the body, so the saved file's content shows
        // which address was downloaded.
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        File file = new File(down, "again.bin");
        ContentValues values = new ContentValues();
        // The seeded row's address is replaced by the local server's, so downloading again reaches
        // this server.
        values.put("_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/again.bin");
        DbBookDown.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .update(DbBookDown.TABLE, values, "_id=?", new String[]{String.valueOf(addDown(file, 5))});
        MainListDown activity = Robolectric.buildActivity(MainListDown.class).setup().get();
        MainListView list = activity.listView;
        waitLoaded(list);
        try {
            PrefZtwo.guideFail = false;
            View row = row(list, "again.bin");
            // With the fail guide off, a plain click on the row opens the download sheet at once.
            list.expandView.performItemClick(row, list.expandView.getPositionForView(row), 0);
            assertTrue(list.setDownDialog.isShowing());
            list.setDownDialog.dismiss();
            idle();
            // Menu entry 2 opens the same download sheet.
            pick(list, "again.bin", 2);
            assertTrue(list.setDownDialog.isShowing());
            list.setDownDialog.dismiss();
            idle();
            PrefZtwo.guideFail = true;
            list.expandView.performItemClick(row, list.expandView.getPositionForView(row), 0);
            assertEquals(activity.getString(R.string.down_fail_guide),
                    ((TextView) list.bottomDialog.findViewById(R.id.guide_1_text)).getText().toString());
            // Ticking the confirm box before applying turns the guide off for good, and the
            // download sheet then opens.
            list.bottomDialog.findViewById(R.id.confirm_check).performClick();
            list.bottomDialog.findViewById(R.id.apply_view).performClick();
            idle();
            assertFalse(PrefZtwo.guideFail);
            list.setDownDialog.applyView.performClick();
            // A new service handles the recorded start intent. An empty downList means the
            // download finished.
            MainDownSvc svc = Robolectric.buildService(MainDownSvc.class).create().get();
            svc.onStartCommand(shadowOf(activity.getApplication()).getNextStartedService(), 0, 1);
            await(() -> svc.downList.isEmpty());
            assertEquals("/again.bin", new String(java.nio.file.Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8));
        } finally {
            // The guide flag is restored to on, the value the assertions treat as the default.
            PrefZtwo.guideFail = true;
            server.stop(0);
        }
    }

    // More -> Sort's site mode groups the downloads by the site they came from.
    @Test
    public void siteModeGroupsTheDownloadsBySite() throws Exception {
        addDown(write(down, "a.bin"), 5);
        addDown(write(down, "b.bin"), 5);
        // The third row's address is moved to another host, so site mode must make two groups,
        // with counts 2 and 1.
        long other = addDown(write(down, "c.bin"), 5);
        ContentValues values = new ContentValues();
        values.put("_url", "https://other.example/c.bin");
        DbBookDown.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .update(DbBookDown.TABLE, values, "_id=?", new String[]{String.valueOf(other)});
        MainListView list = showDownloads(host()).listView;
        try {
            // Position 2 in the sort dialog is site mode, which stores sort mode 2.
            ListHistoryTest.sortModes(list).findViewHolderForAdapterPosition(2).itemView.performClick();
            // Grouping is done once the sort dialog is closed, the mode is stored and the first
            // group has a title.
            await(() -> list.setSortDialog == null && PrefList.mBookDownSortMode == 2
                    && list.listAdapter.groupList.get(0).title != null);
            List<String> groups = new ArrayList<>();
            for (MainItem.GroupItem group : list.listAdapter.groupList) {
                groups.add(group.title + " " + group.count);
            }
            Collections.sort(groups);
            assertEquals(Arrays.asList("files.example 2", "other.example 1"), groups);
        } finally {
            PrefList.mBookDownSortMode = 0;
            // Both the static field and the stored preference are reset, so later lists do not
            // start in site mode.
            PrefSet.putInt(RuntimeEnvironment.getApplication(), 4, "mBookDownSortMode", 0);
        }
    }

    @Test
    public void renameKeepsTheFileWhenTheNameIsTaken() throws Exception {
        File file = write(down, "a.pdf");
        File other = write(down, "b.pdf");
        long id = addDown(file, 5);
        MainListAlbum activity = host();
        MainListView list = showDownloads(activity).listView;
        DialogFileRename dialog = new DialogFileRename(activity, 28, list.listAdapter.getChildItem(0),
                (sortIdx, dbId, prvPath) -> fail("renamed"));
        dialog.show();
        // an empty name is refused at once
        dialog.editText.setText("  ");
        dialog.applyView.performClick();
        // A blank name is refused before any task starts, so the task field stays null.
        assertNull(dialog.task);
        // a taken name fails and changes nothing
        dialog.editText.setText("b.pdf");
        dialog.applyView.performClick();
        // The taken name starts a task, and the dialog clears the field when the task ends.
        await(() -> dialog.task == null);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.applyView.isEnabled());
        assertTrue(file.exists());
        // The other file keeps the 3-byte length it had, so it was not overwritten.
        assertEquals(3, other.length());
        assertEquals(file.getPath(), storedPath(id));
        assertEquals(activity.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
    }

    // A saved page's row menu has no open with, down again or visit site; its details show the
    // address the page was saved from.
    @Test
    public void savedPageOffersNoDownloadActionsAndShowsItsAddress() throws Exception {
        SQLiteDatabase db = addPage(write(down, "Banana saved.mht"), "https://a.example/banana");
        try {
            MainListView list = showDownloads(host()).listView;
            row(list, "Banana saved.mht").findViewById(R.id.item_more).performClick();
            idle();
            Menu menu = list.filterMenu.getMenu();
            // Entries 1, 2 and 3 are missing from a saved page's menu.
            assertNull(menu.findItem(1));
            assertNull(menu.findItem(2));
            assertNull(menu.findItem(3));
            menu.performIdentifierAction(14, 0);
            idle();
            View content = list.infoDialog.dialogView;
            // For a saved page, the info dialog shows the saved-from address in its title field.
            assertEquals(View.VISIBLE, content.findViewById(R.id.mtitle_view).getVisibility());
            assertEquals("https://a.example/banana",
                    ((TextView) content.findViewById(R.id.mtitle_info)).getText().toString());
        } finally {
            db.delete(DbBookPage.TABLE, null, null);
        }
    }

    // "Delete file" on the select mode's bar takes a saved page's row with its file.
    @Test
    public void savedPageDeletedInSelectModeLosesItsRow() throws Exception {
        File page = write(down, "Banana saved.mht");
        SQLiteDatabase db = addPage(page, "https://a.example/banana");
        try {
            MainListView list = showDownloads(host()).listView;
            // A long click on the flat position of group 0, child 0, enters select mode with that
            // row chosen. No row view is passed.
            list.expandView.getOnItemLongClickListener().onItemLongClick(list.expandView, null,
                    list.expandView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
            idle();
            list.deleteText.performClick();
            list.fileDeleteDialog.actionButton.performClick();
            await(() -> list.fileDeletePending);
            assertFalse(page.exists());
            // Both the file and the page row are removed.
            assertEquals(0, DatabaseUtils.queryNumEntries(db, DbBookPage.TABLE));
        } finally {
            db.delete(DbBookPage.TABLE, null, null);
        }
    }

    // A taken name without an extension in a folder with a dot in its name gets its number
    // after the name, in that folder.
    @Test
    public void takenNameWithoutExtensionIsNumberedInItsFolder() throws Exception {
        File dir = tmp.newFolder("my.files");
        write(dir, "notes");
        // A folder name with a dot must not be mistaken for an extension. The number goes after
        // the whole file name.
        MainUri.UriItem item = MainUri.createUriItem(RuntimeEnvironment.getApplication(), dir.getPath(),
                null, "notes");
        assertEquals(new File(dir, "notes (1)").getPath(), item.path);
    }

    // A checked download is still the only checked row after a reload, though a saved page has
    // the same row id.
    @Test
    public void reloadLeavesASavedPageWithTheSameIdUnchecked() throws Exception {
        long id = addDown(write(down, "a.pdf"), 5);
        SQLiteDatabase db = addPage(write(down, "b.mht"), "https://a.example/b");
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            // Every page row gets the download row's id. There is only one page row here, so both
            // tables share that id.
            db.update(DbBookPage.TABLE, values, null, null);
            MainListView list = showDownloads(host()).listView;
            // The download row is checked in select mode. The list is then waited on again after
            // setSorted(false), and exactly one row must still be checked.
            list.setSelectMode(true, 0, false, false);
            list.listTask.setSorted(false);
            waitLoaded(list);
            assertEquals(1, list.listAdapter.checkedCount);
        } finally {
            db.delete(DbBookPage.TABLE, null, null);
        }
    }
}
