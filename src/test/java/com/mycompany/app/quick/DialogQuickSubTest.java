/*
 * Tests the dialog that lists the entries held by one quick-access folder. seedFolder writes a top
 * entry, a folder row with the key "folder_1", and three entries inside it with orders 0 to 2. The
 * first test reaches the dialog the way the browser does: a tap on the folder cell in the quick
 * search grid calls onItemZoom, which opens the dialog for that key. The second test opens the
 * dialog directly, drags the first entry past the last one, and checks the saved order. The
 * listener appends opened paths and a "changed" marker to one shared list, so both the order and
 * the count of callbacks are asserted.
 */
package com.mycompany.app.quick;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class DialogQuickSubTest {

    /**
     * Shows a dialog for the folder key, with a listener that records only onOpen paths and
     * onChanged calls into opened.
     */
    static DialogQuickSub open(MainActivity activity, String key, List<String> opened) {
        DialogQuickSub dialog = new DialogQuickSub(activity, 500, 500, 300, 200, key, true,
                false, 0, new DialogQuickSub.QuickSubListener() {
            @Override
            public void onToggle(boolean show) {
            }

            @Override
            public void onOpen(String path) {
                opened.add(path);
            }

            @Override
            public void onEdit(QuickAdapter.QuickItem item) {
            }

            @Override
            public void onDelete(QuickAdapter.QuickItem item, int itemCount) {
            }

            @Override
            public void onChanged() {
                opened.add("changed");
            }
        });
        dialog.show();
        return dialog;
    }

    static void seedFolder(MainActivity activity) {
        QuickTestUtil.seed(activity, "https://top.example/", "Top", 0, null, false);
        // The folder row's path is the key that its entries carry as their folder value.
        QuickTestUtil.seed(activity, "folder_1", "News", 1, null, true);
        QuickTestUtil.seed(activity, "https://one.example/", "One", 0, "folder_1", false);
        QuickTestUtil.seed(activity, "https://two.example/", "Two", 1, "folder_1", false);
        QuickTestUtil.seed(activity, "https://three.example/", "Three", 2, "folder_1", false);
    }

    @Test
    public void folderOpensDialogThatListsAndOpensItsEntries() throws Exception {
        MainActivity activity = QuickTestUtil.host();
        PrefZtri.quickShow = true;
        seedFolder(activity);
        List<String> opened = new ArrayList<>();
        List<DialogQuickSub> dialogs = new ArrayList<>();

        QuickSearch search = (QuickSearch) View.inflate(activity, R.layout.quick_search, null);
        search.searchListener = new QuickSearch.QuickSearchListener() {
            @Override
            public void onItemClick(int type, String path) {
            }

            @Override
            public void onItemZoom(int x, int y, int w, int h, String path) {
                // the browser opens the folder's dialog here
                dialogs.add(open(activity, path, opened));
            }

            @Override
            public void onItemVisible(int pos) {
            }

            @Override
            public void onDismiss() {
            }
        };
        QuickTestUtil.content(activity).addView(search, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        search.initView();
        // The top grid holds two rows, Top and News, and the folder's own entries are not in it.
        QuickTestUtil.waitFor(() -> search.adapter.getItemCount() == 2);
        assertEquals("News", QuickTestUtil.name(search.recyclerView, 1));

        QuickTestUtil.cell(search.recyclerView, 1).itemView.performClick();
        // The tap on the folder handed its key to onItemZoom exactly once.
        assertEquals(1, dialogs.size());
        DialogQuickSub dialog = dialogs.get(0);
        // The entries load in the background, so the test waits for all three.
        QuickTestUtil.waitFor(() -> dialog.adapter.getItemCount() == 3);
        assertEquals("One", QuickTestUtil.name(dialog.gridView, 0));
        assertEquals("Two", QuickTestUtil.name(dialog.gridView, 1));
        assertEquals("Three", QuickTestUtil.name(dialog.gridView, 2));

        QuickTestUtil.cell(dialog.gridView, 1).itemView.performClick();
        // Only the tapped entry's path is recorded, and no change is reported.
        assertEquals("[https://two.example/]", opened.toString());
    }

    @Test
    public void draggingAnEntrySavesItsNewOrder() throws Exception {
        MainActivity activity = QuickTestUtil.host();
        seedFolder(activity);
        List<String> opened = new ArrayList<>();
        DialogQuickSub dialog = open(activity, "folder_1", opened);
        QuickTestUtil.waitFor(() -> dialog.adapter.getItemCount() == 3);

        View grid = dialog.gridView;
        View first = QuickTestUtil.cell(dialog.gridView, 0).itemView;
        View last = QuickTestUtil.cell(dialog.gridView, 2).itemView;
        // press, hold (long press starts the drag), move past the last cell's middle, lift
        QuickTestUtil.touch(grid, MotionEvent.ACTION_DOWN, first, 0);
        first.performLongClick();
        QuickTestUtil.idle();
        // Three moves, each followed by a layout, let the drag see the updated cell positions.
        for (int i = 0; i < 3; i++) {
            // The touch lands a third of the cell's width to the right of the last cell's middle,
            // which puts it past that middle.
            QuickTestUtil.touch(grid, MotionEvent.ACTION_MOVE, last, last.getWidth() / 3);
            QuickTestUtil.idle();
            QuickTestUtil.layout(grid.getRootView());
        }
        QuickTestUtil.touch(grid, MotionEvent.ACTION_UP, last, last.getWidth() / 3);
        QuickTestUtil.idle();

        // The dragged entry moved to the end and the other two shifted up, in the table as well as
        // in the grid.
        List<QuickAdapter.QuickItem> saved = DbBookQuick.getItems(activity, "folder_1");
        assertEquals("Two", saved.get(0).title);
        assertEquals("Three", saved.get(1).title);
        assertEquals("One", saved.get(2).title);
        assertEquals("One", QuickTestUtil.name(dialog.gridView, 2));

        dialog.dismiss();
        // Dismissing after the reorder reports onChanged once and opens no path.
        assertEquals("[changed]", opened.toString());
    }
}
