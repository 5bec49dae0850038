/*
 * Tests the search engine screen, which has two pages. The first lists built-in engines, each with
 * an on/off check, plus the selected type. The second lists user engines stored in the search
 * table. Each choice is verified through restart, which clears the static pref fields and reruns
 * MainApp.onCreate, so the values must come back from storage. freshPrefs drops the pref stores
 * before each test so one test's choices cannot leak into the next. shown and rows return
 * title=path pairs from the adapter and from the table ordered by _id, so the two lists compare
 * one to one.
 */
package com.mycompany.app.main.list;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookSearch;
import com.mycompany.app.dialog.DialogEditSearch;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSet;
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

import static com.mycompany.app.main.list.MainListAgentTest.longPress;
import static com.mycompany.app.main.list.MainListMemoTest.flat;
import static com.mycompany.app.main.list.MainListMemoTest.loaded;
import static com.mycompany.app.main.list.MainListMemoTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainListSearchTest {

    static MainListSearch start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListSearch.class);
        MainListSearch activity = Robolectric.buildActivity(MainListSearch.class, intent).setup().get();
        loaded(activity.mMainListView);
        return activity;
    }

    static View engineRow(MainListSearch activity, int position) {
        RecyclerView list = activity.mRecyclerView;
        // Measuring and laying out the RecyclerView at 1080 by 4000 makes it bind rows, so a view
        // holder exists for the position asked for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> shown(MainListView view) {
        loaded(view);
        List<String> texts = new ArrayList<>();
        for (MainItem.ChildItem item : view.listAdapter.childList) {
            texts.add(item.title + "=" + item.path);
        }
        return texts;
    }

    static List<String> rows() {
        List<String> texts = new ArrayList<>();
        Cursor cursor = DbBookSearch.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("DbBookSearch_table", new String[]{"_title", "_path"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(0) + "=" + cursor.getString(1));
        }
        cursor.close();
        return texts;
    }

    static void save(MainListView view, String title, String url) {
        DialogEditSearch dialog = view.editSearchDialog;
        assertNotNull(dialog);
        dialog.nameText.setText(title);
        dialog.urlText.setText(url);
        dialog.applyView.performClick();
        waitFor(() -> !dialog.isShowing());
    }

    // the app starting again reads the saved choice
    static void restart() {
        // These fields are reset to -1 and null, so the asserts after restart pass only if
        // onCreate reads the values back from storage.
        PrefZtwo.mSearchType = -1;
        PrefZtwo.mSearchPath = null;
        PrefZone.mSearchUse = null;
        ((MainApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    // the settings stores outlive a test; each test starts from empty ones
    @Before
    public void freshPrefs() {
        PrefZone.instance = null;
        PrefZtwo.instance = null;
        ((MainApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    @Test
    public void choosesADefaultEngineAndKeepsTheEnginesInUse() {
        MainListSearch activity = start();
        // English order: Google, Bing, ... Naver is row 7 (type 5); Bing (type 1) is switched off
        engineRow(activity, 1).findViewById(com.mycompany.app.soulbrowses.R.id.check_view).performClick();
        engineRow(activity, 7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        restart();
        assertEquals(5, PrefZtwo.mSearchType);
        // There is one flag per engine, indexed by type, so position 1 holds 0 for Bing (type 1).
        assertEquals("1/0/1/1/1/1/1/1/1", PrefZone.mSearchUse);
        // A new screen opens with Naver (type 5) as the selection.
        assertTrue(start().mSelectAdapter.mSelectType == 5);
    }

    @Test
    public void addsEditsSelectsAndDeletesUserEngines() {
        MainListSearch activity = start();
        MainListView view = activity.mMainListView;
        activity.mUserSelect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The user select button moves the pager to page 1, the user engine list.
        assertEquals(1, activity.mPageView.getCurrentItem());

        activity.mAddIcon.performClick();
        save(view, "Wiki", "https://wiki.example/?q=");
        activity.mAddIcon.performClick();
        save(view, "Maps", "https://maps.example/?q=");
        assertEquals(List.of("Wiki=https://wiki.example/?q=", "Maps=https://maps.example/?q="), rows());
        // The list shows the same entries in the same order as the table.
        assertEquals(rows(), shown(view));

        longPress(view, 0);
        view.editText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor opens on the long-pressed entry's current name and url.
        assertEquals("Wiki", view.editSearchDialog.nameText.getText().toString());
        assertEquals("https://wiki.example/?q=", view.editSearchDialog.urlText.getText().toString());
        save(view, "Wiki", "https://wiki.example/search?q=");
        assertEquals(List.of("Wiki=https://wiki.example/search?q=", "Maps=https://maps.example/?q="), rows());
        assertEquals(rows(), shown(view));
        // Back is pressed and the looper idled before the next long press.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        longPress(view, 1);
        view.deleteText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the delete dialog removes the second entry, Maps.
        view.deleteBookDialog.mApplyView.performClick();
        waitFor(() -> view.deleteBookDialog == null);
        assertEquals(List.of("Wiki=https://wiki.example/search?q="), rows());
        assertEquals(rows(), shown(view));

        // a tap chooses the entry: saved as 100 + its id with its url
        long id = view.listAdapter.childList.get(0).id;
        view.expandView.performItemClick(null, flat(view, 0), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        restart();
        // A user entry's type is 100 plus its row id, so an id of 1 is saved as 101.
        assertEquals(100 + id, PrefZtwo.mSearchType);
        assertEquals("https://wiki.example/search?q=", PrefZtwo.mSearchPath);
        // the screen opens again on the user page
        assertEquals(1, start().mPageView.getCurrentItem());
    }

    @Test
    public void anEngineSwitchedOffGivesWayToTheFirstInUse() {
        // Google (type 4), first in the English order, is chosen but switched off
        PrefZtwo.mSearchType = 4;
        // The type and the use flags are both written to storage before the screen starts, so the
        // screen reads them as it would after a real restart.
        PrefZtwo.saveSearch(RuntimeEnvironment.getApplication());
        PrefZone.mSearchUse = "1/1/1/1/0/1/1/1/1";
        PrefSet.putString(RuntimeEnvironment.getApplication(), 15, "mSearchUse", PrefZone.mSearchUse);
        MainListSearch activity = start();
        // Bing (type 1) comes next in that order
        assertEquals(1, activity.mSelectAdapter.mSelectType);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        restart();
        // Leaving the screen stored the fallback, so type 1 is read back while the flags stay as
        // they were.
        assertEquals(1, PrefZtwo.mSearchType);
        assertEquals("1/1/1/1/0/1/1/1/1", PrefZone.mSearchUse);
    }
}
