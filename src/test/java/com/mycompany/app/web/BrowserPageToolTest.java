/*
 * Robolectric tests of page tools at SDK 35, with two shadows installed through @Config.
 * PageWebView stands in for WebView. It records find calls, returns whatever certificate the test
 * sets, saves a web archive by fetching the last loaded URL on another thread, and builds an empty
 * print adapter that it keeps. PagePrint catches the job handed to PrintManager. Each test starts
 * through open, then drives menu items and dialogs and checks what the shadows recorded, the
 * clipboard, started intents, toasts and the databases.
 */
package com.mycompany.app.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.http.SslCertificate;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser's page tools: find in page, the URL menu, saving, shortcuts and printing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {BrowserPageToolTest.PageWebView.class, BrowserPageToolTest.PagePrint.class})
public class BrowserPageToolTest {

    // Job 1: the find row of the address suggestions opens the find bar with the typed words,
    // which are searched in the page; the count shows, the arrows move, clearing ends it.
    @Test
    public void findInPageCountsMovesAndClears() {
        WebViewActivity activity = open("https://example.com/a");
        PageWebView page = page(activity);
        // Tapping the URL text opens the address editor; typing waits until the suggestion adapter
        // exists and the opening has finished.
        activity.topBarView.urlText.performClick();
        waitFor(() -> activity.searchAdapter != null && !activity.addrOpening);
        activity.editAuto.setText("apple");
        // Suggestions are built after typing, so the test waits until a find row, of view type 1,
        // is in the list.
        waitFor(() -> findRow(activity) >= 0);
        int row = findRow(activity);
        // Clicks the find row through the listener, as the dropdown would, using the row's index
        // as both position and id.
        activity.editAuto.getOnItemClickListener().onItemClick(null, null, row, row);
        waitFor(() -> !activity.fixedBar);

        assertNotNull(activity.addrView3);
        assertEquals("apple", activity.addressEdit.getText().toString());
        assertEquals(List.of("apple"), page.searched);
        // No result has come back yet, so the bar shows 0 / 0.
        assertEquals("0 / 0", shown(activity));
        // The active index is zero-based: index 0 of 3 shows as 1 / 3, and index 1 as 2 / 3.
        page.findListener.onFindResultReceived(0, 3, true);
        assertEquals("1 / 3", shown(activity));
        activity.downIcon.performClick();
        activity.findDownIcon.performClick();
        // downIcon moves forward and findDownIcon moves backward, recorded as true then false.
        assertEquals(List.of(true, false), page.moves);
        page.findListener.onFindResultReceived(1, 3, true);
        assertEquals("2 / 3", shown(activity));

        // Clearing the words clears the matches and searches nothing more.
        activity.closeIcon.performClick();
        // Clearing calls clearMatches, empties the text and resets the count; the empty text is
        // not searched, so searched still holds one entry.
        assertTrue(page.cleared > 0);
        assertEquals("", activity.addressEdit.getText().toString());
        assertEquals("0 / 0", shown(activity));
        assertEquals(1, page.searched.size());
        assertFalse(activity.downIcon.isEnabled());
        activity.backIcon.performClick();
        assertNull(activity.addrView3);
    }

    // Job 2: copy URL, and the URL menu's copy, share, paste, open copied URL, open with and
    // the certificate of an https page; set URL sets the home page.
    @Test
    public void urlMenuCopiesSharesPastesOpensAndShowsCertificate() {
        WebViewActivity activity = open("https://example.com/a");
        ShadowActivity browser = shadowOf(activity);
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // Item 43 copies the URL. The clipboard is then set to other text, so that the URL menu's
        // copy, row 0, is seen to put the URL back.
        activity.handleMenuItem(43, null);
        assertEquals("https://example.com/a", clip.getPrimaryClip().getItemAt(0).getText().toString());
        clip.setPrimaryClip(ClipData.newPlainText("t", "x"));
        urlMenu(activity, 0);
        assertEquals("https://example.com/a", clip.getPrimaryClip().getItemAt(0).getText().toString());

        urlMenu(activity, 1);
        // Share starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = browser.getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://example.com/a", share.getStringExtra(Intent.EXTRA_TEXT));

        clip.setPrimaryClip(ClipData.newPlainText("t", "https://example.org/copied"));
        // Row 2 pastes the clipboard into the address editor; the editor must finish opening
        // before Go is sent.
        urlMenu(activity, 2);
        waitFor(() -> activity.fixedBar && !activity.addrOpening);
        assertEquals("https://example.org/copied", activity.editAuto.getText().toString());
        activity.editAuto.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> !activity.fixedBar);
        assertEquals("https://example.org/copied", loaded(activity.nestView));
        finishLoad(activity.nestView, "https://example.org/copied", "Copied");

