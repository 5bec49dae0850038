/*
 * Exercises the browser's bookmark and history features through WebViewActivity under Robolectric:
 * the top bar's star, the bookmark list dialog, the history list and the bookmark row menu. Each
 * test opens the browser on a url with a view intent and completes the load. It then drives the
 * dialogs through their views and uses waitFor on list titles, dialog fields or the star icon
 * until the asynchronous database work shows. DbBookWeb is read and written directly to seed and
 * check rows, and its table persists between tests. Static prefs for the bar, link flags and
 * single-line mode are set by the tests, and single-line mode is restored after use.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.database.DatabaseUtils;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookMove;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserBookTest {

    /**
     * The browser opened on url (a link from another app) with the star on its top bar, links
     * opening in this tab.
     */
    private static WebViewActivity open(String url, String title) {
        // Bar item 63 is the star, per the comment on star(); linkFlags 0 makes links open in this
        // tab, and later tests OR bits into it.
        PrefMain.mBarItems = "63";
        PrefZtwo.linkFlags = 0;
        WebViewActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
        // Waits until the tab has loaded the url, then completes that load with the given title.
        waitFor(() -> url.equals(loaded(activity.nestView)));
        finishLoad(activity.nestView, url, title);
        return activity;
    }

    /** The icon the top bar's star (menu 63) shows. */
    private static int star(WebViewActivity activity) {
        MyBarView bar = activity.topBarView;
        // The star is the bar's first icon; the resource id its drawable was created from tells
        // the outline icon (not bookmarked) from the filled one.
        return shadowOf(bar.barIcons[0].getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starBookmarksThisPageAndASecondTapRemovesIt() {
        WebViewActivity activity = open("https://a.example/", "Page A");
        assertEquals(R.drawable.outline_star_black_24, star(activity));

        // The first tap opens the edit dialog filled with the page url; applying it adds the
        // bookmark, shows the "added" toast and fills the star.
        activity.topBarView.barIcons[0].performClick();
        waitFor(() -> true);
        DialogWebBookEdit edit = activity.webBookEditDialog;
        assertEquals("https://a.example/", edit.urlText.getText().toString());
        edit.applyView.performClick();
        waitFor(() -> activity.webBookEditDialog == null);
        assertEquals(activity.getString(R.string.added), ShadowToast.getTextOfLatestToast());
        assertTrue(DbBookWeb.hasUrl(activity, "https://a.example/"));
        assertEquals(R.drawable.baseline_star_black_24, star(activity));

        // A second tap removes the bookmark without a dialog; the test waits for isSearchRunning
        // to clear before checking the table and the outline icon.
        activity.topBarView.barIcons[0].performClick();
        waitFor(() -> !activity.isSearchRunning);
        assertFalse(DbBookWeb.hasUrl(activity, "https://a.example/"));
        assertEquals(R.drawable.outline_star_black_24, star(activity));
    }

    private static List<String> titles(MainListView view) {
        List<String> list = new ArrayList<>();
        // Before the list has an adapter there are no titles, so waitFor can poll from the moment
        // the dialog opens.
        if (view.listAdapter == null) {
            return list;
        }
        for (MainItem.ChildItem item : view.listAdapter.childList) {
            list.add(item.title);
        }
        return list;
    }

    /** The bookmark list opened from the menu, once it shows titles. */
    private static MainListView bookList(WebViewActivity activity, String... titles) {
        // Menu item 29 opens the bookmark list; the wait compares the titles in order, so it
        // returns only once the list shows exactly the given rows.
        activity.handleMenuItem(29, null);
        MainListView view = activity.bookListDialog.listView;
        waitFor(() -> titles(view).equals(Arrays.asList(titles)));
        return view;
    }

    @Test
    public void bookmarkListAddsThePageOpensFoldersAndLoadsInThisTabOrANewOne() {
        Context context = RuntimeEnvironment.getApplication();
        // Seeds a News folder at the root holding Page B, so the list opens on a single folder
        // row.
        DbBookWeb.createFolder(context, "/", "News", false);
        DbBookWeb.addBook(context, "/News", "https://b.example/", "Page B");
        WebViewActivity activity = open("https://a.example/", "Page A");

        // the add button bookmarks the browser's page; the star follows once the list closes
        MainListView view = bookList(activity, "News");
        // the list has no find bar: no search icon; More offers its Single line
        assertEquals(View.GONE, activity.bookListDialog.dialogView.findViewById(R.id.icon_search).getVisibility());
        // The single-line setting is read, flipped through the More menu's item 4 and then
        // restored, so other tests see it unchanged.
        boolean single = PrefUtil.getSingle(17);
        view.moreButton.performClick();
        // no Sort: the list keeps no sort mode
        assertNull(view.moreMenu.getMenu().findItem(1));
        view.moreMenu.getMenu().performIdentifierAction(4, 0);
        assertEquals(!single, PrefUtil.getSingle(17));
        PrefUtil.setSingle(activity, 17, single);
        activity.bookListDialog.dialogView.findViewById(R.id.icon_add).performClick();
        DialogWebBookEdit edit = activity.bookListDialog.bookEditDialog;
        assertEquals("https://a.example/", edit.urlText.getText().toString());
        edit.applyView.performClick();
        // The new bookmark joins as the second row, after News; its title is read back so the next
        // list can be awaited by it.
        waitFor(() -> titles(view).size() == 2);
        assertEquals("https://a.example/", view.listAdapter.childList.get(1).path);
        String title = view.listAdapter.childList.get(1).title;
        activity.bookListDialog.dismiss();
        // The star is only updated as the list closes, so the test waits for the filled icon after
        // the dismiss.
        waitFor(() -> star(activity) == R.drawable.baseline_star_black_24);
        assertNull(activity.bookListDialog);

        // the page's bookmark deleted in the list turns the star off as the list closes
        MainListView view2 = bookList(activity, "News", title);
        // Deletes the second row, the page's bookmark, through the list's delete dialog.
        MainListView.showDeleteBookDialog(view2, Collections.singletonList(view2.listAdapter.childList.get(1)),
                null, true);
        view2.deleteBookDialog.mApplyView.performClick();
        waitFor(() -> titles(view2).size() == 1);
        activity.bookListDialog.dismiss();
        waitFor(() -> star(activity) == R.drawable.outline_star_black_24);

        // a folder opens in the list; a tap loads the bookmark in this tab
        int tabs = activity.tabItems.size();
        WebNestView tab = activity.nestView;
        MainListView view3 = bookList(activity, "News");
        // Flat position 1 is the first row, the News folder; clicking it shows the folder's
        // contents, and clicking position 1 again opens Page B.
        view3.expandView.performItemClick(null, 1, 0);
        waitFor(() -> titles(view3).equals(Collections.singletonList("Page B")));
        view3.expandView.performItemClick(null, 1, 0);
        waitFor(() -> activity.bookListDialog == null);
        assertEquals("https://b.example/", loaded(tab));
        // The same tab and the same tab count show the bookmark was loaded in place.
        assertEquals(tab, activity.nestView);
        assertEquals(tabs, activity.tabItems.size());

        // with links set to open in a new tab, the tap loads it in a new tab
        PrefZtwo.linkFlags |= 16;
        // Bit 16 is added to the flags open() left at 0, so only the new-tab setting from the
        // comment above changes.
        MainListView view4 = bookList(activity, "News");
        view4.expandView.performItemClick(null, 1, 0);
        waitFor(() -> titles(view4).equals(Collections.singletonList("Page B")));
        view4.expandView.performItemClick(null, 1, 0);
        waitFor(() -> activity.bookListDialog == null && activity.nestView != tab);
        assertEquals("https://b.example/", loaded(activity.nestView));
        // One more tab, and nestView now points at it.
        assertEquals(tabs + 1, activity.tabItems.size());
    }

    @Test
    public void historyListsVisitedPagesAndATapLoadsOneInThisTabOrANewOne() {
        WebViewActivity activity = open("https://a.example/", "Page A");
        // A second page loaded in the same tab, so history holds two visits.
        activity.loadUrl2("https://b.example/", null);
        finishLoad(activity.nestView, "https://b.example/", "Page B");
        int tabs = activity.tabItems.size();
        WebNestView tab = activity.nestView;

        // the pages the tab loaded are listed, newest first; a tap loads one in this tab
        activity.handleMenuItem(3, null);
        MainListView view = activity.listBookDialog.listView;
        waitFor(() -> titles(view).size() == 2);
        assertEquals("https://b.example/", view.listAdapter.childList.get(0).path);
        assertEquals("https://a.example/", view.listAdapter.childList.get(1).path);
        // A row's flat position is one past its index: childList 0 (b) is position 1 and childList
        // 1 (a) is position 2, so this tap loads Page A.
        view.expandView.performItemClick(null, 2, 0);
        waitFor(() -> activity.listBookDialog == null);
        assertEquals("https://a.example/", loaded(tab));
        assertEquals(tab, activity.nestView);
        assertEquals(tabs, activity.tabItems.size());

        // with history links set to open in a new tab, the tap loads it in a new tab
        PrefZtwo.linkFlags |= 0x20;
        // Bit 0x20 is the history setting from the comment above; position 1 is then Page B, the
        // newest visit, loaded in a new tab.
        activity.handleMenuItem(3, null);
        MainListView view2 = activity.listBookDialog.listView;
        waitFor(() -> titles(view2).size() == 2);
        view2.expandView.performItemClick(null, 1, 0);
        waitFor(() -> activity.listBookDialog == null && activity.nestView != tab);
        assertEquals("https://b.example/", loaded(activity.nestView));
        assertEquals(tabs + 1, activity.tabItems.size());
    }

    @Test
    public void historyEditModeDeletesASelectedVisit() {
        WebViewActivity activity = open("https://a.example/", "Page A");
        activity.loadUrl2("https://b.example/", null);
        finishLoad(activity.nestView, "https://b.example/", "Page B");
        activity.handleMenuItem(3, null);
        MainListView view = activity.listBookDialog.listView;
        waitFor(() -> titles(view).size() == 2);

        // a long press selects the newest visit; the edit bar's Delete removes its row
        view.expandView.getOnItemLongClickListener().onItemLongClick(view.expandView, null, 1, 0);
        waitFor(() -> true);
        view.deleteText.performClick();
        waitFor(() -> true);
        view.deleteBookDialog.mApplyView.performClick();
        waitFor(() -> titles(view).size() == 1);
        assertEquals("https://a.example/", view.listAdapter.childList.get(0).path);
        // Only one history row is left in the database itself, not just in the list.
        assertEquals(1, DatabaseUtils.queryNumEntries(
                DbBookHistory.getInstance(activity).getReadableDatabase(), DbBookHistory.TABLE));
    }

    /** The row menu of the list's row at index, its item id chosen. */
    private static void rowMenu(MainListView view, int index, int id) {
        // The row view is built straight from the adapter as child index of group 0, so its more
        // button is reached without a layout pass.
        View row = view.listAdapter.getChildView(0, index, false, null, view.expandView);
        row.findViewById(R.id.item_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is dismissed and its listener called with the menu item that has the given id.
        menu.dismiss();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        waitFor(() -> true);
    }

    @Test
    public void bookmarkListRenamesMovesIntoANewFolderAndDeletes() {
        Context context = RuntimeEnvironment.getApplication();
        // the table outlives a test (its helper is kept): none of the other tests' rows
        DbBookWeb.deleteAll(context);
        // A single bookmark at the root, so the list opens on Page B alone.
        DbBookWeb.addBook(context, "/", "https://b.example/", "Page B");
        WebViewActivity activity = open("https://a.example/", "Page A");
        MainListView view = bookList(activity, "Page B");

        // rename: the bookmark's title, its url kept
        rowMenu(view, 0, 9);
        // Item 9 opened the rename dialog; the new title replaces Page B while the url stays.
        view.fileRenameDialog.editText.setText("Bee");
        view.fileRenameDialog.applyView.performClick();
        waitFor(() -> titles(view).equals(Collections.singletonList("Bee")));
        assertEquals("https://b.example/", view.listAdapter.childList.get(0).path);

        // move: a folder made in the move dialog takes the bookmark
        rowMenu(view, 0, 15);
        // Item 15 leaves the move dialog as the list's bottom dialog; dirView opens a dialog that
        // creates a folder.
        DialogWebBookMove move = (DialogWebBookMove) view.bottomDialog;
        move.dirView.performClick();
        move.dirDialog.editText.setText("News");
        move.dirDialog.applyView.performClick();
        // The folder appears asynchronously, so the test waits for it before picking position 0,
        // which sets dirPath to /News.
        waitFor(() -> move.folders.size() == 1);
        move.listView.performItemClick(null, 0, 0);
        assertEquals("/News", move.dirPath);
        move.applyView.performClick();
        // After the move the root holds only the new folder.
        waitFor(() -> titles(view).equals(Collections.singletonList("News")));

        // a folder renamed keeps what it holds
        rowMenu(view, 0, 9);
        view.fileRenameDialog.editText.setText("Read");
        view.fileRenameDialog.applyView.performClick();
        waitFor(() -> titles(view).equals(Collections.singletonList("Read")));

        // delete: the bookmark's row goes
        view.expandView.performItemClick(null, 1, 0);
        waitFor(() -> titles(view).equals(Collections.singletonList("Bee")));
        // Item 7 opens the delete dialog for Bee.
        rowMenu(view, 0, 7);
        view.deleteBookDialog.mApplyView.performClick();
        waitFor(() -> titles(view).isEmpty());
        assertFalse(DbBookWeb.hasUrl(context, "https://b.example/"));
        // Deleting the bookmark leaves its folder: one folder remains at the root.
        assertEquals(1, DbBookWeb.getFolders(context, "/").size());
        // Clears the table again so later tests start without these rows.
        DbBookWeb.deleteAll(context);
    }
}
