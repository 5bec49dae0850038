/*
 * Robolectric tests, run at SDK 35, that drive the browser's start page and its quick-access grid.
 * They tap, long-press and edit cells, and work the grid's menu, the quick search panel, and
 * background images and icons picked through other activities. startPage brings the activity to
 * the shortcut page, empties DbBookQuick and seeds it with a site, a folder and a site inside that
 * folder, then refreshes so the grid shows two top-level cells. cell forces a measure and layout
 * of the whole window so the RecyclerView binds holders before a test clicks them. Activities
 * started for a result are checked by their intent and answered with receiveResult, as the system
 * would answer them.
 */
package com.mycompany.app.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.data.DataNews;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.image.MainImageCropper;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingQuick;
import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BrowserQuickTest {
    /**
     * The asset page the browser treats as its start page; finishing a load of it shows the quick
     * view again.
     */
    private static final String SHORTCUT = "file:///android_asset/shortcut.html";

    /** The browser on its start page, the quick table holding a site and a folder. */
    static WebViewActivity startPage() {
        return startPage(start(launcher()));
    }

    static WebViewActivity startPage(ActivityController<WebViewActivity> controller) {
        WebViewActivity activity = controller.get();
        // The view is created and loaded asynchronously, and the wait lets its first load end
        // before the table is replaced underneath it.
        waitFor(() -> activity.nestView.quickView != null && !activity.nestView.quickView.loading);
        finishLoad(activity.nestView, SHORTCUT, "Quick access");
        // Delete with no where clause empties the table, so each test starts from the same three
        // rows whatever earlier tests left behind.
        DbUtil.delete(DbBookQuick.getInstance(activity).getWritableDatabase(),
                DbBookQuick.TABLE, null, null);
        DbBookQuick.insertItem(activity, "Ay", "https://a.example/", null, false, 0, null);
        // The folder row has path "box" and the true flag; Bee names "box" as its parent, so it
        // sits inside the folder and the grid counts only Ay and Box.
        DbBookQuick.insertItem(activity, "Box", "box", null, true, 0, null);
        DbBookQuick.insertItem(activity, "Bee", "https://b.example/", "box", false, 0, null);
        activity.nestView.refreshQuick();
        // refreshQuick reloads the grid from the table; a count of two means the seeded top-level
        // rows are shown.
        waitFor(() -> activity.nestView.quickView.adapter.getItemCount() == 2);
        return activity;
    }

    static View cell(QuickView view, int position) {
        // Laying out from the root at a fixed 1000 by 2000 makes the RecyclerView bind its visible
        // holders; with no layout pass, findViewHolderForAdapterPosition returns null.
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder holder = view.listView.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    // Job 1: the start page shows the tab's quick view; a tap opens a site as mQuickOpen says, a
    // folder opens its dialog, a long press the item's dialog whose delete reaches the grid, the
    // edit dialog's add shows in it; another page hides it and the start page shows it again.
    @Test
    public void startPageShowsQuickView() {
        WebViewActivity activity = startPage();
        QuickView view = activity.nestView.quickView;
        // The quick view is a direct child of the tab's nestView.
        assertEquals(activity.nestView, view.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());

        // With mQuickOpen set to 2, the tap is expected to load the site into nestView itself.
        PrefZtwo.mQuickOpen = 2;
        cell(view, 0).performClick();
        waitFor(() -> "https://a.example/".equals(loaded(activity.nestView)));

        cell(view, 1).performClick();
        // The folder cell opens quickSubDialog, whose adapter holds the one child, Bee.
        waitFor(() -> activity.quickSubDialog != null && activity.quickSubDialog.adapter != null
                && activity.quickSubDialog.adapter.getItemCount() == 1);
        activity.quickSubDialog.dismiss();
        waitFor(() -> activity.quickSubDialog == null);

        cell(view, 0).performLongClick();
        waitFor(() -> activity.bottomDialog2 != null);
        // Apply on the item dialog deletes the entry, so the grid drops to one cell and the table
        // no longer has its path.
        activity.bottomDialog2.findViewById(R.id.apply_view).performClick();
        waitFor(() -> view.adapter.getItemCount() == 1);
        assertFalse(DbBookQuick.hasPath(activity, "https://a.example/"));

        // WebViewActivity$218, built with the activity, takes the edit dialog's add call directly,
        // with name, URL and two zeros; the grid is back to two with no wait, so the add shows
        // synchronously.
        new WebViewActivity$218(activity).onQuickEditAdd("Sea", "https://c.example/", 0, 0);
        assertEquals(2, view.adapter.getItemCount());

        // A finished load of another URL hides the view; loading SHORTCUT again shows it, and
        // isQuickShown agrees.
        finishLoad(activity.nestView, "https://a.example/", "Ay");
        assertEquals(View.GONE, view.getVisibility());
        activity.loadUrl2(SHORTCUT, null);
        waitFor(() -> SHORTCUT.equals(loaded(activity.nestView)));
        finishLoad(activity.nestView, SHORTCUT, "Quick access");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(activity.nestView.isQuickShown());
    }

    // Job 2: the quick view's menu opens the quick settings and puts the grid at the
    // bottom, kept; its search button opens the quick search; select mode shows the quick control
    // (a long press there edits the entry) and the control's close ends it.
    @Test
    public void quickMenuSearchAndControl() {
        WebViewActivity activity = startPage();
        QuickView view = activity.nestView.quickView;
        view.menuButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu the button shows is the one the activity keeps in mQuickMenu.
        assertEquals(activity.mQuickMenu, menu);
        // Menu items are found by id: 0 starts SettingQuick for a result, and 4 moves the grid to
        // the bottom.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingQuick.class.getName(), next.intent.getComponent().getClassName());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(4));
        // The field is cleared and then reloaded from stored prefs, so the true it ends with must
        // come from storage, which shows the choice was kept.
        PrefZtwo.mQuickDown2 = false;
        PrefZtwo.loadPrefs(activity, true);
        assertTrue(PrefZtwo.mQuickDown2);
        assertEquals(android.view.Gravity.BOTTOM,
                ((FrameLayout.LayoutParams) view.listView.getLayoutParams()).gravity);

        waitFor(() -> activity.quickSearch != null);
        // The panel is hidden first, so its showing again can only come from the search button.
        activity.setQuickSearch(false);
        view.searchButton.performClick();
        waitFor(() -> activity.quickSearch.getVisibility() == View.VISIBLE);

        // editButton starts select mode, which adds mQuickControl to webCoord.
        view.editButton.performClick();
        assertNotNull(activity.mQuickControl);
        assertEquals(activity.webCoord, activity.mQuickControl.getParent());
        // In select mode, a long press opens the edit dialog rather than Job 1's item dialog.
        cell(view, 0).performLongClick();
        waitFor(() -> activity.quickEditDialog != null);
        activity.quickEditDialog.dismiss();
        // Closing the control removes it and leaves select mode.
        activity.mQuickControl.closeButton.performClick();
        assertNull(activity.mQuickControl);
        assertFalse(view.adapter.selectMode);
    }

    // Job 4: with news on, a resume leaves another page what it is, not the start page: a link's
    // image can be blocked there.
    @Test
    public void newsOnResumeKeepsPageOffStartPage() {
        ActivityController<WebViewActivity> controller = start(launcher());
        WebViewActivity activity = controller.get();
        activity.loadUrl2("https://a.example/page", null);
        finishLoad(activity.nestView, "https://a.example/page", "Page");
        // the feed is asked of this machine, where nothing answers
        DataNews.NEWS_URL = "http://127.0.0.1:1/rss";
        PrefZtwo.mNewsOn = true;
        controller.pause().resume();
        // The trivial wait lets the work queued by the resume run before the checks.
        waitFor(() -> true);
        assertFalse(activity.darkMode);
        // Action 6 with an image URL is expected to open blockImageDialog on the page left in
        // place.
        activity.handleMenuAction(6, "https://a.example/i.png", null, null);
        assertNotNull(activity.blockImageDialog);
    }

    // The quick menu's add opens QuickAdd, and the site it saves comes back to
    // the grid with its name as name and its address as address.
    @Test
    public void quickAddHandsBackItsSite() {
        WebViewActivity activity = startPage();
        QuickView view = activity.nestView.quickView;
        // The old flag is kept and put back right after the click, because the static value
        // outlives this test; with it on during the click, item 1 of the menu opens QuickAdd.
        boolean quickAdd = PrefZtri.mQuickAdd;
        PrefZtri.mQuickAdd = true;
        view.menuButton.performClick();
        PrefZtri.mQuickAdd = quickAdd;
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // QuickAdd is built from the started intent and filled through its edit dialog, and its
        // finish result is routed back to the browser.
        QuickAdd add = Robolectric.buildActivity(QuickAdd.class, request).setup().get();
        add.editDialog.urlText.setText("https://c.example/");
        add.editDialog.nameText.setText("Sea");
        add.editDialog.applyView.performClick();
        waitFor(add::isFinishing);
        shadowOf(activity).receiveResult(request, shadowOf(add).getResultCode(),
                shadowOf(add).getResultIntent());
        // The saved site becomes the third item, index 2, after Ay and Box.
        waitFor(() -> view.adapter.getItemCount() == 3);
        QuickAdapter.QuickItem item = view.adapter.getQuickItem(2);
        assertEquals("Sea https://c.example/", item.title + " " + item.path);
    }

    // An image's long-press row sets the start page's background (request 10):
    // the quick view shows it behind the grid until the background menu's "Not used".
    @Test
    public void imageRowSetsStartPageBackground() throws Exception {
        WebViewActivity activity = startPage();
        QuickView view = activity.nestView.quickView;
        // Action 10 with an image URL starts MainImageWallpaper for a result.
        activity.handleMenuAction(10, "https://img.example/cat.png", null, null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MainImageWallpaper.class.getName(), request.getComponent().getClassName());
        File back = new File(activity.getFilesDir(), MainImageWallpaper.BACK_NAME);
        // A real 4 by 4 PNG is written at BACK_NAME in the files dir, so the browser has an image
        // at the path the result names under EXTRA_PATH.
        try (FileOutputStream out = new FileOutputStream(back)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_PATH", back.getPath()));
        waitFor(() -> true);
        assertTrue(PrefWeb.mQuickBack);
        assertNotNull(view.getBackground());

        view.menuButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 3 opens the background menu held in activity.popupMenu; its item 4 clears
        // mQuickBack and the view's background.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        PopupMenu background = activity.popupMenu;
        shadowOf(background).getOnMenuItemClickListener()
                .onMenuItemClick(background.getMenu().findItem(4));
        assertFalse(PrefWeb.mQuickBack);
        assertNull(view.getBackground());
        background.dismiss();
    }

    // The background menu, once dismissed, opens again.
    @Test
    public void backgroundMenuOpensAgain() {
        WebViewActivity activity = startPage();
        activity.nestView.quickView.menuButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem background = menu.getMenu().findItem(3);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(background);
        PopupMenu first = activity.popupMenu;
        // The background menu is both activity.popupMenu and the latest popup shown.
        assertEquals(first, ShadowPopupMenu.getLatestPopupMenu());
        first.dismiss();
        // Dismissing clears the field, so the next click builds a new menu instead of reusing the
        // dismissed one.
        assertNull(activity.popupMenu);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(background);
        assertNotNull(activity.popupMenu);
        assertNotSame(first, activity.popupMenu);
        activity.popupMenu.dismiss();
    }

    // A long press on a cell of the quick search over the start page starts the
    // quick view's select mode with that cell checked and shows its control.
    @Test
    public void quickSearchLongPressSelectsCell() {
        WebViewActivity activity = startPage();
        waitFor(() -> activity.quickSearch != null && activity.quickSearch.adapter != null);
        // resume fills the search adapter from the quick table, with the same two entries as the
        // grid.
        activity.quickSearch.resume();
        waitFor(() -> activity.quickSearch.adapter.getItemCount() == 2);
        QuickView view = activity.nestView.quickView;
        // cell is called only for its layout pass, so the search list's holders exist as well.
        cell(view, 0);
        activity.quickSearch.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .performLongClick();
        assertEquals(View.GONE, activity.quickSearch.getVisibility());
        assertTrue(view.adapter.selectMode);
        assertTrue(view.adapter.getQuickItem(0).checked);
        assertEquals(activity.webCoord, activity.mQuickControl.getParent());
        activity.mQuickControl.closeButton.performClick();
        assertFalse(view.adapter.selectMode);
    }

    // The quick search shown at start leaves the quick view's buttons uncovered;
    // Back closes it first, and a page load and a new tab close it.
    @Test
    public void quickSearchClosesOnBackLoadAndNewTab() {
        WebViewActivity activity = startPage();
        waitFor(() -> activity.quickSearch != null
                && activity.quickSearch.getVisibility() == View.VISIBLE);
        QuickView view = activity.nestView.quickView;
        cell(view, 0);
        int[] button = new int[2];
        view.editButton.getLocationInWindow(button);
        int[] search = new int[2];
        activity.quickSearch.getLocationInWindow(search);
        // In window coordinates, the panel's top must be at or below the edit button's bottom.
        assertTrue(search[1] >= button[1] + view.editButton.getHeight());

        // Back closes the panel first and does not finish the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.quickSearch.getVisibility());
        assertFalse(activity.isFinishing());

        view.searchButton.performClick();
        waitFor(() -> activity.quickSearch.getVisibility() == View.VISIBLE);
        activity.loadUrl2("https://a.example/", null);
        finishLoad(activity.nestView, "https://a.example/", "Ay");
        assertEquals(View.GONE, activity.quickSearch.getVisibility());

        // The margin follows the page once it is known.
        int pageTop = ((MarginLayoutParams) activity.quickSearch.getLayoutParams()).topMargin;
        activity.loadUrl2(SHORTCUT, null);
        finishLoad(activity.nestView, SHORTCUT, "Quick access");
        assertEquals(pageTop + MainApp.iconSize,
                ((MarginLayoutParams) activity.quickSearch.getLayoutParams()).topMargin);
        view.searchButton.performClick();
        waitFor(() -> activity.quickSearch.getVisibility() == View.VISIBLE);
        int tabs = activity.tabItems.size();
        // Menu item 5 adds a tab, which also hides the panel; the extra tab is then removed.
        activity.handleMenuItem(5, null);
        assertEquals(tabs + 1, activity.tabItems.size());
        assertEquals(View.GONE, activity.quickSearch.getVisibility());
        activity.removeTab(activity.tabIndex);
        waitFor(() -> true);
    }

    // The image picked for the background through the gallery row, or taken by
    // the camera row, reaches request 12's handler, which opens the wallpaper editor on it.
    // Also when the camera's permission is asked first (30).
    @Test
    public void galleryBackgroundOpensTheWallpaperEditor() {
        // The controller is kept because the camera step pauses and resumes the activity.
        ActivityController<WebViewActivity> controller = start(launcher());
        WebViewActivity activity = startPage(controller);
        activity.nestView.quickView.menuButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        PopupMenu background = activity.popupMenu;
        shadowOf(background).getOnMenuItemClickListener()
                .onMenuItemClick(background.getMenu().findItem(0));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri png = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png));
        Intent wall = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MainImageWallpaper.class.getName(), wall.getComponent().getClassName());
        assertEquals(png, wall.getData());

        // the camera row: the permission's answer starts the camera, the browser resumes, and the
        // photo's own address reaches the editor (the camera answers no data)
        shadowOf(background).getOnMenuItemClickListener()
                .onMenuItemClick(background.getMenu().findItem(2));
        // Item 2 asks for the camera permission with request code 30 before any camera intent is
        // started.
        assertEquals(30, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The pause before the result and the resume after match the system prompt covering the
        // activity.
        controller.pause();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(30, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera intent carries its output URI under EXTRA_OUTPUT; since the result intent is
        // null, that URI is what the editor must receive.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(activity).getNextStartedActivityForResult().intent.getData());
        background.dismiss();
    }

    // An icon picked from the gallery in the quick edit dialog is cropped
    // (request 9, then 10) and becomes the dialog's icon.
    // Apply keeps it: the cell shows it, its row holds it, the crop is gone.
    @Test
    public void quickEditIconIsPickedAndCropped() throws Exception {
        WebViewActivity activity = startPage();
        QuickView view = activity.nestView.quickView;
        // Select mode comes first, so the long press opens quickEditDialog.
        view.editButton.performClick();
        cell(view, 0).performLongClick();
        waitFor(() -> activity.quickEditDialog != null);
        DialogQuickEdit edit = activity.quickEditDialog;
        edit.iconView.performClick();
        PopupMenu source = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 of the icon source menu picks from the gallery, and the pick result starts
        // MainImageCropper.
        shadowOf(source).getOnMenuItemClickListener().onMenuItemClick(source.getMenu().findItem(0));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MainImageCropper.class.getName(), crop.getComponent().getClassName());
        // The crop output is written to the path the browser passed as EXTRA_DST, at 4 by 4, so a
        // width of 4 later proves this image was used.
        try (FileOutputStream out = new FileOutputStream(crop.getStringExtra("EXTRA_DST"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(edit.mIconChanged);
        edit.applyView.performClick();
        waitFor(() -> activity.quickEditDialog == null);
        // Apply stores the 4-pixel icon in both the adapter and the table, and removes the file at
        // EXTRA_DST.
        assertEquals(4, view.adapter.getQuickItem(0).icon.getWidth());
        assertEquals(4, DbBookQuick.getItems(activity, null).get(0).icon.getWidth());
        assertFalse(new File(crop.getStringExtra("EXTRA_DST")).exists());
        activity.mQuickControl.closeButton.performClick();
    }

    // A quick entry added for the current page keeps the page's icon.
    @Test
    public void quickAddForPageKeepsItsIcon() {
        WebViewActivity activity = startPage();
        activity.loadUrl2("https://c.example/", null);
        finishLoad(activity.nestView, "https://c.example/", "Sea");
        // A 5 by 5 favicon, a size unlike the crop test's, marks which icon reached the new entry.
        shadowOf(activity.nestView).setFavicon(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888));
        // Menu item 45 opens setUrlDialog, and its row at position 1 opens the quick edit dialog
        // for the current page.
        activity.handleMenuItem(45, null);
        waitFor(() -> activity.setUrlDialog.listView.findViewHolderForAdapterPosition(1) != null);
        activity.setUrlDialog.listView.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> activity.quickEditDialog != null);
        activity.quickEditDialog.applyView.performClick();
        waitFor(() -> activity.quickEditDialog == null);
        // The new entry is third, after Ay and Box, in both the table and the grid, each with
        // width 5.
        assertEquals(5, DbBookQuick.getItems(activity, null).get(2).icon.getWidth());
        assertEquals(5, activity.nestView.quickView.adapter.getQuickItem(2).icon.getWidth());
    }
}