        clip.setPrimaryClip(ClipData.newPlainText("t", "https://example.net/b"));
        // Row 3 opens the copied URL directly, without the editor.
        urlMenu(activity, 3);
        waitFor(() -> "https://example.net/b".equals(loaded(activity.nestView)));
        finishLoad(activity.nestView, "https://example.net/b", "B");

        // Open with: the guide shows first; closed, the page opens in another app.
        urlMenu(activity, 4);
        assertTrue(activity.bottomDialog4.isShowing());
        activity.bottomDialog4.dismiss();
        waitFor(() -> activity.bottomDialog4 == null);
        // The page opens in another app only after the guide dialog is dismissed, so the VIEW
        // intent is read after that.
        Intent view = browser.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.net/b", view.getDataString());

        page(activity).certificate = new SslCertificate("example.net", "Test CA",
                new Date(0L), new Date(4102444800000L));
        // Row 5 shows the certificate the shadow returns, as text that starts with its issued-to
        // name.
        urlMenu(activity, 5);
        TextView message = activity.certiDialog.findViewById(R.id.message_view);
        assertTrue(message.getText().toString().startsWith("Issued to: example.net\n"));
        assertTrue(message.getText().toString().contains("Issued by: Test CA"));
        activity.certiDialog.dismiss();
        waitFor(() -> activity.certiDialog == null);

