package com.mycompany.app.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookTabList;
import com.mycompany.app.lock.PinActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
public class BrowserGuardTest {

    private static void menu(WebViewActivity activity, int id) {
        activity.handleMenuItem(id, null);
        waitFor(() -> true);
    }

    /** Rows of the history table written in the given mode. */
    private static int history(boolean secret) {
        Context context = RuntimeEnvironment.getApplication();
        try (Cursor cursor = DbBookHistory.getInstance(context).getReadableDatabase().query(
                DbBookHistory.TABLE, null, "_secret=?", new String[]{secret ? "1" : "0"},
                null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Loads url in the current tab and plays its load to the end. */
    private static void visit(WebViewActivity activity, String url, String title) {
        activity.loadUrl2(url, null);
        waitFor(() -> url.equals(loaded(activity.nestView)));
        finishLoad(activity.nestView, url, title);
    }

    // Job 2: secret tabs write no history and keep their own tabs; normal mode brings its tabs
    // back. With the app lock on, the start asks for the PIN and goes on only on the right one.
    @Test
    public void secretModeKeepsItsOwnTabsAndNoHistory() {
        WebViewActivity activity = start(launcher()).get();
        visit(activity, "https://a.example/", "Page A");
        assertEquals(1, history(false));

        WebNestView normal = activity.nestView;
        int normalTabs = activity.tabItems.size();
        menu(activity, 21);
        waitFor(() -> activity.nestView != normal);
        assertTrue(PrefSync.secretMode);
        assertEquals(1, activity.tabItems.size());
        waitFor(() -> loaded(activity.nestView) != null);
        visit(activity, "https://s.example/", "Secret");
        menu(activity, 5);
        assertEquals(2, activity.tabItems.size());
        assertEquals(0, history(true));
        assertEquals(1, history(false));

        WebNestView secret = activity.nestView;
        menu(activity, 21);
        waitFor(() -> activity.nestView != secret);
        assertFalse(PrefSync.secretMode);
        assertEquals(normalTabs, activity.tabItems.size());
        assertEquals("https://a.example/", activity.tabItems.get(activity.tabIndex).url);
        waitFor(() -> "https://a.example/".equals(loaded(activity.nestView)));
    }

    // A tab opened from a link in secret mode keeps its page among the secret tabs, and the
    // normal tab of the same id keeps its own.
    @Test
    public void secretLinkTabStoresItsPageWithTheSecretTabs() {
        WebViewActivity activity = start(launcher()).get();
        // no history rows, which the other tests count
        PrefWeb.mHistoryTime = 0;
        visit(activity, "https://a.example/", "Page A");
        activity.runAction(4, "https://b.example/", null);
        waitFor(() -> activity.tabItems.size() == 2);
        WebNestView normal = activity.nestView;
        menu(activity, 21);
        waitFor(() -> activity.nestView != normal);
        activity.runAction(4, "https://s.example/", null);
        waitFor(() -> activity.tabItems.size() == 2);
        WebNestView link = activity.tabItems.get(1).frame.getWebView();
        waitFor(() -> "https://s.example/".equals(loaded(link)));
        shadowOf(link).getWebChromeClient().onReceivedTitle(link, "Secret");
        waitFor(() -> true);
        List<String> urls = new ArrayList<>();
        for (WebTabAdapter.WebTabItem item : DbBookTabList.getTabList(activity, false)) {
            urls.add(item.url);
        }
        assertEquals(List.of("https://a.example/", "https://b.example/"), urls);
        assertEquals("https://s.example/", DbBookTabList.getTabList(activity, true).get(1).url);
        menu(activity, 21);
        assertFalse(PrefSync.secretMode);
    }

    @Test
    public void appLockAsksThePinAtStart() {
        PrefSecret.secretType = 2;
        PrefSecret.secretCode = "1234";
        PrefSecret.mLockType = 2;
        PrefSecret.mLockRun = true;
        WebViewActivity activity = start(launcher()).get();
        ShadowActivity shadow = shadowOf(activity);
        Intent lock = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PinActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(2, lock.getIntExtra("EXTRA_TYPE", 0));

        PinActivity pin = Robolectric.buildActivity(PinActivity.class, lock).setup().get();
        type(pin, "9999");
        assertFalse(pin.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        shadow.receiveResult(lock, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        waitFor(() -> true);
        assertFalse(activity.isFinishing());

        // leaving the PIN screen without the PIN closes the browser
        WebViewActivity again = start(launcher()).get();
        Intent lock2 = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(lock2, Activity.RESULT_CANCELED, null);
        waitFor(again::isFinishing);
    }

    // Secret mode with its lock on turns on only after the secret PIN.
    @Test
    public void secretLockTurnsSecretModeOnAfterThePin() {
        PrefSecret.secretType = 2;
        PrefSecret.secretCode = "1234";
        PrefSecret.mLockType = 2;
        PrefSecret.mPassSecret = true;
        WebViewActivity activity = start(launcher()).get();
        WebNestView normal = activity.nestView;
        menu(activity, 21);
        assertFalse(PrefSync.secretMode);
        ShadowActivity shadow = shadowOf(activity);
        Intent lock = shadow.getNextStartedActivityForResult().intent;
        assertEquals(3, lock.getIntExtra("EXTRA_TYPE", 0));

        PinActivity pin = Robolectric.buildActivity(PinActivity.class, lock).setup().get();
        type(pin, "1234");
        shadow.receiveResult(lock, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        waitFor(() -> activity.nestView != normal);
        assertTrue(PrefSync.secretMode);
        // the other tests of this class start in normal mode with the secret lock off
        menu(activity, 21);
        assertFalse(PrefSync.secretMode);
        PrefSecret.mPassSecret = false;
    }

    private static void type(PinActivity pin, String digits) {
        for (char c : digits.toCharArray()) {
            pin.mPinLock.digitButtons[c - '0'].performClick();
        }
        waitFor(() -> true);
    }

    // Job 3: with ad blocking on, a request to a listed host is answered empty, others pass; the
    // menu shows the count; an allow rule lets its request pass; off, all pass.
    @Test
    public void adBlockAnswersListedHostsEmpty() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        String list = "https://lists.example/ads.txt";
        DbBookFilter.addItem(context, list, "Ads");
        try (FileWriter writer = new FileWriter(new File(MainUtil.getFilterPath(context, list)))) {
            writer.write("||ads.example^\n||track.example^\n@@||track.example/ok/\n");
        }
        PrefWeb.adsBlock = false;
        // the menu as a grid dialog, opened by the top bar's menu icon
        PrefMain.mMenuType = 1;
        PrefMain.mBarItems = "1,2";
        WebViewActivity activity = start(launcher()).get();
        visit(activity, "https://a.example/", "Page A");
        WebView view = activity.nestView;
        String ad = "https://ads.example/banner.js";
        assertNull(ask(view, ad));

        menu(activity, 62);
        assertTrue(PrefWeb.adsBlock);
        waitFor(() -> ask(view, ad) != null);
        WebResourceResponse response = ask(view, ad);
        assertEquals(-1, response.getData().read());
        assertNull(ask(view, "https://cdn.example/site.js"));
        assertNull(ask(view, "https://track.example/ok/pixel.gif"));
        assertNotNull(ask(view, "https://track.example/no/pixel.gif"));

        activity.topBarView.barIcons[1].performClick();
        waitFor(() -> activity.menuMainDialog != null);
        String title = activity.menuMainDialog.titleView.getText().toString();
        assertTrue(title, title.contains("3"));

        activity.dismissMenuDialogs();
        menu(activity, 62);
        assertFalse(PrefWeb.adsBlock);
        assertNull(ask(view, ad));
    }

    /** Leaves no loaded rules on the shared WebClean for the next test. */
    @After
    public void dropLoadedRules() {
        WebClean.instance = null;
    }

    /** The tab on page with ad blocking on, once a list of ||ads.example^ and rules is loaded. */
    private static WebView blockWith(String rules, String page) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        String list = "https://lists.example/ads.txt";
        DbBookFilter.addItem(context, list, "Ads");
        try (FileWriter writer = new FileWriter(new File(MainUtil.getFilterPath(context, list)))) {
            writer.write("||ads.example^\n" + rules);
        }
        WebClean.instance = null;
        PrefWeb.adsBlock = true;
        WebViewActivity activity = start(launcher()).get();
        visit(activity, page, "Page");
        WebView view = activity.nestView;
        waitFor(() -> ask(view, "https://ads.example/banner.js") != null);
        return view;
    }

    // A host-only rule blocks only third-party requests; a subdomain of the page's site is
    // first-party.
    @Test
    public void adBlockLetsTheSitesOwnSubdomainPass() throws IOException {
        WebView view = blockWith("||cdn.a.example^\n", "https://a.example/");
        assertNull(ask(view, "https://cdn.a.example/site.js"));
    }

    // A rule without || blocks where its text after '^' follows the separator.
    @Test
    public void adBlockMatchesTheTextAfterTheSeparator() throws IOException {
        WebView view = blockWith("/promo^img\n", "https://a.example/");
        assertNotNull(ask(view, "https://cdn.example/promo/img.png"));
    }

    // A domain= rule for another site leaves the later rules of the list in force.
    @Test
    public void adBlockGoesPastARuleForAnotherSite() throws IOException {
        WebView view = blockWith("/ads.$domain=b.example\n/ads.js\n", "https://a.example/");
        assertNotNull(ask(view, "https://cdn.example/ads.js"));
    }

    // The site's host-only rule leaves its own requests alone; its path rule still blocks them.
    @Test
    public void adBlockAppliesAPathRuleAfterAHostRule() throws IOException {
        WebView view = blockWith("||a.example^\n||a.example/ads/\n", "https://a.example/");
        assertNull(ask(view, "https://a.example/site.js"));
        assertNotNull(ask(view, "https://a.example/ads/x.js"));
    }

    /** The tab's request check, as a WebView calls it for a page's subresource. */
    static WebResourceResponse ask(WebView view, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        return shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request);
    }

    // Job 4: a page's new window to another site is blocked and asks; the site allowed goes to
    // its table, and its next popup opens in a new tab.
    @Test
    public void popupAsksAndTheAllowedSiteIsHonoured() {
        PrefWeb.popupBlock = 2;
        WebViewActivity activity = start(launcher()).get();
        visit(activity, "https://a.example/", "Page A");
        int tabs = activity.tabItems.size();

        popup(activity, "https://pop.other/win");
        waitFor(() -> activity.snackbar != null);
        assertEquals(tabs, activity.tabItems.size());
        activity.snackbar.secondView.performClick();
        waitFor(() -> activity.popupMenuDialog != null);
        // the menu's last row: block popups
        RecyclerView rows = activity.popupMenuDialog.listView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        waitFor(() -> activity.allowPopupDialog != null);
        // the page button keeps the page's host, as its label says: its other pages are allowed
        assertEquals("Allow for this host", activity.allowPopupDialog.pageView.getText().toString());
        activity.allowPopupDialog.pageView.performClick();
        waitFor(() -> activity.allowPopupDialog == null);
        assertTrue(DataBookPop.getInstance().isAllowed("https://a.example/", "a.example"));
        assertTrue(DataBookPop.getInstance().isAllowed("https://a.example/other.html", "a.example"));
        Context context = RuntimeEnvironment.getApplication();
        try (Cursor cursor = DbBookPop.getInstance(context).getReadableDatabase().query(
                DbBookPop.TABLE, new String[]{"_path"}, null, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("a.example", cursor.getString(0));
        }

        popup(activity, "https://pop.other/win2");
        waitFor(() -> activity.tabItems.size() == tabs + 1);
        assertEquals("https://pop.other/win2", loaded(activity.nestView));

        // on an http page (not visited, so that no history row is left for the next test), the
        // site button allows the site and its subdomains
        activity.currentUrl3 = "http://m.b.example/";
        activity.pageHost = "m.b.example";
        WebViewActivity.showAllowPopup(activity);
        waitFor(() -> activity.allowPopupDialog != null);
        activity.allowPopupDialog.siteView.performClick();
        waitFor(() -> activity.allowPopupDialog == null);
        assertTrue(DataBookPop.getInstance().isAllowed("http://m.b.example/", "m.b.example"));
        assertTrue(DataBookPop.getInstance().isAllowed("http://b.example/", "b.example"));
    }

    // Back pressed right after a tap on the sheet's save button closes the sheet and saves
    // nothing.
    @Test
    public void popupSheetClosedRightAfterATapSavesNothing() {
        WebViewActivity activity = start(launcher()).get();
        activity.currentUrl3 = "http://c.example/";
        activity.pageHost = "c.example";
        WebViewActivity.showAllowPopup(activity);
        waitFor(() -> activity.allowPopupDialog != null);
        activity.allowPopupDialog.pageView.performClick();
        activity.allowPopupDialog.cancel();
        waitFor(() -> activity.allowPopupDialog == null);
        assertFalse(DataBookPop.getInstance().isAllowed("http://c.example/", "c.example"));
    }

    /** The page asks for a new window, and the window then goes to url, as a WebView does. */
    private static void popup(WebViewActivity activity, String url) {
        WebView page = activity.nestView;
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, message));
        waitFor(() -> true);
        WebView window = transport.getWebView();
        assertEquals(View.INVISIBLE, window.getVisibility());
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, url);
        waitFor(() -> true);
    }
}

