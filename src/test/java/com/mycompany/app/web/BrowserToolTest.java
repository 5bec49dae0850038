/*
 * Drives the browser under Robolectric through its tools that open another screen or dialog. Each
 * tool starts from a numbered menu action, and the test checks the intent sent, the result that
 * comes back and what the browser then does with it. Tools that need the network read from a
 * loopback HttpServer. For the news search, serveSuggestions sends https requests for the
 * suggestion host to that server through a process-wide URL stream handler factory. The static
 * handlerSet and suggestPort keep that routing across tests, because the JVM accepts such a
 * factory only once. Hidden pages are played by hand through the WebView shadow's clients and
 * JavaScript callbacks.
 */
package com.mycompany.app.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.editor.EditorActivity;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.image.MainImagePreview;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser's page tools that run in another screen or dialog: the editor, the text viewer,
 * the QR scanner and the news search.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserToolTest {

    @Test
    public void editorAndTextViewerOpenAndReturnByTheirRequests() {
        WebViewActivity activity = BrowserTestUtil.start(BrowserTestUtil.launcher()).get();
        ShadowActivity browser = shadowOf(activity);

        // Editor: started for a result; its saved drawing comes back and opens in the preview.
        activity.handleMenuItem(10, null);
        // Takes the intent queued by the menu action; it is passed back to receiveResult later so
        // the browser matches the result to its request.
        Intent editIntent = browser.getNextStartedActivityForResult().intent;
        assertEquals(EditorActivity.class.getName(), editIntent.getComponent().getClassName());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, editIntent).setup().get();
        ViewGroup root = (ViewGroup) editor.drawView.getParent();
        // The view after the drawing in its parent is the one whose click saves and finishes, as
        // the checks below prove; a layout that reorders those children breaks this line.
        root.getChildAt(1).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent drawn = shadowOf(editor).getResultIntent();
        String path = drawn.getStringExtra("EXTRA_PATH");
        assertTrue(new File(path).length() > 0);
        // Delivers the editor's result to the browser's onActivityResult, which must start the
        // image preview on the saved file.
        browser.receiveResult(editIntent, Activity.RESULT_OK, drawn);
        Intent preview = browser.getNextStartedActivity();
        assertEquals(MainImagePreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(path, preview.getStringExtra("EXTRA_PATH"));

        // Text viewer: started plainly, no result asked; given no text it tells so, and back
        // returns to the browser.
        activity.handleMenuItem(50, null);
        ShadowActivity.IntentForResult txt = browser.getNextStartedActivityForResult();
        assertEquals(MainTxtView.class.getName(), txt.intent.getComponent().getClassName());
        // Robolectric records a plain startActivity here with request code -1, so this proves no
        // result was asked for.
        assertEquals(-1, txt.requestCode);
        MainTxtView viewer = Robolectric.buildActivity(MainTxtView.class, txt.intent).setup().get();
        // The toast follows background work, so the looper must run until it appears.
        BrowserTestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(viewer.getString(R.string.invalid_path), ShadowToast.getTextOfLatestToast());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    /** A text whose download breaks off partway is told unreadable, not shown cut short. */
    @Test
    public void textViewerTellsOfATextCutOffPartway() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notes.txt", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("line one\nline two\n".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            // A length of 0 makes the server send chunked, so this throw cuts the body after two
            // lines with no closing chunk, and the client sees a broken stream, not an ended one.
            throw new IOException("connection dropped");
        });
        server.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTxtView.class)
                    .putExtra("EXTRA_PATH", "http://127.0.0.1:" + server.getAddress().getPort() + "/notes.txt");
            MainTxtView viewer = Robolectric.buildActivity(MainTxtView.class, intent).setup().get();
            // Waits for either outcome, so a text that is wrongly shown fails on the asserts below
            // rather than by timing out.
            BrowserTestUtil.waitFor(() -> viewer.adapter != null || ShadowToast.getTextOfLatestToast() != null);
            assertEquals(viewer.getString(R.string.invalid_path), ShadowToast.getTextOfLatestToast());
            assertNull(viewer.adapter);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void scannedCodeLoadsInTheBrowser() {
        WebViewActivity activity = BrowserTestUtil.start(BrowserTestUtil.launcher()).get();
        ShadowActivity browser = shadowOf(activity);

        // Action 34 starts the QR scanner for a result.
        activity.handleMenuItem(34, null);
        Intent scanIntent = browser.getNextStartedActivityForResult().intent;
        assertEquals(BarcodeActivity.class.getName(), scanIntent.getComponent().getClassName());
        BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class, scanIntent).setup().get();
        assertFalse(scanner.isFinishing());
        // Feeds decoded text straight in; the scanner must finish at once with it as an OK result.
        scanner.barcodeView.decodeForTest("https://qr.example/menu");
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        browser.receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // Passes once the tab's WebView has been asked to load the scanned address.
        BrowserTestUtil.waitFor(() -> "https://qr.example/menu".equals(BrowserTestUtil.loaded(activity.nestView)));
    }

    @Test
    public void newsSearchTakesAServedSuggestion() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/complete/search", exchange -> {
            // The body is [query, suggestions, a title for each suggestion, extra], here with two
            // plain suggestions and empty titles.
            byte[] body = "[\"cat\",[\"cat videos\",\"cat food\"],[\"\",\"\"],[]]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Routing is set before the browser starts, so its first request already reaches this
        // server.
        serveSuggestions(server.getAddress().getPort());
        try {
            PrefZtwo.mNewsOn = true;
            WebViewActivity activity = BrowserTestUtil.start(BrowserTestUtil.launcher()).get();
            PrefWeb.suggestType = 2;
            BrowserTestUtil.waitFor(() -> activity.newsView != null);

            // The news button's menu: its last item opens the search.
            activity.newsView.performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // Item 9 is the news menu's search entry; it must open the search dialog.
            assertTrue(menu.getMenu().performIdentifierAction(9, 0));
            assertTrue(activity.newsSearchDialog.isShowing());
            AutoCompleteTextView edit = activity.newsSearchDialog.editText;
            BrowserTestUtil.waitFor(() -> activity.newsSearchDialog.searchAdapter != null);

            edit.setText("cat");
            BrowserTestUtil.waitFor(() -> activity.newsSearchDialog.searchAdapter.getCount() > 0);
            // 8 spacer rows, then the suggestions with the first one last.
            assertEquals(10, edit.getAdapter().getCount());
            assertEquals("cat videos", activity.newsSearchDialog.searchAdapter.getItem(9).title);
            // A tap on that row of the drop-down (no window focus here, so it is not drawn).
            edit.getOnItemClickListener().onItemClick(null, null, 9, 9);
            BrowserTestUtil.waitFor(() -> activity.newsSearchDialog == null);

            // The chosen suggestion becomes news topic 9, with its space stored as '+', and the
            // news button stays shown.
            assertEquals(9, PrefZtwo.mNewsTopic);
            assertEquals("cat+videos", PrefZtwo.mNewsSearch);
            assertEquals(View.VISIBLE, activity.newsView.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    // A served suggestion that is an address shows the page title served for it.
    @Test
    public void newsSearchShowsTheServedTitleOfAnAddress() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/complete/search", exchange -> {
            byte[] body = "[\"cat\",[\"cat videos\",\"https://cats.example/\"],[\"\",\"Cats Home\"],[]]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        serveSuggestions(server.getAddress().getPort());
        try {
            PrefZtwo.mNewsOn = true;
            WebViewActivity activity = BrowserTestUtil.start(BrowserTestUtil.launcher()).get();
            PrefWeb.suggestType = 2;
            BrowserTestUtil.waitFor(() -> activity.newsView != null);
            activity.newsView.performClick();
            assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(9, 0));
            BrowserTestUtil.waitFor(() -> activity.newsSearchDialog.searchAdapter != null);

            activity.newsSearchDialog.editText.setText("cat");
            WebSearchAdapter adapter = activity.newsSearchDialog.searchAdapter;
            BrowserTestUtil.waitFor(() -> adapter.getCount() > 0);
            // With the order reversed, index 8 is the second suggestion served, the address, and
            // it takes "Cats Home" from the third array.
            assertEquals("https://cats.example/", adapter.getItem(8).url);
            assertEquals("Cats Home", adapter.getItem(8).title);
        } finally {
            server.stop(0);
        }
    }

    // A social search read in a hidden page hands its media over, and the hidden page then goes.
    @Test
    public void socialSearchDropsItsHiddenPageOnceItsMediaIsFound() {
        // A bare Activity hosts WebSnsLoad, so no browser is involved here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<Object> found = new ArrayList<>();
        // The callback collects each list of media handed over; the test ends once one arrives.
        new WebSnsLoad(activity, container, null, "cats", 1, 0, (id, list) -> found.add(list));
        // WebSnsLoad adds its hidden WebView to the container; the wait covers it being added
        // later.
        BrowserTestUtil.waitFor(() -> container.getChildCount() == 1);
        WebView hidden = (WebView) container.getChildAt(0);
        ShadowWebView page = shadowOf(hidden);
        // Reporting the search page as loaded starts the script checks.
        page.getWebViewClient().onPageFinished(hidden, "https://twitter.com/search?q=cats");
        // the search box holds the keyword, then the page body shows an image
        BrowserTestUtil.waitFor(() -> page.getLastEvaluatedJavascript() != null);
        // evaluateJavascript hands back JSON, so the keyword is answered as a quoted string;
        // matching it moves on to reading the page body.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"cats\"");
        BrowserTestUtil.waitFor(() -> "document.body.innerHTML".equals(page.getLastEvaluatedJavascript()));
        // The body holds one img tag, which counts as media found.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"<img src='https://a.example/cat.jpg'>\"");
        BrowserTestUtil.waitFor(() -> !found.isEmpty());
        // Once media is handed over, the hidden WebView must be both taken out of the container
        // and destroyed.
        assertEquals(0, container.getChildCount());
        assertTrue(page.wasDestroyCalled());
    }

    /**
     * Set after the first factory install; URL.setURLStreamHandlerFactory throws if called a
     * second time in the same JVM.
     */
    private static boolean handlerSet;
    /**
     * Read on each connection, so a later test only changes the port and the installed handler
     * follows it.
     */
    private static int suggestPort;

    /** The suggestion host's https requests go to the local server; any other https fails. */
    private static void serveSuggestions(int port) {
        // Updated on every call, before the early return, so each test's new server is used.
        suggestPort = port;
        if (handlerSet) {
            return;
        }
        handlerSet = true;
        // Returning null for other protocols leaves them with the JVM's default handlers; only
        // https is replaced.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!"suggestqueries.google.com".equals(url.getHost())) {
                    throw new IOException("no network: " + url);
                }
                // getFile keeps the path and query; only the scheme, host and port change, so the
                // server sees /complete/search with the original query.
                return new URL("http", "127.0.0.1", suggestPort, url.getFile()).openConnection();
            }
        });
    }
}
