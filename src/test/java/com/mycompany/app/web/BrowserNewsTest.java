/*
 * Robolectric tests of the news list under the start page's quick access grid, fed by a local HTTP
 * server. Before each test the server starts and DataNews.NEWS_URL is pointed at it. Each /rss
 * request is recorded, then blocked on the release latch, then answered with a one-item feed.
 * Holding the latch shut lets the first test see the news while they are still loading; the second
 * test opens it at once. Each item's title joins the last path segment with the request count, so
 * every load shows a title the test can wait for.
 */
package com.mycompany.app.web;

import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.data.DataNews;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news under the start page's quick access grid, read from RSS feeds this test serves.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserNewsTest {
    private HttpServer server;
    /**
     * Request URIs in arrival order. A copy-on-write list is used because the server's handler
     * threads add to it while the test thread reads it.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Held shut so that each request waits, for at most 20 seconds, until the test counts it down;
     * a single countDown releases that request and every later one.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build NEWS_URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // each feed's one item is titled after its path and the load's number
        server.createContext("/rss", exchange -> {
            String uri = exchange.getRequestURI().toString();
            asked.add(uri);
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            String path = exchange.getRequestURI().getPath();
            // For example, /rss answered as the first request gives "rss 1", and /rss/search
            // answered as the third gives "search 3". The count is read after the latch opens.
            String title = path.substring(path.lastIndexOf('/') + 1) + " " + asked.size();
            byte[] body = ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>"
                    + "<item><title>" + title + "</title><link>https://news.example/" + asked.size()
                    + "</link><pubDate>Tue, 15 Dec 2026 08:00:00 GMT</pubDate>"
                    + "<source url=\"https://paper.example\">Paper</source></item>"
                    + "</channel></rss>").getBytes(StandardCharsets.UTF_8);
            // The length sent is the body's byte count in UTF-8, which is what the client reads.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        DataNews.NEWS_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/rss";
        // Clears the news kept on the shared DataNews instance, so a test does not begin from
        // items an earlier test loaded.
        DataNews.getInstance().setNews(null);
    }

    @After
    public void stop() {
        // Counts down before stopping, so a handler still waiting on the latch returns at once
        // instead of at its 20-second timeout.
        release.countDown();
        server.stop(0);
    }

    // Job 3: the news of the topic in the set language and country under the grid, the ring
    // while they load, a topic and a search from the news button, a tap, the half-hourly refresh.
    @Test
    public void newsLoadTopicSearchTapAndRefresh() {
        // These static fields are set before start; the language de and country AT reappear in the
        // query string asserted below.
        PrefZtwo.mNewsOn = true;
        PrefZtwo.mNewsAuto = true;
        PrefZtwo.mNewsLang = "de";
        PrefZtwo.mNewsCode = "AT";
        WebViewActivity activity = start(launcher()).get();
        waitFor(() -> activity.newsView != null && !asked.isEmpty());
        // The first request is still held by the latch, so the view reports loading.
        assertTrue(activity.newsView.isLoading);
        assertEquals("/rss?hl=de&gl=AT&ceid=AT:de", asked.get(0));
        // Releases the held request; its title, "rss 1", comes from the plain feed path and the
        // first request.
        release.countDown();
        QuickView quickView = activity.nestView.quickView;
        waitFor(() -> !activity.newsView.isLoading);
        assertEquals("rss 1", newsTitle(quickView));

        // a topic from the news button's menu
        activity.newsView.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 6 picks a topic whose feed path ends in SPORTS, so the second request's title is
        // "SPORTS 2".
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(6));
        menu.dismiss();
        waitFor(() -> "SPORTS 2".equals(newsTitle(quickView)));
        assertFalse(activity.newsView.isLoading);

        // a search
        activity.newsView.performClick();
        // Each click builds a new popup, so the latest one is fetched again instead of reusing the
        // one already dismissed.
        assertTrue(menu != ShadowPopupMenu.getLatestPopupMenu());
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(9));
        menu.dismiss();
        activity.newsSearchDialog.editText.setText("red apples");
        activity.newsSearchDialog.applyView.performClick();
        waitFor(() -> "search 3".equals(newsTitle(quickView)));
        // The search words are form-encoded, with the space as +, and the same language and
        // country follow.
        assertEquals("/rss/search?q=red+apples&hl=de&gl=AT&ceid=AT:de", asked.get(2));

        // half an hour later, the hourly check loads them again
        quickView.mNewsTime -= 31 * 60 * 1000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        waitFor(() -> "search 4".equals(newsTitle(quickView)));

        // a tap offers the item's link
        newsRow(quickView).performClick();
        waitFor(() -> activity.urlLinkDialog != null);
        // The dialog's title row holds the link of the fourth feed's item.
        assertEquals("https://news.example/4", ((TextView) activity.urlLinkDialog
                .findViewById(R.id.list_title)).getText().toString());
    }

    // Turned off: after the resume, no news button and no news under the grid.
    @Test
    public void newsTurnedOffShowsNone() {
        PrefZtwo.mNewsOn = true;
        // Opened at once, since this test does not need to see the loading state.
        release.countDown();
        ActivityController<WebViewActivity> controller = start(launcher());
        WebViewActivity activity = controller.get();
        // One news item in the adapter means the feed has loaded into the grid's list.
        waitFor(() -> activity.nestView.quickView != null
                && activity.nestView.quickView.newsAdapter.getItemCount() == 1);
        assertTrue(activity.newsView != null);
        // the news button goes with the start page: hidden on another page, shown again on it
        assertEquals(View.VISIBLE, activity.newsView.getVisibility());
        activity.loadUrl2("https://a.example/", null);
        finishLoad(activity.nestView, "https://a.example/", "Ay");
        assertEquals(View.GONE, activity.newsView.getVisibility());
        activity.loadUrl2("file:///android_asset/shortcut.html", null);
        finishLoad(activity.nestView, "file:///android_asset/shortcut.html", "Quick access");
        assertEquals(View.VISIBLE, activity.newsView.getVisibility());

        // The flag is read on resume, so pause then resume makes the activity drop the button and
        // empty the news list.
        PrefZtwo.mNewsOn = false;
        controller.pause().resume();
        waitFor(() -> activity.newsView == null);
        assertEquals(0, activity.nestView.quickView.newsAdapter.getItemCount());
    }

    private static View newsRow(QuickView quickView) {
        // The news row follows the grid's items, at an index equal to the grid adapter's count;
        // e.g. 8 shortcuts put it at 8. Scrolling there makes the RecyclerView bind it.
        int position = quickView.adapter.getItemCount();
        quickView.listView.scrollToPosition(position);
        waitFor(() -> quickView.listView.findViewHolderForAdapterPosition(position) != null);
        return quickView.listView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String newsTitle(QuickView quickView) {
        // Null while no news is loaded, so callers comparing titles keep waiting instead of
        // failing on a missing row.
        if (quickView.newsAdapter.getItemCount() == 0) {
            return null;
        }
        return ((TextView) newsRow(quickView).findViewById(R.id.name_view)).getText().toString();
    }
}
