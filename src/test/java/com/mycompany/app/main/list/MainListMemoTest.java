/*
 * Drives the memo list screen under Robolectric. It adds two memos through the edit dialog, edits
 * the first by tapping it and deletes the second through a long press and the bottom bar. After
 * each step it checks that the memo table's rows and the list's child titles agree. waitFor pumps
 * the main looper while it polls a condition, loaded waits until the view and its list task are
 * idle and an adapter exists, shown reads the adapter's titles, and rows reads the table sorted by
 * _order. The helpers are static and package-visible, and the search test imports them.
 */
package com.mycompany.app.main.list;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import org.robolectric.RuntimeEnvironment;

import com.mycompany.app.db.book.DbBookMemo;
import com.mycompany.app.dialog.DialogEditMemo;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainListMemoTest {

    /**
     * Each pass first runs the queued main-thread work, so results that background work posts back
     * are delivered before the check. It polls every 10 ms and fails with "timed out" after 20000
     * ms.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a success that arrives on the
            // last pass still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // a reload that keeps the list's modes shows no cover, so the task itself is asked
    static void loaded(MainListView view) {
        waitFor(() -> !view.isBusy() && !view.listTask.isBusy() && view.listAdapter != null);
    }

    static List<String> shown(MainListView view) {
        loaded(view);
        List<String> texts = new ArrayList<>();
        // childList can be null while the list is empty, and an empty list is returned then, which
        // is what the first assertion expects.
        if (view.listAdapter.childList != null) {
            for (MainItem.ChildItem item : view.listAdapter.childList) {
                texts.add(item.title);
            }
        }
        return texts;
    }

    static List<String> rows() {
        List<String> texts = new ArrayList<>();
        // Ordering by _order gives the rows in list order, so they can be compared directly with
        // shown.
        Cursor cursor = DbBookMemo.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().query("DbBookMemo_table", new String[]{"_text"}, null, null, null, null, "_order");
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(0));
        }
        cursor.close();
        return texts;
    }

    static int flat(MainListView view, int child) {
        // The child index is packed with group 0 and turned into a flat position, which also
        // counts group rows, so it can differ from the child index.
        return view.expandView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
    }

    static void save(MainListView view, String text) {
        // The dialog is held in a local, so the wait below checks this same dialog closing after
        // the apply click.
        DialogEditMemo dialog = view.editMemoDialog;
        assertNotNull(dialog);
        dialog.mEditText.setText(text);
        dialog.mApplyView.performClick();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void addsEditsAndDeletesMemos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListMemo.class);
        MainListMemo activity = Robolectric.buildActivity(MainListMemo.class, intent).setup().get();
        MainListView view = activity.listView;
        // A fresh memo table shows no entries.
        assertEquals(new ArrayList<String>(), shown(view));

        // the add button shows its image
        assertNotNull(activity.addIcon.getDrawable());
        activity.addIcon.performClick();
        save(view, "buy milk");
        activity.addIcon.performClick();
        save(view, "call bob");
        // The table keeps the memos in the order they were added.
        assertEquals(List.of("buy milk", "call bob"), rows());
        assertEquals(List.of("buy milk", "call bob"), shown(view));

        // a tap opens the memo in the editor with its text
        view.expandView.performItemClick(null, flat(view, 0), 0);
        // Idling runs the posted work that opens the editor for the tapped memo.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("buy milk", view.editMemoDialog.mEditText.getText().toString());
        save(view, "buy oat milk");
        assertEquals(List.of("buy oat milk", "call bob"), rows());
        assertEquals(List.of("buy oat milk", "call bob"), shown(view));

        // long press, then delete from the bottom bar
        view.expandView.getOnItemLongClickListener().onItemLongClick(view.expandView, null, flat(view, 1), 0);
        shadowOf(Looper.getMainLooper()).idle();
        view.deleteText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view.deleteBookDialog.mApplyView.performClick();
        // The wait ends when the view has dropped its delete dialog after the confirmation.
        waitFor(() -> view.deleteBookDialog == null);
        assertEquals(List.of("buy oat milk"), rows());
        assertEquals(List.of("buy oat milk"), shown(view));
    }
}
