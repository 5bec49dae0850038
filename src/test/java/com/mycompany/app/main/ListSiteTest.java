/*
 * Exercises the site and filter list dialogs. One test adds and deletes a row in each list that
 * has a url editor, then in the memo editor, then in the lists fed by inserts straight into their
 * tables. Two tests serve a filter list from a local HttpServer and check how the download lands
 * in its file. The handlers run on the server's threads and read test state through one-slot
 * arrays, so the test can change the served body between steps.
 */
package com.mycompany.app.main;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.db.book.DbBookUser;
import com.mycompany.app.dialog.DialogEditUrl;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.main.list.MainListMemo;
import com.mycompany.app.soulbrowses.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static com.mycompany.app.main.ListBookmarkTest.await;
import static com.mycompany.app.main.ListBookmarkTest.idle;
import static com.mycompany.app.main.ListBookmarkTest.openList;
import static com.mycompany.app.main.ListBookmarkTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListSiteTest {

    /**
     * Fills the add dialog: the url always, and the text or name field only when that dialog has
     * one, since the lists differ in which fields they show. It returns the dialog so a caller can
     * check whether it stayed open.
     */
    static DialogEditUrl add(MainListView view, String url, String text) {
        view.addButton.performClick();
        idle();
        DialogEditUrl edit = view.editUrlDialog;
        edit.urlText.setText(url);
        if (edit.textText != null) {
            edit.textText.setText(text);
        }
        if (edit.nameText != null) {
            edit.nameText.setText(text);
        }
        edit.applyView.performClick();
        idle();
        return edit;
    }

    /**
     * Deletes every row through the same confirm dialog a user would use. It then waits for both
     * the dialog to close and the list to be empty. The new ArrayList passes a copy rather than
     * the adapter's own list.
     */
    static void deleteAll(MainListView view) throws InterruptedException {
        MainListView.showDeleteBookDialog(view, new ArrayList<>(view.listAdapter.childList), null, true);
        view.deleteBookDialog.mApplyView.performClick();
        await(() -> view.deleteBookDialog == null && view.listAdapter.childList.isEmpty());
    }

    @Test
    public void eachSiteListAddsListsAndDeletesItsRows() throws Exception {
        MainListMemo activity = Robolectric.buildActivity(MainListMemo.class).setup().get();
        // Each pass adds one row to a list type with a url editor and deletes it again, so every
        // list is left empty.
        for (int type : new int[]{19, 20, 21, 24, 25, 26}) {
            DialogListBook list = openList(activity, type, new ArrayList<>());
            MainListView view = list.listView;
            await(() -> view.listAdapter != null);
            assertTrue(view.listAdapter.childList.isEmpty());
            // an empty url is refused
            DialogEditUrl edit = add(view, "", "https://img.example/a.png");
            assertTrue(edit.isShowing());
            assertEquals(activity.getString(type == 21 ? R.string.input_url : R.string.empty),
                    ShadowToast.getTextOfLatestToast());
            view.dismissEditUrlDialog();
            idle();

            String url = "https://site" + type + ".example/";
            add(view, url, "https://img.example/a.png");
            await(() -> view.listAdapter.childList.size() == 1);
            // The row's path is the url typed, so the add reached this list.
            assertEquals(url, view.listAdapter.childList.get(0).path);
            deleteAll(view);
            list.dismiss();
        }

        // a user filter is added in the memo editor, which writes the type-23 rows
        DialogListBook user = openList(activity, 23, new ArrayList<>());
        MainListView userView = user.listView;
        await(() -> userView.listAdapter != null);
        userView.addButton.performClick();
        idle();
        // The rule text is entered as the memo and is expected back unchanged as the row's path.
        userView.editMemoDialog.mEditText.setText("##.ad-box");
        userView.editMemoDialog.mApplyView.performClick();
        await(() -> userView.listAdapter.childList.size() == 1);
        assertEquals("##.ad-box", userView.listAdapter.childList.get(0).path);
        deleteAll(userView);
        user.dismiss();

        // the lists without an editor show their table's rows
        Object[][] tables = {{23, DbBookUser.getInstance(activity), DbBookUser.TABLE},
                {27, DbBookPms.getInstance(activity), DbBookPms.TABLE},
                {37, DbBookTab.getInstance(activity), DbBookTab.TABLE}};
        // Each entry pairs a list type with its database helper and table. A row inserted straight
        // into that table must show up when the list opens. Type 23 is here too, this time read
        // from its table rather than written by its editor.
        for (Object[] table : tables) {
            ContentValues values = new ContentValues();
            values.put("_path", "https://row.example/");
            DbUtil.insert(((SQLiteOpenHelper) table[1]).getWritableDatabase(), (String) table[2], values);
            DialogListBook list = openList(activity, (Integer) table[0], new ArrayList<>());
            MainListView view = list.listView;
            await(() -> view.listAdapter != null && view.listAdapter.childList.size() == 1);
            assertEquals("https://row.example/", view.listAdapter.childList.get(0).path);
            deleteAll(view);
            list.dismiss();
        }
    }

    @Test
    public void filterListIsReadFromItsUrl() throws Exception {
        // Two rules, each ending in a newline. file.length() is compared with rules.length(), and
        // the two agree because every character is one byte in UTF-8.
        String rules = "||ads.example^\n##.banner\n";
        // The handler runs on the server's thread and reads served[0] on each request, so the
        // later assignments change what the next download gets.
        String[] served = {rules};
        // Port 0 lets the system pick a free port, which is read back when the url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list.txt", exchange -> {
            byte[] body = served[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list.txt";
            MainListMemo activity = Robolectric.buildActivity(MainListMemo.class).setup().get();
            DialogListBook list = openList(activity, 22, new ArrayList<>());
            MainListView view = list.listView;
            await(() -> view.listAdapter != null);
            // Counting from the starting size keeps the check independent of any rows the list
            // already holds.
            int before = view.listAdapter.childList.size();
            add(view, url, "My list");
            // The update dialog opens, reads the list into its file and closes; on a fast run
            // all of it can happen within one idle, so its end state is what is awaited.
            File file = new File(MainUtil.getFilterPath(activity, url));
            await(() -> file.length() == rules.length() && view.updateFilterDialog == null);
            // Reloaded by hand so the list is read after the download has finished.
            view.reloadList(false, 0L);
            await(() -> view.listAdapter.childList.size() == before + 1);
            assertTrue(titles(view).contains("My list"));
            assertEquals(rules, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            // the browser is told, and reloads its filters
            assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(
                    intent -> "com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED".equals(intent.getAction())));

            // the header's refresh reads every list in use again
            served[0] = "||tracker.example^\n";
            // The new body differs in length from the first (19 characters against 25), so the
            // length check shows the file was rewritten.
            view.refreshButton.performClick();
            await(() -> file.length() == served[0].length() && view.updateFilterDialog == null);
            assertEquals(served[0], new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

            // the More menu's Update all does the same
            served[0] = "||beacon.example^\n";
            view.moreButton.performClick();
            // Menu item 12 is expected to start the same update of every list in use; the body
            // changes length again so the rewrite can be seen.
            view.moreMenu.getMenu().performIdentifierAction(12, 0);
            await(() -> file.length() == served[0].length() && view.updateFilterDialog == null);
            assertEquals(served[0], new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cancelledFilterDownloadStoresNothing() throws Exception {
        // Gives the server thread the view, so it can see whether the update dialog has been
        // cancelled. It is set before add starts the download, so the handler never reads null.
        MainListView[] shown = new MainListView[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list.txt", exchange -> {
            byte[] part = "||part.example^\n".getBytes(StandardCharsets.UTF_8);
            // a part of the list, and one more once the user has cancelled, of three
            exchange.sendResponseHeaders(200, part.length * 3L);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(part);
                out.flush();
                // Polls every 10 ms, at most 2000 times (about 20 s), until the update dialog
                // exists and is marked canceled. Only then is the second part sent.
                for (int i = 0; i < 2000 && (shown[0].updateFilterDialog == null
                        || !shown[0].updateFilterDialog.canceled); i++) {
                    Thread.sleep(10);
                }
                out.write(part);
            } catch (Exception e) {
                // the body ends short of its length, as a cancelled download leaves it
            }
            // Closing the exchange ends the response with fewer bytes than declared, so the client
            // gets an incomplete body.
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list.txt";
            MainListMemo activity = Robolectric.buildActivity(MainListMemo.class).setup().get();
            DialogListBook list = openList(activity, 22, new ArrayList<>());
            MainListView view = list.listView;
            shown[0] = view;
            await(() -> view.listAdapter != null);
            add(view, url, "Slow list");
            // Waits until some bytes have arrived, so the apply press lands in the middle of the
            // download.
            await(() -> view.updateFilterDialog != null && view.updateFilterDialog.downloadedLength > 0);
            view.updateFilterDialog.applyView.performClick();
            await(() -> view.updateFilterDialog == null);
            // After the press mid-download, no filter file may exist for the url.
            assertFalse(new File(MainUtil.getFilterPath(activity, url)).exists());
        } finally {
            server.stop(0);
        }
    }
}
