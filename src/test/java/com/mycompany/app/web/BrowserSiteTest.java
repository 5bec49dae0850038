package com.mycompany.app.web;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.dialog.DialogEditUrl;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.vpn.VpnTrans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserSiteTest {

    /**
     * A new process: the web and album settings' stores are opened again for this test's application.
     */
    @Before
    public void newProcess() {
        PrefWeb.instance = null;
        PrefWeb.loadPrefs(RuntimeEnvironment.getApplication(), false);
        PrefAlbum.instance = null;
        PrefAlbum.loadPrefs(RuntimeEnvironment.getApplication(), false);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The browser started by its launcher, its start page asked for. */
    private static WebViewActivity browser() {
        WebViewActivity activity = start(launcher()).get();
        waitFor(() -> loaded(activity.nestView) != null);
        return activity;
    }

    /** Types url in the address bar and plays its load to the end. */
    private static void open(WebViewActivity activity, String url, String title) {
        MyEditAuto edit = activity.findViewById(R.id.edit_text);
        edit.setText(url);
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> url.equals(loaded(activity.nestView)));
        finishLoad(activity.nestView, url, title);
        // the page enters the view's history, as a WebView records a finished load
        shadowOf(activity.nestView).pushEntryToHistory(url);
    }

    /** A one-finger horizontal drag on the page from fromX to toX. */
    private static void swipe(WebViewActivity activity, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        float y = activity.brightLayout2.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10;
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, toX, y, 0));
        waitFor(() -> true);
    }

    @Test
    public void cookieChoiceSavedAndAppliedToCookieManager() {
        WebViewActivity activity = browser();
        activity.handleMenuItem(48, null);
        assertTrue(activity.cookieDialog.isShowing());

        assertTrue(CookieManager.getInstance().acceptCookie());
        clickRow(activity.cookieDialog.mListView, 1);
        clickRow(activity.cookieDialog.mListView, 0);
        assertFalse(CookieManager.getInstance().acceptCookie());

        activity.cookieDialog.dismiss();
        waitFor(() -> true);
        assertNull(activity.cookieDialog);
        PrefWeb.mCookieAllow = true;
        PrefWeb.instance = null;
        PrefWeb.loadPrefs(activity, false);
        assertFalse(PrefWeb.mCookieAllow);
        assertTrue(PrefWeb.mCookieThird);
    }

    @Test
    public void deleteDataClearsHistoryCookiesCacheAndTabs() throws Exception {
        WebViewActivity activity = browser();
        open(activity, "https://a.example/", "A");
        ContentValues history = new ContentValues();
        history.put("_path", "https://a.example/");
        DbBookHistory.getInstance(activity).getWritableDatabase().insert(DbBookHistory.TABLE, null, history);
        CookieManager.getInstance().setCookie("https://a.example/", "k=v");
        File cached = new File(activity.getCacheDir(), "page.bin");
        assertTrue(cached.createNewFile());
        WebNestView page = activity.nestView;

        activity.handleMenuItem(40, null);
        // history, cookies, cache and normal tabs
        for (int i = 0; i < 4; i++) {
            clickRow(activity.privacyDialog.mListView, i);
        }
        activity.privacyDialog.mApplyView.performClick();
        waitFor(() -> activity.privacyDialog == null);

        assertEquals(0, DatabaseUtils.queryNumEntries(DbBookHistory.getInstance(activity).getReadableDatabase(),
                DbBookHistory.TABLE));
        assertNull(CookieManager.getInstance().getCookie("https://a.example/"));
        assertFalse(cached.exists());
        // the tabs were closed: a fresh one stands in their place
        assertEquals(1, activity.tabItems.size());
        assertTrue(activity.nestView != page);
    }

    @Test
    public void screenFilterLiesOverThePage() {
        WebViewActivity activity = browser();
        activity.handleMenuItem(54, null);
        // mode: always on
        clickRow(activity.scrFilDialog.mRecyclerView, 0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        activity.scrFilDialog.dismiss();
        waitFor(() -> true);
        assertNull(activity.scrFilDialog);
        assertEquals(1, PrefEditor.screenFilter);

        int filter = PrefEditor.mScrFilValue;
        assertTrue(filter != 0);
        Canvas canvas = new Canvas();
        activity.brightLayout2.draw(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains(String.valueOf(filter)));
    }

    @Test
    public void gestureSiteSavedForThePage() {
        WebViewActivity activity = browser();
        open(activity, "https://site.example/page", "Site");
        assertFalse(activity.adUseFlag);

        activity.handleMenuItem(61, null);
        clickRow(activity.gestureDialog.mListView, 1);
        activity.gestureDialog.mListDialog.listView.addButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogEditUrl edit = activity.gestureDialog.mListDialog.listView.editUrlDialog;
        assertEquals("https://site.example/page", edit.urlText.getText().toString());
        edit.urlText.setText("https://site.example");
        edit.applyView.performClick();
        waitFor(() -> DatabaseUtils.queryNumEntries(DbBookGesture.getInstance(activity).getReadableDatabase(),
                DbBookGesture.TABLE, "_path=?", new String[]{"https://site.example"}) == 1);

        // closing the dialog reads the list again for the page's host
        activity.gestureDialog.dismiss();
        waitFor(() -> true);
        assertNull(activity.gestureDialog);
        assertTrue(activity.adUseFlag);
    }

    @Test
    public void useGestureOffTurnsGesturesOffOnEverySite() {
        WebViewActivity activity = browser();
        open(activity, "https://other.example/", "Other");
        assertFalse(activity.adUseFlag);

        // the dialog's "Use gesture" switch turned off: no page takes the gestures
        activity.handleMenuItem(61, null);
        clickRow(activity.gestureDialog.mListView, 0);
        activity.gestureDialog.dismiss();
        waitFor(() -> true);
        assertTrue(activity.adUseFlag);
    }

    @Test
    public void edgeSwipesGoBackAndForward() {
        WebViewActivity activity = browser();
        open(activity, "https://a.example/", "A");
        open(activity, "https://b.example/", "B");
        WebNestView page = activity.nestView;
        int width = activity.brightLayout2.getWidth();

        // from the left edge rightwards: back
        swipe(activity, 2, width - 20);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(page.canGoForward());
        // from the right edge leftwards: forward
        swipe(activity, width - 2, 20);
        assertEquals(1, shadowOf(page).getGoForwardInvocations());
        // a short drag in the middle of the page runs neither
        swipe(activity, width / 2f, width / 2f + 10);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void sideZoneSwipesSwitchTabs() {
        // both side zones set to tab mode
        PrefZone.leftMode = 1;
        PrefZone.rightMode = 1;
        WebViewActivity activity = browser();
        activity.handleMenuItem(5, null);
        waitFor(() -> true);
        assertEquals(1, activity.tabIndex);
        // the move code mirrors its sides on the start page (darkMode): the tab shows a page
        open(activity, "https://a.example/", "A");
        int width = activity.brightLayout2.getWidth();

        // from the left edge rightwards past half the width: the tab before
        swipe(activity, 2, width - 20);
        waitFor(() -> activity.tabIndex == 0);
        // a short drag from the right edge slides back and stays on the tab
        swipe(activity, width - 2, width - 100);
        waitFor(() -> activity.dragState == 0);
        assertEquals(0, activity.tabIndex);
        assertEquals(2, activity.tabItems.size());
        // from the right edge leftwards: the tab after
        swipe(activity, width - 2, 20);
        waitFor(() -> activity.tabIndex == 1);
    }

    @Test
    public void vpnSetupNeverConnects() {
        WebViewActivity activity = browser();
        assertFalse(MainApp.vpnActive);
        activity.handleMenuItem(41, null);
        assertTrue(activity.vpnDialog.isShowing());
        activity.vpnDialog.mApplyView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VpnTrans.class.getName(), intent.getComponent().getClassName());

        // the VPN screen tries the tunnel: the service stand-in never brings it up
        VpnTrans screen = Robolectric.buildActivity(VpnTrans.class, intent).setup().get();
        String fail = activity.getString(R.string.fail);
        waitFor(() -> fail.contentEquals(screen.statusView.getText()));
        assertFalse(MainApp.vpnActive);
        screen.finish();
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> true);
        assertNull(activity.vpnDialog);

        // still without a VPN, the menu item offers the setup again
        activity.handleMenuItem(41, null);
        assertTrue(activity.vpnDialog.isShowing());
    }

    @Test
    public void unpaidAppAsksForAdsThatNeverLoad() {
        WebViewActivity activity = browser();
        // the purchase check at start finds nothing bought and lets the billing client go
        waitFor(() -> activity.payHelper == null);
        assertTrue(MainApp.canShowAds());

        // a file link on the page: its dialog asks for an ad, which the ads stand-in never fills
        open(activity, "https://a.example/", "A");
        shadowOf(activity.nestView).getDownloadListener().onDownloadStart("https://a.example/f.zip",
                "agent", null, "application/zip", 100);
        waitFor(() -> activity.adNative != null);
        waitFor(() -> true);
        assertFalse(activity.adNative.isLoaded());
        assertTrue(activity.downUrlDialog.isShowing());

        // the browser goes on without the ad
        activity.downUrlDialog.dismiss();
        open(activity, "https://b.example/", "B");
        assertEquals("https://b.example/", activity.getCurrentUrl(false));
    }

    // The in-page ad is asked for when the user comes back to the browser; once
    // seen (the ads SDK reports its impression), it is released on the next page.
    @Test
    public void seenPageAdIsReleasedOnTheNextPage() {
        ActivityController<WebViewActivity> controller = start(launcher());
        WebViewActivity activity = controller.get();
        controller.pause().resume();
        waitFor(() -> activity.adView2 != null);
        activity.adView2.listener.onAdShown();
        open(activity, "https://a.example/", "A");
        assertNull(activity.adView2);
    }

    /** A WebView that, as on a device, throws when asked from a thread other than its own. */
    @Implements(WebView.class)
    public static class OwnThreadWebView extends ShadowWebView {
        @Implementation
        @Override
        protected String getTitle() {
            if (!Looper.getMainLooper().isCurrentThread()) {
                throw new IllegalStateException("A WebView method was called on thread " + Thread.currentThread().getName());
            }
            return super.getTitle();
        }
    }

    // A page finished in a tab opened behind is kept as that tab's archive page with its title.
    @Test
    @Config(shadows = OwnThreadWebView.class)
    public void backTabPageIsKeptForTheArchiveWithItsTitle() {
        WebViewActivity activity = browser();
        activity.addTab("https://a.example/");
        // the new tab comes last
        WebNestView page = activity.tabItems.get(activity.tabItems.size() - 1).frame.getWebView();
        finishLoad(page, "https://a.example/", "A");
        waitFor(() -> "https://a.example/".equals(page.archiveUrl));
        assertEquals(page.getTitle(), page.archiveTitle);
    }
}
