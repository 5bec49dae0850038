/*
 * Drives WebViewActivity under Robolectric through a page's long-press dialogs, its image lists
 * and the screen capture. Each action is checked by the dialogs it opens, the intents it starts,
 * the clipboard, the rows written to the download and block databases and the files saved. Each
 * test starts from page, which launches the activity and finishes loading a URL. longPress fakes
 * the web engine's hit test and focus-node reply so the link dialog appears, and row finds a
 * dialog entry by its text so performClick can run it. answer swaps the view's engine for a proxy
 * that answers one call and forwards the rest, and callers put the returned engine back once the
 * answer is used.
 */
package com.mycompany.app.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookBlock;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.dialog.DialogDownEdit;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.image.ImageViewActivity;
import com.mycompany.app.image.ImageViewSecret;
import com.mycompany.app.main.image.MainImagePreview;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's links and images: the long press's dialogs, the page's image lists and the capture.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserLinkTest {

    /**
     * A fresh long press comes before each action, because the copy row is shown to close the link
     * dialog and clear its field. The new-tab step runs last, so the earlier checks all run on the
     * first tab.
     */
    @Test
    public void linkLongPressOpensInNewTabCopiesAndShares() {
        WebViewActivity activity = page("https://a.example/page");
        String link = "https://b.example/next";

        longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, null, "Next");
        // The dialog's title is the link itself, read from list_title, not the title "Next" that
        // the focus-node reply carries.
        assertEquals(link, ((TextView) activity.urlLinkDialog.findViewById(R.id.list_title)).getText().toString());
        row(activity.urlLinkDialog, activity.getString(R.string.copy_url), R.id.name_view).performClick();
        assertNull(activity.urlLinkDialog);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the text of the primary clip's first item.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, null, "Next");
        row(activity.urlLinkDialog, activity.getString(R.string.share), R.id.name_view).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a text intent in a chooser; the inner intent sits under EXTRA_INTENT and
        // carries the link as EXTRA_TEXT.
        assertEquals(link, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // download: the link goes to the download dialog with the page as its page
        longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, null, "Next");
        row(activity.urlLinkDialog, activity.getString(R.string.link_download), R.id.name_view).performClick();
        waitFor(() -> activity.downUrlDialog != null && activity.downUrlDialog.isShowing());
        // Both values are joined with a space, so one assertion checks the link as the download
        // URL and the loaded page as its page URL.
        assertEquals(link + " https://a.example/page", activity.downUrlDialog.downUrl + " " + activity.downUrlDialog.pageUrl);
        // the page is its referer, and no type is given for the link
        assertEquals("https://a.example/page", activity.downUrlDialog.referer);
        assertNull(activity.downUrlDialog.mimeType);
        activity.dismissDownUrlDialog();
        // Both dialogs are closed, so the next long press starts with no dialog open.
        activity.dismissUrlLinkDialog();

        longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, null, "Next");
        // The current tab is captured before the tap, so waitFor can tell when the activity has
        // switched to another tab.
        WebNestView first = activity.nestView;
        int tabs = activity.tabItems.size();
        row(activity.urlLinkDialog, activity.getString(R.string.open_new_tab), R.id.name_view).performClick();
        waitFor(() -> activity.nestView != first);
        // Exactly one tab is added; the new tab loads the link, and the first tab keeps its page.
        assertEquals(tabs + 1, activity.tabItems.size());
        assertEquals(link, loaded(activity.nestView));
        assertEquals("https://a.example/page", loaded(first));
    }

    // A link opened in the popup page: a link held there runs its action (download, new tab) in
    // the browser.
    @Test
    public void linkInThePopupPageRunsItsAction() {
        // The popup is opened through the tab's own link dialog with open_popup; from then on the
        // popup's web view is the one under test.
        WebViewActivity activity = page("https://a.example/page");
        longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://b.example/", null, "B");
        row(activity.urlLinkDialog, activity.getString(R.string.open_popup), R.id.name_view).performClick();
        waitFor(() -> activity.webDialog != null && activity.webDialog.isShowing());

        String link = "https://c.example/next";
        WebNestView popup = activity.webDialog.webView;
        // The hit test is set on the popup's view, so its context menu opens the popup's
        // linkDialog, not the activity's urlLinkDialog. No focus-node reply is faked for it.
        shadowOf(popup).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        // download: the link goes to the browser's download dialog, as from the tab
        popup.showContextMenu();
        row(activity.webDialog.linkDialog, activity.getString(R.string.link_download), R.id.name_view).performClick();
        waitFor(() -> activity.downUrlDialog != null && activity.downUrlDialog.isShowing());
        assertEquals(link, activity.downUrlDialog.downUrl);
        activity.dismissDownUrlDialog();

        // The hit test set above still holds, so the second context menu shows the same link.
        popup.showContextMenu();
        WebNestView first = activity.nestView;
        row(activity.webDialog.linkDialog, activity.getString(R.string.open_new_tab), R.id.name_view).performClick();
        waitFor(() -> activity.nestView != first);
        // Opening the link in a new tab also closes the popup, which leaves webDialog null.
        assertNull(activity.webDialog);
        assertEquals(link, loaded(activity.nestView));
    }

    @Test
    public void imageLongPressPreviewsSavesAndBlocks() throws Exception {
        WebViewActivity activity = page("https://a.example/page");
        String img = "https://img.example/cat.png";

        // preview: the image (served here) with its address's buttons; full view shows it whole
        // with the page as referer, download offers it in the set-down dialog
        byte[] png = png();
        // Port 0 lets the system pick a free port, which is read back through getAddress. Every
        // path is answered with 200 and the PNG bytes, so the preview can fetch a real image.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String served = "http://127.0.0.1:" + server.getAddress().getPort() + "/cat.png";
        // For an image the hit-test extra and the src are the same URL; longPress sends a null url
        // for IMAGE_TYPE.
        longPress(activity, WebView.HitTestResult.IMAGE_TYPE, served, served, null);
        row(activity.urlLinkDialog, activity.getString(R.string.image_preview), R.id.name_view).performClick();
        waitFor(() -> activity.preImageDialog != null && activity.preImageDialog.isShowing());
        activity.preImageDialog.findViewById(R.id.icon_full).performClick();
        // Full view closes the preview dialog before it starts MainImagePreview with the image
        // path and the page as referer.
        assertNull(activity.preImageDialog);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainImagePreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(served, preview.getStringExtra("EXTRA_PATH"));
        assertEquals("https://a.example/page", preview.getStringExtra("EXTRA_REFERER"));
        longPress(activity, WebView.HitTestResult.IMAGE_TYPE, served, served, null);
        row(activity.urlLinkDialog, activity.getString(R.string.image_preview), R.id.name_view).performClick();
        waitFor(() -> activity.preImageDialog != null && activity.preImageDialog.isShowing());
        activity.preImageDialog.findViewById(R.id.icon_down).performClick();
        assertNull(activity.preImageDialog);
        assertTrue(activity.setDownloadDialog.isShowing());
        // The name offered is the last path segment of the served address, "cat.png".
        assertEquals("cat.png", activity.setDownloadDialog.nameText.getText().toString());
        activity.setDownloadDialog.dismiss();
        // The server is stopped at once, with no grace period, after both preview checks.
        server.stop(0);

        // wallpaper: the image goes to the wallpaper screen with the page as referer
        longPress(activity, WebView.HitTestResult.IMAGE_TYPE, img, img, null);
        row(activity.urlLinkDialog, activity.getString(R.string.image_wallpaper), R.id.name_view).performClick();
        Intent wallpaper = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainImageWallpaper.class.getName() + " " + img, wallpaper.getComponent().getClassName()
                + " " + wallpaper.getStringExtra("EXTRA_PATH"));

        // save: an image the page holds as data is written into the download folder
        File folder = new File(activity.getFilesDir(), "down");
        // The download folder is set directly on the static preference, so the saved file lands
        // under the app's files directory.
        PrefPath.mUriDown = folder.getPath();
        // NO_WRAP keeps the base64 on one line, so the data URL contains no line breaks.
        String data = "data:image/png;base64," + Base64.encodeToString(png(), Base64.NO_WRAP);
        longPress(activity, WebView.HitTestResult.IMAGE_TYPE, data, data, null);
        row(activity.urlLinkDialog, activity.getString(R.string.image_download), R.id.name_view).performClick();
        waitFor(() -> activity.downUrlDialog != null && activity.downUrlDialog.isShowing());
        // The typed name replaces whatever name the dialog offered for the data URL.
        activity.downUrlDialog.editText.setText("cat.png");
        activity.downUrlDialog.applyView.performClick();
        File saved = new File(folder, "cat.png");
        // The wait holds until the file has bytes and exactly one row exists in the download
        // table; the next assertion checks that this row is the saved file's path.
        waitFor(() -> saved.length() > 0 && rows(DbBookDown.getInstance(activity).getReadableDatabase(),
                DbBookDown.TABLE, "_path").size() == 1);
        assertEquals(List.of(saved.getPath()), rows(DbBookDown.getInstance(activity).getReadableDatabase(),
                DbBookDown.TABLE, "_path"));

        // block: the pair is kept and the page loads again without it
        activity.dismissDownUrlDialog();
        longPress(activity, WebView.HitTestResult.IMAGE_TYPE, img, img, null);
        row(activity.urlLinkDialog, activity.getString(R.string.image_block), R.id.name_view).performClick();
        waitFor(() -> activity.blockImageDialog != null && activity.blockImageDialog.isShowing());
        // The reload count is taken before apply, so reloads + 1 shows the single reload that
        // blocking caused.
        int reloads = shadowOf(activity.nestView).getReloadInvocations();
        activity.blockImageDialog.findViewById(R.id.apply_view).performClick();
        // The column argument is an SQL expression that joins page and image with a space, so each
        // row reads as one "page image" string.
        assertEquals(List.of("https://a.example/page " + img), rows(
                DbBookBlock.getInstance(activity).getReadableDatabase(), DbBookBlock.TABLE, "_path || ' ' || _image"));
        assertEquals(reloads + 1, shadowOf(activity.nestView).getReloadInvocations());
        // on the page's next load the image's request is answered empty; others go on
        assertEquals(0, BrowserGuardTest.ask(activity.nestView, img).getData().available());
        assertNull(BrowserGuardTest.ask(activity.nestView, "https://img.example/dog.png"));
    }

    @Test
    public void pageImagesListedAndViewed() {
        // A JSON array string of two image URLs, in the form evaluateJavascript hands its result
        // back.
        String images = "[\"https://img.example/1.png\",\"https://img.example/2.png\"]";
        // menu 7 on a page, a board page (Bmg) and a gallery page (Hmg): the images the page
        // reports are counted and shown in the image viewer
        for (String url : new String[]{"https://a.example/page", "https://b.example/board/1",
                "https://h.example/gallery/1"}) {
            WebViewActivity activity = page(url);
            // Menu 7 evaluates a script on the page; the test answers it by calling the last
            // evaluated script's callback with images.
            activity.handleMenuItem(7, null);
            DialogLoadImg dialog = waitDialog(activity);
            shadowOf(activity.nestView).getLastEvaluatedJavascriptCallback().onReceiveValue(images);
            assertEquals("2 images", dialog.mMessageView.getText().toString());
            // Apply starts the viewer with the URLs in the order the script returned them.
            dialog.mApplyView.performClick();
            Intent viewer = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
            assertEquals(List.of("https://img.example/1.png", "https://img.example/2.png"),
                    viewer.getStringArrayListExtra("EXTRA_LIST"));
        }
        // in secret mode they are shown in the secret viewer
        PrefSync.secretMode = true;
        WebViewActivity secret = page("https://a.example/page");
        secret.handleMenuItem(7, null);
        DialogLoadImg secretDialog = waitDialog(secret);
        shadowOf(secret.nestView).getLastEvaluatedJavascriptCallback().onReceiveValue(images);
        secretDialog.mApplyView.performClick();
        assertEquals(ImageViewSecret.class.getName(),
                shadowOf(secret).getNextStartedActivity().getComponent().getClassName());

        // menu 8: the loaded page's images in a grid, whose bar downloads them
        WebViewActivity activity = page("https://a.example/page");
        // getProgress is answered with 100 while menu 8 opens, so the view reports a fully loaded
        // page. The real engine goes back on the view after the grid shows and before the script
        // result is fed in.
        Object provider = answer(activity.nestView, "getProgress", args -> 100);
        activity.handleMenuItem(8, null);
        waitFor(() -> activity.gridDialog != null && activity.gridDialog.isShowing());
        ReflectionHelpers.setField(activity.nestView, "mProvider", provider);
        shadowOf(activity.nestView).getLastEvaluatedJavascriptCallback().onReceiveValue(images);
        // count_view shows the number of images as a bare number, "2" for the two URLs.
        assertEquals("2", ((TextView) activity.gridDialog.findViewById(R.id.count_view)).getText().toString());
        activity.gridDialog.findViewById(R.id.down_view).performClick();
        // The bar's down button opens the grid's own download-list dialog.
        assertTrue(activity.gridDialog.mDownListDialog.isShowing());
    }

    @Test
    public void captureOfTheScreenIsSaved() {
        WebViewActivity activity = page("https://a.example/page");
        // Menu 9 opens bottom dialog 6, whose normal_mode row is matched on title_view rather than
        // name_view.
        activity.handleMenuItem(9, null);
        waitFor(() -> activity.bottomDialog6 != null && activity.bottomDialog6.isShowing());
        row(activity.bottomDialog6, activity.getString(R.string.normal_mode), R.id.title_view).performClick();
        waitFor(() -> activity.captureDialog != null && activity.captureDialog.isShowing());
        // A download folder is set first; the chooser's answer below replaces it.
        PrefPath.mUriDown = new File(activity.getFilesDir(), "down").getPath();
        activity.captureDialog.findViewById(R.id.apply_view).performClick();
        // Save names the image and picks its folder in the save dialog
        DialogDownEdit edit = activity.captureDialog.downEditDialog;
        assertTrue(edit.isShowing());
        assertTrue(edit.editText.getText().toString().endsWith(".jpg"));
        // the folder menu's last entry opens the chooser, whose answer becomes the folder
        edit.pathView.performClick();
        Menu menu = edit.pathMenu.getMenu();
        // The chooser is the folder menu's last item; it is found by position and run by its id.
        menu.performIdentifierAction(menu.getItem(menu.size() - 1).getItemId(), 0);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File folder = new File(activity.getFilesDir(), "shots");
        // The result carries a file Uri for the folder, and the preference ends up holding that
        // folder's plain path.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        assertEquals(folder.getPath(), PrefPath.mUriDown);
        // Only "shot" is typed, yet the file is saved as shot.jpg, so the extension is added when
        // saving.
        edit.editText.setText("shot");
        edit.applyView.performClick();
        // The capture dialog's field is cleared when saving ends, so this wait marks the end of
        // saving.
        waitFor(() -> activity.captureDialog == null);
        assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().equals("shot.jpg") && files[0].length() > 0);
    }

    /**
     * Launches the browser, starts loading url in the current tab and completes that load with the
     * title "Page", so later steps see a finished page.
     */
    private static WebViewActivity page(String url) {
        WebViewActivity activity = start(launcher()).get();
        activity.loadUrl2(url, null);
        finishLoad(activity.nestView, url, "Page");
        return activity;
    }

    /**
     * Menu 7 opens one of three dialogs, depending on the page. This waits until any of them is
     * set and returns the first non-null one, checking the plain, Bmg and Hmg fields in that
     * order.
     */
    private static DialogLoadImg waitDialog(WebViewActivity activity) {
        waitFor(() -> activity.loadImgDialog != null || activity.loadBmgDialog != null || activity.loadHmgDialog != null);
        return activity.loadImgDialog != null ? activity.loadImgDialog
                : activity.loadBmgDialog != null ? activity.loadBmgDialog : activity.loadHmgDialog;
    }

    /**
     * Reads one column or SQL expression from every row of table, ordered by _id, and returns the
     * strings in that order; an empty table gives an empty list. Try-with-resources closes the
     * cursor.
     */
    private static List<String> rows(SQLiteDatabase db, String table, String column) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.query(table, new String[]{column}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        return rows;
    }

    /** A small PNG. */
    private static byte[] png() {
        // A 4 by 4 bitmap filled with red gives a small, valid PNG once compressed.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * A long press on the page: the view's hit test reports type and extra, and the page answers
     * the focused node's request with href, src and title.
     */
    private static void longPress(WebViewActivity activity, int type, String extra, String src, String title) {
        WebNestView view = activity.nestView;
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // Only requestFocusNodeHref is answered. Its Message gets url, src and title and is sent
        // to its target, as the engine would do. url is null for IMAGE_TYPE, so an image press
        // carries no link address.
        Object provider = answer(view, "requestFocusNodeHref", args -> {
            Message message = (Message) args[0];
            message.getData().putString("url", type == WebView.HitTestResult.IMAGE_TYPE ? null : extra);
            message.getData().putString("src", src);
            message.getData().putString("title", title);
            message.sendToTarget();
            return null;
        });
        // showContextMenu starts the long-press handling, which asks the engine for the focus
        // node's details.
        view.showContextMenu();
        waitFor(() -> activity.urlLinkDialog != null && activity.urlLinkDialog.isShowing());
        // The real engine is restored after the dialog shows. Later calls then reach it, and the
        // next answer wraps the engine rather than this proxy.
        ReflectionHelpers.setField(view, "mProvider", provider);
    }

    /** view's engine answers call name with reply, as a page would; returns the engine before. */
    private static Object answer(WebView view, String name, Function<Object[], Object> reply) {
        // mProvider is WebView's engine field and is read by reflection.
        Object provider = ReflectionHelpers.getField(view, "mProvider");
        // The proxy implements every interface of the engine's class and matches on the method
        // name alone, so every overload of name gets reply. All other calls are forwarded to the
        // saved engine with their arguments.
        ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(provider.getClass().getClassLoader(),
                provider.getClass().getInterfaces(), (proxy, method, args) ->
                        method.getName().equals(name) ? reply.apply(args) : method.invoke(provider, args)));
        // The callers in this class set this engine back on the view once their answer has been
        // used.
        return provider;
    }

    /** The row of a list dialog whose text view textId reads name. */
    private static View row(Dialog dialog, String name, int textId) {
        // RecyclerView binds holders only near the visible area, so each position is scrolled to
        // and waited for before its text is read. textId picks the text view that holds the name,
        // and no match throws an AssertionError naming the row.
        RecyclerView list = dialog.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            int position = i;
            waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) item.findViewById(textId)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
