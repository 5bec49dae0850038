/*
 * Tests the per-site gesture dialog. Row 0 toggles the stored gesture block flag, row 1 opens a
 * site list backed by the gesture table where a site is added and then deleted, and the settings
 * button launches SettingGesture. The activity is only created when it registers its launcher for
 * request 36, and it is started and resumed afterwards, because result launchers must be
 * registered before an activity is started. Table and list changes happen off the main thread, so
 * the loops sleep and idle up to 400 times, 50 ms each, until the change shows.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.dialog.DialogEditUrl;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogSetGestureTest {

    static View row(RecyclerView list, int position) {
        // Laying the list out makes it bind rows, so a holder exists for the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int countSites(SettingInfo activity, String url) {
        Cursor cursor = DbBookGesture.getInstance(activity).getReadableDatabase().query(
                DbBookGesture.TABLE, null, "_path=?", new String[]{url}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void switchSavedSiteAddedToTableAndButtonOpensSettings() throws Exception {
        // The browser registers its result launchers while it is created; the host does the same
        // for request 36.
        ActivityController<SettingInfo> controller = Robolectric.buildActivity(SettingInfo.class).create();
        controller.get().launchForRequest(null, 36);
        SettingInfo activity = controller.start().resume().get();

        DialogSetGesture dialog = new DialogSetGesture(activity, "https://site.example/page");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // the switch shows gestures on; turning it off saves the block flag
        assertFalse(PrefAlbum.mBlockGes);
        row(dialog.mListView, 0).performClick();
        assertTrue(PrefAlbum.mBlockGes);
        // Clearing the field and reloading from prefs proves the flag was saved, not only set in
        // memory.
        PrefAlbum.mBlockGes = false;
        PrefAlbum.loadPrefs(activity, true);
        assertTrue(PrefAlbum.mBlockGes);

        // the site list adds the typed site to the gesture table
        row(dialog.mListView, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog.mListDialog);
        dialog.mListDialog.listView.addButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogEditUrl edit = dialog.mListDialog.listView.editUrlDialog;
        // the editor starts from the page the dialog was opened on
        assertEquals("https://site.example/page", edit.urlText.getText().toString());
        edit.urlText.setText("https://site.example");
        edit.applyView.performClick();
        // The added site reaches the table in the background, so the loop polls for up to 20 s.
        for (int i = 0; i < 400 && countSites(activity, "https://site.example") == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, countSites(activity, "https://site.example"));

        // a row is deleted from the edit bar, as in the other site lists
        MainListView list = dialog.mListDialog.listView;
        // The loop waits until the list holds exactly the one added site before pressing it, since
        // the adapter fills after the table changes.
        for (int i = 0; i < 400 && (list.listAdapter == null || list.listAdapter.childList.size() != 1); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.expandView.getOnItemLongClickListener().onItemLongClick(list.expandView, null,
                list.expandView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        shadowOf(Looper.getMainLooper()).idle();
        list.deleteText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.deleteBookDialog.mApplyView.performClick();
        // The loop polls until the delete has reached the table.
        for (int i = 0; i < 400 && countSites(activity, "https://site.example") != 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, countSites(activity, "https://site.example"));

        // the settings button opens the gesture screen for request 36
        dialog.dismissBookDialog();
        dialog.mSettingButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingGesture.class.getName(), intent.getComponent().getClassName());
        // The launch carries EXTRA_POPUP and the page the dialog was opened on.
        assertTrue(intent.getBooleanExtra("EXTRA_POPUP", false));
        assertEquals("https://site.example/page", intent.getStringExtra("EXTRA_PATH"));

        // opened from the dialog, the screen hands back type 61 on finish
        SettingGesture screen = Robolectric.buildActivity(SettingGesture.class, intent).setup().get();
        screen.finish();
        assertEquals(61, shadowOf(screen).getResultIntent().getIntExtra("EXTRA_TYPE", 0));
        dialog.dismiss();
    }
}