        activity.handleMenuItem(45, null);
        // Item 45 opens the same URL dialog; row 3 makes the current page the home URL and shows
        // the setted toast.
        pick(activity.setUrlDialog.listView, 3);
        waitFor(() -> activity.setUrlDialog == null);
        assertEquals("https://example.net/b", PrefWeb.homeUrl);
        assertEquals(activity.getString(R.string.setted), ShadowToast.getTextOfLatestToast());
    }

    // Job 3: the page is saved as a file in the download folder, a home-screen shortcut is
    // pinned, and print hands the page's print adapter to the print service.
    @Test
    public void pageSavesPinsAShortcutAndPrints() throws Exception {
        byte[] html = "<html><head><title>Fruit</title></head><body>apple</body></html>"
                .getBytes(StandardCharsets.UTF_8);
        // The archive shadow fetches the page from this server, so the saved file must hold these
        // exact bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fruit.html", exchange -> {
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/fruit.html";
            WebViewActivity activity = open(url);

            activity.handleMenuItem(15, null);
            assertTrue(activity.downPageDialog.isShowing());
            activity.downPageDialog.editText.setText("Fruit");
            activity.downPageDialog.findViewById(R.id.apply_view).performClick();
            // Saving is finished once both saveTitle and savePath are null. The file is then named
            // from the dialog's text plus .mht, in the folder PrefPath.mUriDown points to.
            waitFor(() -> activity.saveTitle == null && activity.savePath == null);
            File saved = new File(android.net.Uri.parse(PrefPath.mUriDown).getPath(), "Fruit.mht");
            assertTrue(saved.exists());
            assertEquals(new String(html, StandardCharsets.UTF_8),
                    new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
            // its row keeps the address of the page saved
            SQLiteDatabase db = DbBookPage.getInstance(activity).getWritableDatabase();
            // The row may appear after the file does, so the count is awaited; it must match both
            // the file's path and the page's URL.
            waitFor(() -> DatabaseUtils.queryNumEntries(db, DbBookPage.TABLE, "_path=? AND _url=?",
                    new String[]{saved.getPath(), url}) == 1);

            activity.handleMenuItem(14, null);
            activity.editShortDialog.nameText.setText("My fruit");
            activity.editShortDialog.findViewById(R.id.apply_view).performClick();
            waitFor(() -> activity.editShortDialog == null);
            // Exactly one pinned shortcut, with the typed label and an intent that opens the
            // page's URL.
            List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
            assertEquals(1, pinned.size());
            assertEquals("My fruit", pinned.get(0).getShortLabel().toString());
            assertEquals(url, pinned.get(0).getIntent().getDataString());
            // Item 13 opens the same dialog filled in with the current URL; it is dismissed
            // without saving.
            activity.handleMenuItem(13, null);
            assertEquals(url, activity.editShortDialog.urlText.getText().toString());
            activity.editShortDialog.dismiss();
            waitFor(() -> activity.editShortDialog == null);

            activity.handleMenuItem(16, null);
            // An empty name is refused with the input_name toast and the dialog stays open; with a
            // name, the dialog closes and the print job is sent.
            activity.printDialog.mNameText.setText("");
            activity.printDialog.mApplyView.performClick();
            assertEquals(activity.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.printDialog.isShowing());
            activity.printDialog.mNameText.setText("Fruit print");
            activity.printDialog.mApplyView.performClick();
            waitFor(() -> activity.printDialog == null);
            assertEquals("Fruit print", PagePrint.jobName);
            // PrintManager received the very adapter the WebView built, and the WebView was given
            // the same job name.
            assertSame(page(activity).printAdapter, PagePrint.adapter);
            assertEquals("Fruit print", page(activity).printName);
        } finally {
            server.stop(0);
        }
    }

    /** The browser on url, its load ended. */
    private static WebViewActivity open(String url) {
        WebViewActivity activity = start(launcher()).get();
        // Waits until the top bar exists and the start page has begun loading, then ends that load
        // before loading url.
        waitFor(() -> activity.topBarView != null && loaded(activity.nestView) != null);
        finishLoad(activity.nestView, loaded(activity.nestView), "Quick access");
        activity.loadUrl2(url, null);
        waitFor(() -> url.equals(loaded(activity.nestView)));
        // Every page opened here ends its load with the title Fruit, whatever its URL.
        finishLoad(activity.nestView, url, "Fruit");
        return activity;
    }

    private static PageWebView page(WebViewActivity activity) {
        // nestView is cast to WebView so that shadowOf returns the WebView shadow, which @Config
        // makes a PageWebView.
        return (PageWebView) shadowOf((WebView) activity.nestView);
    }

    /** The find count as the bar draws it. */
    private static String shown(WebViewActivity activity) {
        try {
            // Reads the mText field the title view draws, rather than a getter. getDeclaredField
            // looks only in that view's own class, and any reflection failure fails the test.
            java.lang.reflect.Field text = activity.titleText.getClass().getDeclaredField("mText");
            text.setAccessible(true);
            return (String) text.get(activity.titleText);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int findRow(WebViewActivity activity) {
        // Returns the index of the first suggestion of view type 1, or -1 while none exists or the
        // adapter is null.
        for (int i = 0; activity.searchAdapter != null && i < activity.searchAdapter.getCount(); i++) {
            if (activity.searchAdapter.getItem(i).viewType == 1) {
                return i;
            }
        }
        return -1;
    }

    /** The URL menu opened (no anchor: its dialog) and its row index tapped. */
    private static void urlMenu(WebViewActivity activity, int index) {
        // Item 51 with a null anchor opens the URL menu as a dialog; after the tap, the helper
        // waits for the dialog to close.
        activity.handleMenuItem(51, null);
        pick(activity.setUrlDialog.listView, index);
        waitFor(() -> activity.setUrlDialog == null);
    }

    private static void pick(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        // Unlike urlMenu, this adds no wait after the click, so callers wait for their own result.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A page's view as a WebView answers find, certificate, archive and print requests. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Each field holds what the activity passed in or what the test set, for the asserts to
         * read.
         */
        public WebView.FindListener findListener;
        public final List<String> searched = new ArrayList<>();
        public final List<Boolean> moves = new ArrayList<>();
        public int cleared;
        public SslCertificate certificate;
        public PrintDocumentAdapter printAdapter;
        public String printName;

        @Implementation
        protected void setFindListener(WebView.FindListener listener) {
            // Kept so the test can deliver find results the way WebView would.
            findListener = listener;
        }

        @Implementation
        protected void findAllAsync(String find) {
            searched.add(find);
        }

        @Implementation
        protected void findNext(boolean forward) {
            moves.add(forward);
        }

        @Implementation
        protected void clearMatches() {
            cleared++;
        }

        @Implementation
        protected SslCertificate getCertificate() {
            return certificate;
        }

        /** The page as fetched from its address, written to basename. */
        @Implementation
        protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
            // The URL is read on the calling thread. The fetch and file write run on a new thread,
            // away from the main thread, and the callback is posted back to the main looper. Any
            // failure answers null instead of the path.
            String url = getLastLoadedUrl();
            new Thread(() -> {
                String path = basename;
                try (InputStream in = new URL(url).openStream();
                     FileOutputStream out = new FileOutputStream(basename)) {
                    in.transferTo(out);
                } catch (Exception e) {
                    path = null;
                }
                // A final copy of path, so the posted lambda can capture it.
                String result = path;
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onReceiveValue(result));
            }).start();
        }

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
            // Records the document name and returns an adapter whose layout and write do nothing;
            // it is kept for the identity check in the test.
            printName = documentName;
            printAdapter = new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                        android.os.CancellationSignal cancel, LayoutResultCallback callback,
                        android.os.Bundle extras) {
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        android.os.CancellationSignal cancel, WriteResultCallback callback) {
                }
            };
            return printAdapter;
        }
    }

    /** Android's print service takes the job. */
    @Implements(PrintManager.class)
    public static class PagePrint {
        /**
         * Static, so the test can read the last job without reaching the shadow instance; values
         * stay set until a later print replaces them.
         */
        public static String jobName;
        public static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter,
                PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            // Returns null in place of a PrintJob.
            return null;
        }
    }
}
