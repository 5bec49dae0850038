/*
 * Tests the quick entry editor. QuickEdit is hosted in the activity's content view,
 * DialogQuickEdit adds and changes entries, and the QuickAdd screen is started with a page. The
 * test's listener does what the browser does once the dialog has saved: it adds the entry to the
 * QuickView, or updates the adapter and refreshes it. The checks cover a refused empty url,
 * adding, renaming, deleting through selection, and QuickAdd's saved result.
 */
package com.mycompany.app.quick;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickEditTest {

    /**
     * Adds a QuickEdit to the screen that records each tapped entry's path into sites, then waits
     * for the edit button to become enabled, the sign used here that loading has finished.
     */
    static QuickEdit showEditor(MainActivity activity, List<String> sites) throws Exception {
        QuickEdit edit = new QuickEdit(activity, 0, true, new QuickView.QuickViewListener() {
            @Override
            public void onItemClick(QuickAdapter.QuickItem item) {
                sites.add(item.path);
            }
        });
        QuickTestUtil.content(activity).addView(edit, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        QuickTestUtil.waitFor(() -> edit.quickView.editButton.isEnabled());
        return edit;
    }

    @Test
    public void addsAndEditsEntryAndRefusesEmptyUrl() throws Exception {
        MainActivity activity = QuickTestUtil.host();
        QuickEdit edit = showEditor(activity, new ArrayList<>());
        QuickView view = edit.quickView;
        // what the browser does when the dialog has saved
        DialogQuickEdit.QuickEditListener listener = new DialogQuickEdit.QuickEditListener() {
            @Override
            public void onQuickEditAdd(String title, String url, int bookType, int folder) {
                view.addItem(title, url, bookType, folder);
            }

            @Override
            public void onQuickEditChange(String title, String url, String dbKey, int bookType,
                                          List<QuickAdapter.QuickSubItem> folders) {
                view.adapter.updateItem(title, url, dbKey, bookType, folders);
                view.refreshList();
            }
        };

        // The null and false arguments open the dialog in add mode, with no existing entry.
        DialogQuickEdit add = new DialogQuickEdit(activity, false, null, null, null, 0, false,
                null, listener);
        add.show();
        add.nameText.setText("Example");
        add.applyView.performClick();
        QuickTestUtil.idle();
        // Apply with no url shows the input_url toast and writes nothing to the table.
        assertEquals(activity.getString(R.string.input_url), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DbBookQuick.getCount(activity, null));

        add.urlText.setText("https://example.com/");
        add.applyView.performClick();
        // The new entry reaches the adapter asynchronously, so the test waits for it.
        QuickTestUtil.waitFor(() -> view.adapter.getItemCount() == 1);
        assertTrue(DbBookQuick.hasPath(activity, "https://example.com/"));
        assertEquals("Example", QuickTestUtil.name(view.listView, 0));

        QuickAdapter.QuickItem item = view.adapter.getQuickItem(0);
        // The change dialog opens on the entry's current folder flag, path, title, color and sub
        // list.
        DialogQuickEdit change = new DialogQuickEdit(activity, item.isFolder, item.path,
                item.title, null, item.iconColor, true, item.subList, listener);
        change.show();
        change.nameText.setText("Renamed");
        change.urlText.setText("https://example.org/");
        change.applyView.performClick();
        // The update also arrives asynchronously, so the test waits until the first item carries
        // the new path.
        QuickTestUtil.waitFor(() -> "https://example.org/".equals(view.adapter.getQuickItem(0).path));
        assertEquals("Renamed", QuickTestUtil.name(view.listView, 0));
        List<QuickAdapter.QuickItem> saved = DbBookQuick.getList(activity);
        // A single row remains because the change updated the row instead of adding another.
        assertEquals(1, saved.size());
        assertEquals("Renamed", saved.get(0).title);
        assertEquals("https://example.org/", saved.get(0).path);
    }

    @Test
    public void deletedEntryLeavesTableAndGrid() throws Exception {
        MainActivity activity = QuickTestUtil.host();
        // The orders 0 and 1 put Ay first and Bee second.
        QuickTestUtil.seed(activity, "https://a.example/", "Ay", 0, null, false);
        QuickTestUtil.seed(activity, "https://b.example/", "Bee", 1, null, false);
        List<String> sites = new ArrayList<>();
        QuickView view = showEditor(activity, sites).quickView;
        assertEquals(2, view.adapter.getItemCount());

        // a tap opens the site; a long press selects the entry, which delete then removes
        QuickTestUtil.cell(view.listView, 1).itemView.performClick();
        // A tap on position 1 records Bee's url.
        assertEquals("[https://b.example/]", sites.toString());
        QuickTestUtil.cell(view.listView, 0).itemView.performLongClick();
        QuickTestUtil.idle();
        // The long press on row 0 turns on select mode before the delete.
        assertTrue(view.adapter.selectMode);
        view.deleteSelected();
        QuickTestUtil.idle();

        assertEquals(1, view.adapter.getItemCount());
        assertEquals("Bee", QuickTestUtil.name(view.listView, 0));
        // The removed entry is also gone from the table.
        assertEquals(false, DbBookQuick.hasPath(activity, "https://a.example/"));
        assertEquals(1, DbBookQuick.getCount(activity, null));
    }

    @Test
    public void addScreenOpensWithGivenPageAndSavesIt() throws Exception {
        MainActivity host = QuickTestUtil.host();
        // as the browser starts it from a page
        Intent intent = new Intent(host, QuickAdd.class);
        // The page's path and name are passed as extras, as the browser passes them.
        intent.putExtra("EXTRA_PATH", "https://page.example/");
        intent.putExtra("EXTRA_NAME", "Page");
        QuickAdd add = Robolectric.buildActivity(QuickAdd.class, intent).setup().get();
        assertEquals("https://page.example/", add.editDialog.urlText.getText().toString());
        assertEquals("Page", add.editDialog.nameText.getText().toString());

        add.editDialog.applyView.performClick();
        QuickTestUtil.waitFor(() -> add.isFinishing());
        // Saving finishes the screen with RESULT_OK and stores the page as an entry.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(DbBookQuick.hasPath(host, "https://page.example/"));
        assertEquals("Page", DbBookQuick.getList(host).get(0).title);
    }
}
