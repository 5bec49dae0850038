/*
 * Robolectric tests of loading pages, recording visits and answering a page's file inputs in
 * WebViewActivity. go types a URL into the address bar, sends the Go action, ends the load, and
 * adds the URL to the shadow WebView's history so the back and forward items have entries to move
 * between. visits reads the history table in _id order to show which visits were stored. The
 * file-input tests call the WebChromeClient's onShowFileChooser straight, as a page would, and
 * hand the picker's or camera's result back through the shadow activity.
 */
package com.mycompany.app.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient.FileChooserParams;

import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyEditAuto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserPageTest {

    /** Types url in the address bar, goes, and plays the load to its end (a WebView keeps it in its back list). */
    private static void go(WebViewActivity activity, String url, String title) {
        MyEditAuto edit = activity.findViewById(R.id.edit_text);
        edit.setText(url);
        // The Go action starts the load as the keyboard's Go key does; the wait then holds until
        // the view has been told to load this URL.
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> url.equals(loaded(activity.nestView)));
        finishLoad(activity.nestView, url, title);
        // Adds the URL to the shadow's history, so that back and forward later have these entries
        // to step through.
        shadowOf(activity.nestView).pushEntryToHistory(url);
    }

    private static String addr(WebViewActivity activity) {
        return ((MyEditAuto) activity.findViewById(R.id.edit_text)).getText().toString();
    }

    private static List<String> visits(WebViewActivity activity) {
        List<String> rows = new ArrayList<>();
        // Rows come back in _id order, each joined as path, a space, then title.
        try (Cursor cursor = DbBookHistory.getInstance(activity).getReadableDatabase().query(
                DbBookHistory.TABLE, new String[]{"_path", "_title"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1));
            }
        }
        return rows;
    }

    @Test
    public void loadShowsTitleKeepsVisitGoesBackForwardAndReloads() {
        WebViewActivity activity = start(launcher()).get();
        go(activity, "https://one.example/", "One");
        // the tab takes the title the view reports (Robolectric's WebView reports its URL)
        assertEquals(activity.nestView.getTitle(), activity.tabItems.get(0).title);
        assertEquals("https://one.example/", activity.tabItems.get(0).url);
        assertEquals("one.example/", addr(activity));
        go(activity, "https://two.example/", "Two");
        assertEquals("two.example/", addr(activity));
        // Each title equals its URL because the shadow view reports the URL as the page title.
        assertEquals(List.of("https://one.example/ https://one.example/",
                "https://two.example/ https://two.example/"), visits(activity));

        // Item 26 steps back and 27 forward through the pushed history; the tab's url and the
        // address bar follow each finished load.
        activity.handleMenuItem(26, null);
        assertEquals("https://one.example/", activity.nestView.getUrl());
        finishLoad(activity.nestView, "https://one.example/", "One");
        assertEquals("one.example/", addr(activity));
        assertEquals("https://one.example/", activity.tabItems.get(0).url);
        activity.handleMenuItem(27, null);
        assertEquals("https://two.example/", activity.nestView.getUrl());
        finishLoad(activity.nestView, "https://two.example/", "Two");
        assertEquals("two.example/", addr(activity));
        // Going back and forward stays in the one tab.
        assertEquals(1, activity.tabItems.size());

        // reload loads the page once: the page's own start and end load nothing again
        int reloads = shadowOf(activity.nestView).getReloadInvocations();
        activity.handleMenuItem(35, null);
        finishLoad(activity.nestView, "https://two.example/", "Two");
        waitFor(() -> true);
        assertEquals(reloads + 1, shadowOf(activity.nestView).getReloadInvocations());
    }

    @Test
    public void historyKeptForNoDaysRecordsNoVisit() {
        WebViewActivity activity = start(launcher()).get();
        // A history time of 0 keeps the page in the tab but stores no visit row.
        PrefWeb.mHistoryTime = 0;
        go(activity, "https://one.example/", "One");
        assertEquals("https://one.example/", activity.tabItems.get(0).url);
        assertEquals(List.of(), visits(activity));
    }

    // A page's file input gets the file picked in the system's picker.
    @Test
    public void fileInputGetsThePickedFile() {
        WebViewActivity activity = start(launcher()).get();
        // A one-slot array holds the callback's value, since a lambda can only assign through a
        // reference that stays final.
        Uri[][] files = new Uri[1][];
        // Calls the chrome client straight, as a page's file input would, passing null params.
        shadowOf(activity.nestView).getWebChromeClient()
                .onShowFileChooser(activity.nestView, value -> files[0] = value, null);
        // Row 1 of the selection dialog starts a GET_CONTENT picker for a result, as the asserts
        // below check.
        waitFor(() -> activity.webSelectDialog != null
                && activity.webSelectDialog.listView.findViewHolderForAdapterPosition(1) != null);
        activity.webSelectDialog.listView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri doc = Uri.parse("content://media/external/file/5");
        // The picked URI, returned as the result's data, must reach the page's callback as a
        // one-element array.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(doc));
        assertArrayEquals(new Uri[]{doc}, files[0]);
    }

    // A page's input for videos records one with the camera. When
    // the camera's permission is asked first (28); after its answer the browser resumes, and
    // the video still reaches the page.
    @Test
    public void videoInputRecordsVideo() {
        ActivityController<WebViewActivity> controller = start(launcher());
        WebViewActivity activity = controller.get();
        Uri[][] files = new Uri[1][];
        shadowOf(activity.nestView).getWebChromeClient().onShowFileChooser(activity.nestView,
                value -> files[0] = value, new FileChooserParams() {
                    public int getMode() {
                        return MODE_OPEN;
                    }

                    public String[] getAcceptTypes() {
                        return new String[]{"video/*"};
                    }

                    public boolean isCaptureEnabled() {
                        return false;
                    }

                    public CharSequence getTitle() {
                        return null;
                    }

                    public String getFilenameHint() {
                        return null;
                    }

                    public Intent createIntent() {
                        return null;
                    }
                });
        waitFor(() -> activity.webSelectDialog != null
                && activity.webSelectDialog.listView.findViewHolderForAdapterPosition(0) != null);
        // Row 0 records a video. The camera permission is not yet held, so the activity asks for
        // it with request code 28.
        activity.webSelectDialog.listView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(28, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The activity is paused while the permission is asked, as it would be behind the system
        // dialog. The grant is then made before the answer is delivered, and the capture intent is
        // looked for after the resume.
        controller.pause();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(28, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The result intent is null, so the output URI the browser put on the capture intent is
        // what must reach the page.
        Uri video = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{video}, files[0]);
    }
}
