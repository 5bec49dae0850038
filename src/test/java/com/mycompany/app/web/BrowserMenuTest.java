/*
 * Drives WebViewActivity's main menu and its menu items under Robolectric, checking each by the
 * dialog it opens, the activity it starts or the address its tab loads. Most tests call
 * handleMenuItem directly with a numeric item id; others click the top bar's menu icon or the
 * start page's menu button. Screens started for a result are built from the captured intent,
 * closed, and their result code and intent handed back through receiveResult, so the browser
 * handles them as a real return. rowName and row read a RecyclerView by scrolling each position
 * into view, and pick runs a popup menu item through its click listener.
 */
package com.mycompany.app.web;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.main.list.MainListCast;
import com.mycompany.app.main.list.MainListDown;
import com.mycompany.app.main.list.MainListMemo;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserMenuTest {

    @Test
    public void menuIconListsItemsAndTapRunsItem() {
        // the menu as a grid dialog, opened from the top bar's menu icon (there by default)
        PrefMain.mMenuType = 1;
        WebViewActivity activity = start(launcher()).get();

        MyBarView bar = activity.topBarView;
        int menu = 0;
        // Scans barTypes for the first icon of type 2; if no icon has that type, the index runs
        // past the array and the test throws.
        while (bar.barTypes[menu] != 2) {
            menu++;
        }
        bar.barIcons[menu].performClick();
        waitFor(() -> activity.menuMainDialog != null && activity.menuMainDialog.isShowing());
        RecyclerView list = activity.menuMainDialog.listView;
        // Positions 0 and 5 pin the first and sixth rows of the grid.
        assertEquals("New tab", rowName(list, 0));
        assertEquals("Settings", rowName(list, 5));

        View memo = row(list, "Memo");
        memo.performClick();
        // The menu dialog's field is cleared once the tapped row has run.
        waitFor(() -> activity.menuMainDialog == null);
        assertEquals(MainListMemo.class.getName(), startedClass(activity));
    }

    // A menu row does what its name says: "Page source" shows the page's source.
    @Test
    public void menuRowDoesWhatItNames() {
        PrefMain.mMenuType = 1;
        WebViewActivity activity = start(launcher()).get();
        activity.loadUrl2("https://a.example/page", null);
        finishLoad(activity.nestView, "https://a.example/page", "Page A");

        // Item 2 opens the same menu dialog that the bar icon opens.
        activity.handleMenuItem(2, null);
        waitFor(() -> activity.menuMainDialog != null && activity.menuMainDialog.isShowing());
        row(activity.menuMainDialog.listView, "Page source").performClick();
        waitFor(() -> activity.viewSrcDialog != null && activity.viewSrcDialog.isShowing());
    }

    @Test
    public void settingsGetPageUrlAndTheirResultApplies() {
        WebViewActivity activity = start(launcher()).get();
        activity.loadUrl2("https://a.example/page", null);
        finishLoad(activity.nestView, "https://a.example/page", "Page A");

        // Item 65 starts SettingMain for a result and passes the current page's address as
        // EXTRA_PATH.
        activity.handleMenuItem(65, null);
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SettingMain.class.getName(), request.getComponent().getClassName());
        assertEquals("https://a.example/page", request.getStringExtra("EXTRA_PATH"));

        // the settings changed the address bar's items and report a change as they close
        PrefMain.mAddrItems = "0,3";
        // The settings screen is built from the captured request and finished, and its result code
        // and intent are forwarded as a real return would deliver them.
        SettingMain settings = Robolectric.buildActivity(SettingMain.class, request).setup().get();
        settings.finish();
        shadow.receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        waitFor(() -> true);
        // The string "0,3" becomes the item array {0, 3}, and one icon is built for each item.
        assertArrayEquals(new int[]{0, 3}, activity.addrView2.addrItems);
        assertEquals(2, activity.addrView2.itemIcons.length);
    }

    @Test
    public void albumCastMemoAndAgentScreensOpen() {
        WebViewActivity activity = start(launcher()).get();
        // Item 23 also sets isAlbumOpened while starting the album screen.
        activity.handleMenuItem(23, null);
        assertEquals(MainListAlbum.class.getName(), startedClass(activity));
        assertTrue(activity.isAlbumOpened);
        activity.handleMenuItem(24, null);
        assertEquals(MainListCast.class.getName(), startedClass(activity));
        activity.handleMenuItem(33, null);
        assertEquals(MainListMemo.class.getName(), startedClass(activity));
        activity.handleMenuItem(42, null);
        assertEquals(MainListAgent.class.getName(), startedClass(activity));
    }

    // Files (4) opens the downloads and saved pages; a saved page picked there comes back and
    // opens in the tab from its file, its address kept as the source.
    @Test
    public void filesListTheSavedPagesAndAPickedOneOpensInTheTab() throws Exception {
        WebViewActivity activity = start(launcher()).get();
        // A temporary .mht file and a DbBookPage row pointing at it make one saved page. The
        // finally block deletes both, so the database keeps no leftover row.
        File saved = File.createTempFile("saved", ".mht");
        ContentValues values = new ContentValues();
        values.put("_url", "https://a.example/page");
        values.put("_path", saved.getPath());
        values.put("_title", "Saved A");
        SQLiteDatabase db = DbBookPage.getInstance(activity).getWritableDatabase();
        long id = db.insert(DbBookPage.TABLE, null, values);
        try {
            activity.handleMenuItem(4, null);
            ShadowActivity shadow = shadowOf(activity);
            Intent request = shadow.getNextStartedActivityForResult().intent;
            assertEquals(MainListDown.class.getName(), request.getComponent().getClassName());
            MainListDown files = Robolectric.buildActivity(MainListDown.class, request).setup().get();
            MainListView list = files.listView;
            // The wait holds until the adapter exists and listTask is no longer busy.
            waitFor(() -> list.listAdapter != null && !list.listTask.isBusy());
            // The children of group 0 are scanned by title to find the saved page's index.
            int child = 0;
            while (!"Saved A".equals(list.listAdapter.getChildItem(child).title)) {
                child++;
            }
            // The child's packed position is turned into a flat list position, the form a real
            // item click reports.
            list.expandView.performItemClick(null, list.expandView.getFlatListPosition(
                    ExpandableListView.getPackedPositionForChild(0, child)), 0);
            // Picking a page finishes the files screen, and its result is then forwarded to the
            // browser.
            assertTrue(files.isFinishing());
            shadow.receiveResult(request, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
            waitFor(() -> ("file://" + saved.getPath()).equals(loaded(activity.nestView)));
            assertEquals("https://a.example/page", activity.nestView.mSourceUrl);
        } finally {
            db.delete(DbBookPage.TABLE, "_id=?", new String[]{String.valueOf(id)});
            saved.delete();
        }
    }

    // Home (28) loads the start page while no home address is set.
    @Test
    public void homeLoadsTheStartPageWithoutAHomeAddress() {
        WebViewActivity activity = start(launcher()).get();
        // homeUrl is cleared after launch and before the page loads, so item 28 finds no home
        // address.
        PrefWeb.homeUrl = null;
        activity.loadUrl2("https://a.example/page", null);
        finishLoad(activity.nestView, "https://a.example/page", "Page A");
        activity.handleMenuItem(28, null);
        waitFor(() -> "file:///android_asset/shortcut.html".equals(loaded(activity.nestView)));
    }

    @Test
    public void newTabQuickAccessOpensSite() {
        WebViewActivity activity = start(launcher()).get();
        WebNestView first = activity.nestView;
        // Item 5 opens a new tab that shows the start page, shortcut.html.
        activity.handleMenuItem(5, null);
        waitFor(() -> activity.nestView != first);
        WebNestView tab = activity.nestView;
        assertEquals("file:///android_asset/shortcut.html", loaded(tab));

        RecyclerView grid = activity.quickSearch.recyclerView;
        // The wait holds until the quick-access grid is visible with five sites; the YouTube row
        // then loads the mobile site in the new tab only.
        waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 5);
        row(grid, "YouTube").performClick();
        waitFor(() -> "https://m.youtube.com/".equals(loaded(tab)));
        assertEquals("file:///android_asset/shortcut.html", loaded(first));
    }

    // The start page's menu, background: the gallery item picks an image file, and the image
    // item picks from the gallery's images.
    @Test
    public void backgroundImageSourcesOpenTheirOwnPickers() {
        WebViewActivity activity = start(launcher()).get();
        // The menu button is used only after the start page's quick view exists and has finished
        // loading.
        waitFor(() -> activity.nestView.quickView != null && !activity.nestView.quickView.loading);
        activity.nestView.quickView.menuButton.performClick();
        // Item id 3 opens a second popup that lists background sources; pick looks items up by id,
        // not by position.
        pick(ShadowPopupMenu.getLatestPopupMenu(), 3);
        PopupMenu sources = ShadowPopupMenu.getLatestPopupMenu();
        pick(sources, 0);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        pick(sources, 1);
        Intent image = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, image.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getData());
    }

    /**
     * Calls the popup's click listener directly with the item found by id, as a tap would;
     * findItem gives null for an unknown id.
     */
    private static void pick(PopupMenu popup, int id) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        waitFor(() -> true);
    }

    /**
     * Takes the next started intent, so successive calls see successive starts. It fails with an
     * assertion if nothing was started and otherwise returns the target class name.
     */
    private static String startedClass(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent.getComponent().getClassName();
    }

    /**
     * Scrolls position into view, waits until a holder is bound there, then reads its name_view.
     */
    private static String rowName(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        TextView name = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name_view);
        return name.getText().toString();
    }

    /** The row of list whose name is name, scrolled into view. */
    private static View row(RecyclerView list, String name) {
        // Checks positions in order, so the first row with that name is returned; if none matches,
        // an AssertionError is thrown.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(rowName(list, i))) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
