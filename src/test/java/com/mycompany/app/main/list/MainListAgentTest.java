/*
 * Manages the list of custom user agents in MainListAgent. Entries are added and edited through
 * the memo editor, selected by long press and deleted through the confirm dialog. A tap chooses an
 * entry, saves the choice and closes the screen. Each change is checked against the DbBookAgent
 * table read directly and against the adapter's rows, both flattened to title=text strings so they
 * compare as lists. A restart is simulated by clearing PrefZtwo statics and calling
 * MainApp.onCreate, so a passing check means the value came from the store.
 */
package com.mycompany.app.main.list;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.dialog.DialogEditMemo;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.mycompany.app.main.list.MainListMemoTest.flat;
import static com.mycompany.app.main.list.MainListMemoTest.loaded;
import static com.mycompany.app.main.list.MainListMemoTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainListAgentTest {

    /**
     * Builds the activity and waits, through loaded, until its list has read its rows.
     */
    static MainListAgent start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListAgent.class);
        MainListAgent activity = Robolectric.buildActivity(MainListAgent.class, intent).setup().get();
        loaded(activity.listView);
        return activity;
    }

    /**
     * Formats each adapter row as title=text, the same shape rows() returns, so the two lists can
     * be compared directly.
     */
    static List<String> shown(MainListView view) {
        loaded(view);
        List<String> texts = new ArrayList<>();
        for (MainItem.ChildItem item : view.listAdapter.childList) {
            texts.add(item.title + "=" + item.text);
        }
        return texts;
    }

    /**
     * Reads the table ordered by _id, oldest first, which is the order the tests expect the
     * adapter to show.
     */
    static List<String> rows() {
        List<String> texts = new ArrayList<>();
        Cursor cursor = DbBookAgent.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("DbBookAgent_table", new String[]{"_title", "_text"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(0) + "=" + cursor.getString(1));
        }
        cursor.close();
        return texts;
    }

    /**
     * Fills and applies an editor that must already be open, then waits until it is no longer
     * showing. The non-null check fails clearly if the button did not open one.
     */
    static void save(MainListView view, String title, String text) {
        DialogEditMemo dialog = view.editMemoDialog;
        assertNotNull(dialog);
        dialog.mTitleText.setText(title);
        dialog.mEditText.setText(text);
        dialog.mApplyView.performClick();
        waitFor(() -> !dialog.isShowing());
    }

    static void longPress(MainListView view, int child) {
        // flat turns the child index into the expandable list's flat position, and the long-click
        // listener is then called directly.
        view.expandView.getOnItemLongClickListener().onItemLongClick(view.expandView, null, flat(view, child), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the app starting again reads the saved choice
    static void reloadPrefs() {
        // Placeholder values that a real load overwrites, so a test can tell the store was read.
        PrefZtwo.agentType = -1;
        PrefZtwo.agentText = "stale";
        ((MainApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    // the settings stores outlive a test; each test starts from empty ones
    @Before
    public void freshPrefs() {
        // Nulling the instances before onCreate makes both stores be created again.
        PrefZone.instance = null;
        PrefZtwo.instance = null;
        ((MainApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    @Test
    public void addsEditsSelectsAndDeletesAgents() {
        MainListAgent activity = start();
        MainListView view = activity.listView;

        view.addButton.performClick();
        save(view, "Desk", "Mozilla/5.0 (X11; Linux x86_64)");
        view.addButton.performClick();
        save(view, "Tv", "Mozilla/5.0 (SMART-TV)");
        assertEquals(List.of("Desk=Mozilla/5.0 (X11; Linux x86_64)", "Tv=Mozilla/5.0 (SMART-TV)"), rows());
        assertEquals(rows(), shown(view));

        // edit from the bottom bar: the editor opens with the entry's name and agent
        longPress(view, 1);
        // editText is the bottom-bar edit action, available once the long press has selected row
        // 1.
        view.editText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tv", view.editMemoDialog.mTitleText.getText().toString());
        assertEquals("Mozilla/5.0 (SMART-TV)", view.editMemoDialog.mEditText.getText().toString());
        // The edit replaces the row in place: the table keeps two rows, with Console where Tv was.
        save(view, "Console", "Mozilla/5.0 (PlayStation)");
        assertEquals(List.of("Desk=Mozilla/5.0 (X11; Linux x86_64)", "Console=Mozilla/5.0 (PlayStation)"), rows());
        assertEquals(rows(), shown(view));
        // back leaves selection mode and keeps the screen open
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!view.listAdapter.editMode && !activity.isFinishing());

        // delete the first entry
        longPress(view, 0);
        view.deleteText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view.deleteBookDialog.mApplyView.performClick();
        waitFor(() -> view.deleteBookDialog == null);
        assertEquals(List.of("Console=Mozilla/5.0 (PlayStation)"), rows());
        assertEquals(rows(), shown(view));

        // a tap chooses the entry: saved as 100 + its id with its agent, and the screen closes
        MainItem.ChildItem console = view.listAdapter.childList.get(0);
        view.expandView.performItemClick(null, flat(view, 0), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        reloadPrefs();
        // The saved type is expected to be 100 plus the chosen row's id, and the text its agent
        // string.
        assertEquals(100 + console.id, PrefZtwo.agentType);
        assertEquals("Mozilla/5.0 (PlayStation)", PrefZtwo.agentText);

        // a built-in agent from the top list clears the custom text; the choice survives a restart
        MainListAgent again = start();
        RecyclerView list = again.defaultView;
        // The top list has no window, so it is measured and laid out by hand before its holder at
        // position 2 can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        reloadPrefs();
        // Choosing position 2 of the built-in list saves type 2 and a null text.
        assertEquals(2, PrefZtwo.agentType);
        assertNull(PrefZtwo.agentText);
    }
}
