/*
 * Covers the gesture, advanced, menu, news, quick and storage settings screens with one pattern.
 * Each test builds the activity and checks its row count. It then changes a row by a click, a
 * popup choice or a picker result. Finally it overwrites the static pref field and reloads the
 * store, so only the stored value can pass the assert. switchOn and sub read a row's switch state
 * and subtitle through SettingInfoTest.row, and pick chooses an item in the most recent popup
 * menu.
 */
package com.mycompany.app.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each screen lists its rows; a change is saved to its pref and is there after the stores are
 * loaded again, as on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    static boolean switchOn(SettingActivity activity, int position) {
        CompoundButton view = SettingInfoTest.row(activity, position).findViewById(R.id.switch_view);
        return view.isChecked();
    }

    static String sub(SettingActivity activity, int position) {
        TextView view = SettingInfoTest.row(activity, position).findViewById(R.id.sub_view);
        return view.getText().toString();
    }

    /**
     * Uses the last popup menu Robolectric saw, so it must follow the click that opened it. The
     * item is chosen by id through the shadow's click listener, then the looper is idled.
     */
    static void pick(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gesture() {
        SettingGesture activity = Robolectric.buildActivity(SettingGesture.class).setup().get();
        assertEquals(10, activity.mAdapter.getItemCount());
        // Swipe navigation at position 3 starts off. A click turns it on, and a freshly built
        // screen shows it on.
        assertFalse(switchOn(activity, 3));
        SettingInfoTest.click(activity, 3);
        assertTrue(PrefZtwo.swipeNavi);
        PrefZtwo.swipeNavi = false;
        PrefZtwo.loadPrefs(activity, true);
        assertTrue(PrefZtwo.swipeNavi);
        assertTrue(switchOn(Robolectric.buildActivity(SettingGesture.class).setup().get(), 3));
    }

    @Test
    public void gestureLongPressLeavesTheSwitchOff() {
        SettingGesture activity = Robolectric.buildActivity(SettingGesture.class).setup().get();
        assertFalse(switchOn(activity, 3));
        // A long press on the same row is checked to store nothing and leave the switch off.
        SettingInfoTest.row(activity, 3).performLongClick();
        PrefZtwo.loadPrefs(activity, true);
        assertFalse(PrefZtwo.swipeNavi);
        assertFalse(switchOn(Robolectric.buildActivity(SettingGesture.class).setup().get(), 3));
    }

    @Test
    public void advancedOpensAtItsRowAndSaves() {
        // EXTRA_INDEX 13 makes the screen open at that row. Position 13 must still get a holder
        // under the fixed 4000-pixel layout.
        Intent intent = new Intent().putExtra("EXTRA_INDEX", 13);
        SettingAdvanced activity = Robolectric.buildActivity(SettingAdvanced.class, intent).setup().get();
        assertEquals(17, activity.mAdapter.getItemCount());
        SettingInfoTest.click(activity, 13);
        PrefWeb.pageEvents = false;
        PrefWeb.loadPrefs(activity, true);
        assertTrue(PrefWeb.pageEvents);
        assertTrue(switchOn(Robolectric.buildActivity(SettingAdvanced.class).setup().get(), 13));
    }

    @Test
    public void menuTypeAndReset() {
        // mTopColors is set before the screen opens so the reset row at position 2 has a value to
        // clear. The reload then reads it as null.
        PrefMain.mTopColors = "1,2,3";
        SettingMenu activity = Robolectric.buildActivity(SettingMenu.class).setup().get();
        assertEquals(4, activity.mAdapter.getItemCount());
        assertEquals("Menu list", sub(activity, 1));
        SettingInfoTest.click(activity, 1);
        // Item id 1 of the menu-type popup changes the subtitle from Menu list to Menu grid and
        // stores mMenuType 1.
        pick(1);
        assertEquals("Menu grid", sub(activity, 1));
        SettingInfoTest.click(activity, 2);
        PrefMain.mMenuType = 0;
        PrefMain.loadPrefs(activity, true);
        assertEquals(1, PrefMain.mMenuType);
        assertEquals(null, PrefMain.mTopColors);
    }

    @Test
    public void newsTopicAndSwitches() {
        SettingNews activity = Robolectric.buildActivity(SettingNews.class).setup().get();
        assertEquals(7, activity.mAdapter.getItemCount());
        assertEquals("Headlines", sub(activity, 5));
        SettingInfoTest.click(activity, 1);
        // Position 1 turns news on. Position 5 opens the topic menu, where item id 4 is Technology
        // and is stored as topic 4.
        SettingInfoTest.click(activity, 5);
        pick(4);
        assertEquals("Technology", sub(activity, 5));
        PrefZtwo.mNewsOn = false;
        PrefZtwo.mNewsTopic = 0;
        PrefZtwo.loadPrefs(activity, true);
        assertTrue(PrefZtwo.mNewsOn);
        assertEquals(4, PrefZtwo.mNewsTopic);
    }

    @Test
    public void quickSavesAndTellsTheBrowser() {
        SettingQuick activity = Robolectric.buildActivity(SettingQuick.class).setup().get();
        assertEquals(8, activity.mAdapter.getItemCount());
        assertTrue(switchOn(activity, 1));
        // Position 1 is the quick switch, on at start. The click sets the result with reload true
        // and change false.
        SettingInfoTest.click(activity, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("reload", false));
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("change", true));
        PrefZtri.quickShow = true;
        PrefZtri.loadPrefs(activity, true);
        assertFalse(PrefZtri.quickShow);
    }

    @Test
    public void storageFolderFromPicker() {
        SettingStorage activity = Robolectric.buildActivity(SettingStorage.class).setup().get();
        assertEquals(4, activity.mAdapter.getItemCount());
        assertEquals("Not set", sub(activity, 1));
        // Position 1 starts the system folder picker, and receiveResult hands back a tree URI as
        // the user's choice.
        Intent picker = SettingInfoTest.click(activity, 1);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        String tree = "content://com.android.externalstorage.documents/tree/primary%3ADownload";
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(tree)));
        shadowOf(Looper.getMainLooper()).idle();
        // mUriDown is cleared so the reload must read the stored URI string.
        PrefPath.mUriDown = null;
        PrefPath.loadPrefs(activity, true);
        assertEquals(tree, PrefPath.mUriDown);
        // Position 2 is the local cache switch, stored in PrefZone rather than PrefPath.
        SettingInfoTest.click(activity, 2);
        PrefZone.loadPrefs(activity, true);
        assertTrue(PrefZone.localCache);
    }
}
