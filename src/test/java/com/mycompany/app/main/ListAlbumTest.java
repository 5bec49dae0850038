/*
 * Tests the album list screen MainListAlbum, where EXTRA_TYPE 1 lists the images of a folder and 2
 * lists its PDFs. Each test points the static PrefPath.mUriDown at a temporary folder, launches
 * the activity and waits in waitLoaded until the list's worker has finished and its posted result
 * has reached the adapter. Tests that change list prefs restore them in finally blocks, both the
 * static field and its stored copy, because PrefList and PrefSet outlive a single test. Rows are
 * found with ListDownTest.row.
 */
package com.mycompany.app.main;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.db.book.DbBookAlbum;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListAlbumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes three bytes that form no real image, so the listings below depend only on the file
     * names and not on decodable content.
     */
    static File write(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** Lets the list's load finish: its worker thread, then the posted result. */
    static void waitLoaded(MainListView view) throws Exception {
        // Up to 1000 rounds of 20 ms, about 20 seconds. The list counts as loaded once an adapter
        // exists and the task is no longer busy; otherwise the loop throws.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.listAdapter != null && !view.listTask.isBusy()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("list not loaded");
    }

    static List<String> titles(MainListView view) {
        List<String> list = new ArrayList<>();
        for (MainItem.ChildItem item : view.listAdapter.childList) {
            list.add(item.title);
        }
        // Sorted so that assertions do not depend on the order in which files are scanned.
        Collections.sort(list);
        return list;
    }

    @Test
    public void albumListsTheFolderImagesAndItsBookmarks() throws Exception {
        File dir = tmp.newFolder("down");
        write(dir, "a.jpg");
        write(dir, "b.png");
        // notes.txt must not be listed; c.jpg sits in another folder, so it is reached only
        // through the bookmark.
        write(dir, "notes.txt");
        File bookmarked = write(tmp.newFolder("kept"), "c.jpg");
        PrefPath.mUriDown = dir.getPath();
        ContentValues values = new ContentValues();
        values.put("_path", bookmarked.getPath());
        values.put("_title", "Kept");
        values.put("_time", 5L);
        android.database.sqlite.SQLiteDatabase db = DbBookAlbum.getInstance(
                RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The bookmark database is shared, so all rows are deleted first to keep other tests' rows
        // out of the list. The single row inserted has the path, title and time columns.
        db.delete(DbBookAlbum.TABLE, null, null);
        db.insert(DbBookAlbum.TABLE, null, values);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListAlbum.class);
        intent.putExtra("EXTRA_TYPE", 1);
        MainListAlbum activity = Robolectric.buildActivity(MainListAlbum.class, intent).setup().get();
        waitLoaded(activity.listView);
        assertEquals(java.util.Arrays.asList("a.jpg", "b.png"), titles(activity.listView));
        assertNotNull(ListDownTest.row(activity.listView, "a.jpg"));

        // the bookmark button opens the album bookmarks; picking one opens it in the browser
        activity.listView.bookButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogListBook dialog = activity.listView.listBookDialog;
        assertNotNull(dialog);
        MainListView books = dialog.listView;
        waitLoaded(books);
        assertEquals(Collections.singletonList("Kept"), titles(books));
        View row = ListDownTest.row(books, "Kept");
        // Picking the row closes the dialog, which clears listBookDialog, and starts
        // WebViewActivity with the bookmarked file's path.
        books.expandView.performItemClick(row, books.expandView.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.listView.listBookDialog);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mycompany.app.web.WebViewActivity", open.getComponent().getClassName());
        assertEquals(bookmarked.getPath(), open.getStringExtra("EXTRA_PATH"));
    }

    // More -> Recent first marks the selected item; "Continue play", which nothing reads, is not
    // offered.
    @Test
    public void recentFirstMarksTheSelectedItem() throws Exception {
        File dir = tmp.newFolder("recent");
        write(dir, "a.jpg");
        write(dir, "b.jpg");
        PrefPath.mUriDown = dir.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListAlbum.class);
        intent.putExtra("EXTRA_TYPE", 1);
        MainListView view = Robolectric.buildActivity(MainListAlbum.class, intent).setup().get().listView;
        waitLoaded(view);
        try {
            // Searching for b.jpg marks its row in the accent color; turning off Recent first
            // removes that mark.
            view.searchList("b.jpg");
            waitLoaded(view);
            TextView name = ListDownTest.row(view, "b.jpg").findViewById(R.id.item_name);
            assertEquals(MainApp.accentColor, name.getCurrentTextColor());
            view.moreButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Menu menu = view.moreMenu.getMenu();
            // Item 5 is absent from the menu, and item 2 (Recent first) starts checked; performing
            // item 2 turns it off.
            assertNull(menu.findItem(5));
            assertTrue(menu.findItem(2).isChecked());
            menu.performIdentifierAction(2, 0);
            shadowOf(Looper.getMainLooper()).idle();
            name = ListDownTest.row(view, "b.jpg").findViewById(R.id.item_name);
            assertNotEquals(MainApp.accentColor, name.getCurrentTextColor());
        } finally {
            // Puts back the checked state this test started from, both in memory and in the stored
            // prefs, so later tests start the same way.
            PrefList.mAlbumRecent = true;
            PrefSet.putBoolean(RuntimeEnvironment.getApplication(), 4, "mAlbumRecent", true);
        }
    }

    @Test
    public void pdfRefreshScansTheFolderAgain() throws Exception {
        File dir = tmp.newFolder("pdfs");
        write(dir, "a.pdf");
        PrefPath.mUriDown = dir.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListAlbum.class);
        intent.putExtra("EXTRA_TYPE", 2);
        MainListAlbum activity = Robolectric.buildActivity(MainListAlbum.class, intent).setup().get();
        waitLoaded(activity.listView);
        assertEquals(Collections.singletonList("a.pdf"), titles(activity.listView));

        // a file saved after the first scan shows once the list is refreshed
        write(dir, "b.pdf");
        // Refresh scans the folder again, so b.pdf, written after the first load, now appears.
        activity.listView.refreshButton.performClick();
        waitLoaded(activity.listView);
        assertEquals(java.util.Arrays.asList("a.pdf", "b.pdf"), titles(activity.listView));
    }

    // Picking another view type stops the old type's load before its task is replaced.
    @Test
    public void viewTypeChangeStopsTheOldLoad() throws Exception {
        PrefPath.mUriDown = tmp.newFolder("types").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListAlbum.class);
        intent.putExtra("EXTRA_TYPE", 1);
        MainListView view = Robolectric.buildActivity(MainListAlbum.class, intent).setup().get().listView;
        waitLoaded(view);
        // The old task is kept so it can be checked after the type change replaces listTask.
        ListTask old = view.listTask;
        try {
            view.titleButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The old task must already be idle right after this call, before the looper runs
            // again, so it is stopped synchronously.
            view.moreMenu.getMenu().performIdentifierAction(1, 0);
            assertFalse(old.isBusy());
            waitLoaded(view);
        } finally {
            PrefList.mViewType = 1;
            PrefSet.putInt(RuntimeEnvironment.getApplication(), 4, "mViewType", 1);
        }
    }

    // A file checked in select mode is the only one checked after the list loads again.
    @Test
    public void reloadKeepsTheCheckOnItsFile() throws Exception {
        File dir = tmp.newFolder("checks");
        write(dir, "a.jpg");
        write(dir, "b.jpg");
        PrefPath.mUriDown = dir.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListAlbum.class);
        intent.putExtra("EXTRA_TYPE", 1);
        MainListView view = Robolectric.buildActivity(MainListAlbum.class, intent).setup().get().listView;
        waitLoaded(view);
        // Enters select mode with one item checked. Changing the sort setting below is what makes
        // the list load again.
        view.setSelectMode(true, 0, false, false);
        view.listTask.setSorted(false);
        waitLoaded(view);
        assertEquals(1, view.listAdapter.checkedCount);
    }

    // An image saved into a folder picked as a document tree is written to that folder on disk.
    @Test
    public void bitmapSavedIntoATreeFolderLandsInIt() throws Exception {
        // A document-tree uri for the primary Download folder. MainUri.getFullPath maps it to a
        // file path, and mkdirs creates that folder for the save.
        String tree = "content://com.android.externalstorage.documents/tree/primary%3ADownload";
        String old = PrefPath.mUriDown;
        PrefPath.mUriDown = tree;
        try {
            File dir = new File(MainUri.getFullPath(RuntimeEnvironment.getApplication(), tree));
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            // saveBitmap writes by file name into the folder mUriDown names, here resolved through
            // the tree uri.
            assertTrue(MainUtil.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, "shot.png"));
            assertTrue(new File(dir, "shot.png").isFile());
        } finally {
            // mUriDown is static, so the earlier value is restored even when an assertion fails.
            PrefPath.mUriDown = old;
        }
    }
}
