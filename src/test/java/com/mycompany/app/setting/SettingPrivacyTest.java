/*
 * Checks the privacy screen's data deletion end to end. Rows go into the history and tab databases
 * and a cookie and a cache file are created. Chosen kinds are then deleted and the selection masks
 * saved to PrefWeb. openDialog clicks a screen row and then each given position in the dialog's
 * own list. After the first apply the test polls until the activity has dropped its dialog
 * reference or the time runs out.
 */
package com.mycompany.app.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.pref.PrefWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingPrivacyTest {

    /**
     * A new process: the stores are opened again for this test's application.
     */
    @Before
    public void newProcess() {
        PrefWeb.instance = null;
        PrefWeb.loadPrefs(RuntimeEnvironment.getApplication(), false);
    }

    /**
     * Uses the same fixed 1080 by 4000 layout as SettingInfoTest.row so a holder exists for the
     * clicked position, then idles the looper after the click.
     */
    static void clickAt(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts a table's rows through a readable handle from the helper.
     */
    static long rows(android.database.sqlite.SQLiteOpenHelper db, String table) {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
    }

    /**
     * kinds are positions in the dialog's list, clicked in the given order after the dialog opens.
     */
    static DialogSetPrivacy openDialog(SettingPrivacy activity, int row, int... kinds) {
        clickAt(activity.listView, row);
        DialogSetPrivacy dialog = activity.mPrivacyDialog;
        for (int kind : kinds) {
            clickAt(dialog.mListView, kind);
        }
        return dialog;
    }

    @Test
    public void deletesCheckedKindsAndSavesExitChoice() throws Exception {
        SettingPrivacy activity = Robolectric.buildActivity(SettingPrivacy.class).setup().get();
        Context context = activity.getApplicationContext();
        assertEquals(10, activity.mAdapter.getItemCount());

        ContentValues history = new ContentValues();
        history.put("_path", "https://a.example/");
        DbBookHistory.getInstance(context).getWritableDatabase().insert(DbBookHistory.TABLE, null, history);
        ContentValues normal = new ContentValues();
        // One normal and one secret tab row are added so the test can show that only the unsecret
        // row is removed.
        normal.put("_secret", 0);
        ContentValues secret = new ContentValues();
        secret.put("_secret", 1);
        DbBookTab.getInstance(context).getWritableDatabase().insert(DbBookTab.TABLE, null, normal);
        DbBookTab.getInstance(context).getWritableDatabase().insert(DbBookTab.TABLE, null, secret);
        CookieManager.getInstance().setCookie("https://a.example/", "k=v");
        File cached = new File(context.getCacheDir(), "page.bin");
        assertTrue(cached.createNewFile());

        // Delete now: history, cookies, cache and normal tabs are checked; secret tabs are not.
        DialogSetPrivacy dialog = openDialog(activity, 1, 0, 1, 2, 3);
        dialog.mApplyView.performClick();
        // Waits by polling, up to 1000 passes of 20 ms, for the activity to clear mPrivacyDialog
        // after the deletion.
        for (int i = 0; i < 1000 && activity.mPrivacyDialog != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(activity.mPrivacyDialog);
        assertEquals(0, rows(DbBookHistory.getInstance(context), DbBookHistory.TABLE));
        // The one row left is the secret tab.
        assertEquals(1, rows(DbBookTab.getInstance(context), DbBookTab.TABLE));
        assertNull(CookieManager.getInstance().getCookie("https://a.example/"));
        assertFalse(cached.exists());
        // Positions 0 to 3 give bits 2, 4, 8 and 16, and positions 0 and 2 below give 2 | 8. In
        // both cases position p sets 2 << p.
        assertEquals(2 | 4 | 8 | 16, PrefWeb.mDataDelete);

        // Delete on exit only saves the choice, which the setting then names.
        dialog = openDialog(activity, 2, 0, 2);
        dialog.mApplyView.performClick();
        // Here a fixed 100 ms of looper time is used instead of the polling above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2 | 8, PrefWeb.exitClear);
        // The summary is built from the saved exitClear mask, naming the two kinds in list order.
        assertEquals("History, Cache", SettingPrivacy.getClearText(context));

        // A switch is saved and read back after a restart.
        clickAt(activity.listView, 5);
        // Position 5 was the cookie switch, now off. exitClear is zeroed and mCookieAllow set to
        // true, so only the reload can bring back the stored values.
        PrefWeb.exitClear = 0;
        PrefWeb.mCookieAllow = true;
        PrefWeb.instance = null;
        PrefWeb.loadPrefs(context, false);
        assertFalse(PrefWeb.mCookieAllow);
        assertEquals(2 | 8, PrefWeb.exitClear);
        assertEquals(2 | 4 | 8 | 16, PrefWeb.mDataDelete);
    }
}
