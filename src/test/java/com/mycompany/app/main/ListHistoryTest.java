/*
 * Drives the history list dialog under Robolectric. Visits are written straight to the history
 * database, and the list is opened through the helpers from ListBookmarkTest. Menus, dialogs and
 * deletes are driven by clicks, while await polls for the list's asynchronous reloads. The single
 * test runs in a fixed order, because each step works on the rows the step before it left. The
 * sort mode it changes is a static preference, so it is set back in a finally block.
 */
package com.mycompany.app.main;

import android.content.ContentValues;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.dialog.DialogDeleteBook;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogSetHistory;
import com.mycompany.app.main.list.MainListMemo;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.mycompany.app.main.ListBookmarkTest.await;
import static com.mycompany.app.main.ListBookmarkTest.idle;
import static com.mycompany.app.main.ListBookmarkTest.openList;
import static com.mycompany.app.main.ListBookmarkTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListHistoryTest {

    /**
     * Records a visit in two calls: first with a null title and a true flag, then with the title
     * and false. The 5 ms pause lets the clock move on, so each visit comes strictly after the one
     * before.
     */
    static void visit(MainActivity activity, String url, String title) throws InterruptedException {
        DbBookHistory.addHistory(activity, url, null, null, true);
        DbBookHistory.addHistory(activity, url, title, null, false);
        Thread.sleep(5);
    }

    /**
     * Opens the delete dialog for the given items and confirms it. It then blocks until the view
     * has dropped its dialog reference, which the callers take as the delete having run.
     */
    static void delete(MainListView view, List<MainItem.ChildItem> items) throws InterruptedException {
        MainListView.showDeleteBookDialog(view, items, null, true);
        DialogDeleteBook dialog = view.deleteBookDialog;
        dialog.mApplyView.performClick();
        await(() -> view.deleteBookDialog == null);
    }

    // More -> Sort: the sort dialog's list of modes, laid out
    static RecyclerView sortModes(MainListView view) {
        view.moreButton.performClick();
        idle();
        view.moreMenu.getMenu().performIdentifierAction(1, 0);
        idle();
        RecyclerView modes = view.setSortDialog.listView;
        // The RecyclerView has no window, so it is measured and laid out at 1080 by 2000 by hand.
        // Without this, findViewHolderForAdapterPosition finds no holders and label would fail.
        modes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        modes.layout(0, 0, 1080, 2000);
        return modes;
    }

    /**
     * Reads the name text of the row at position. The list must already be laid out, as sortModes
     * does, or the holder lookup has nothing to return.
     */
    static String label(RecyclerView modes, int position) {
        return ((TextView) modes.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.name_view)).getText().toString();
    }

    @Test
    public void listsVisitsNewestFirstDeletesAndKeepsForTheSetPeriod() throws Exception {
        MainListMemo activity = Robolectric.buildActivity(MainListMemo.class).setup().get();
        // Four visits, the last to a url already visited, so the list is expected to show three
        // rows, with that url under its newer title.
        visit(activity, "https://old.example/", "Old");
        visit(activity, "https://one.example/", "One");
        visit(activity, "https://two.example/", "Two");
        visit(activity, "https://one.example/", "One again");
        // the first visit was ten days ago
        ContentValues values = new ContentValues();
        // Moving the first visit ten days back puts it outside the one-week period applied below,
        // so applying that period takes the list from three rows to two.
        values.put("_time", System.currentTimeMillis() - 10 * DateUtils.DAY_IN_MILLIS);
        DbUtil.update(DbBookHistory.getInstance(activity).getWritableDatabase(), DbBookHistory.TABLE,
                values, "_path=?", new String[]{"https://old.example/"});

        List<MainItem.ChildItem> picks = new ArrayList<>();
        // picks collects what the list hands back on a tap; it is read after the item click
        // further down.
        DialogListBook list = openList(activity, 18, picks);
        MainListView view = list.listView;
        await(() -> view.listAdapter != null && view.listAdapter.childList.size() == 3);

        // the header menu keeps a week: it is saved and the older visit goes from the list
        view.moreButton.performClick();
        idle();
        // Menu item 7 opens the history-period dialog that the next lines check.
        view.moreMenu.getMenu().performIdentifierAction(7, 0);
        idle();
        DialogSetHistory set = view.setHistoryDialog;
        assertEquals(activity.getString(R.string.week_1), set.mItemTitles[2].getText().toString());
        assertEquals(activity.getString(R.string.apply), set.mApplyView.getText().toString());
        // The third choice is one week; choosing it makes its time info visible.
        set.mItemFrames[2].performClick();
        assertEquals(View.VISIBLE, set.mTimeInfo2.getVisibility());
        set.mApplyView.performClick();
        await(() -> view.setHistoryDialog == null && view.listAdapter.childList.size() == 2);
        // Clearing the static and loading it again from the store shows that the 7 was saved, not
        // just held in memory.
        PrefWeb.mHistoryTime = -1;
        PrefWeb.loadPrefs(activity, true);
        assertEquals(7, PrefWeb.mHistoryTime);
        // Newest first: One again was visited last and Two before it, and Old is gone.
        assertEquals(Arrays.asList("One again", "Two"), titles(view));

        // the header menu's sort: the visits are grouped by their site, and the mode is kept;
        // each mode's label says how it groups
        RecyclerView modes = sortModes(view);
        assertTrue(label(modes, 0).contains("No groups"));
        assertTrue(label(modes, 1).contains("day"));
        assertTrue(label(modes, 2).contains("site"));
        // Position 2 groups by site. The two sites left give two groups, expected in the order
        // one.example, two.example.
        modes.findViewHolderForAdapterPosition(2).itemView.performClick();
        try {
            await(() -> view.setSortDialog == null && view.listAdapter.getGroupCount() == 2);
            assertEquals(2, PrefList.mBookHistSortMode);
            assertEquals("one.example", view.listAdapter.groupList.get(0).title);
            assertEquals("two.example", view.listAdapter.groupList.get(1).title);
        } finally {
            // The mode lives in both a static and the store, so both are reset and the list is
            // reloaded to a single group even if an assert above failed.
            PrefList.mBookHistSortMode = 0;
            PrefSet.putInt(activity, 4, "mBookHistSortMode", 0);
            view.reloadList(false, 0L);
            await(() -> view.listAdapter.getGroupCount() == 1);
        }

        // With no groups, flat position 1 is the first child under the one group header: the
        // one.example visit.
        view.expandView.performItemClick(null, 1, 0);
        assertEquals("https://one.example/", picks.get(0).url);

        // Deleting the second row, Two, leaves one row. A new visit and a reload then put Three
        // ahead of One again.
        delete(view, Collections.singletonList(view.listAdapter.childList.get(1)));
        await(() -> view.listAdapter.childList.size() == 1);
        visit(activity, "https://three.example/", "Three");
        view.reloadList(false, 0L);
        await(() -> view.listAdapter.childList.size() == 2);
        assertEquals(Arrays.asList("Three", "One again"), titles(view));

        // Every remaining row is deleted, so the history ends empty.
        delete(view, new ArrayList<>(view.listAdapter.childList));
        await(() -> view.listAdapter.childList.isEmpty());
    }
}
