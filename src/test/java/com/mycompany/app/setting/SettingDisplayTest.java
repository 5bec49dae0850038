/*
 * Exercises the display settings screen through a switch, popup menus, a brightness dialog and a
 * filter colour dialog. Each is checked for its effect on the live activity and on the static pref
 * fields, and again after app.onCreate reloads the stores. Setup nulls every store instance before
 * onCreate, so the reload reads this test's files. The helpers click a row, idle the main looper
 * and then look the row up again, so the assertions see the view bound after the change.
 */
package com.mycompany.app.setting;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.mycompany.app.dialog.DialogEditIcon;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingDisplayTest {

    /**
     * The application under test. Tests call onCreate again to reload every pref store, as on a
     * restart.
     */
    MainApp app;
    SettingDisplay activity;

    @Before
    public void start() {
        app = (MainApp) RuntimeEnvironment.getApplication();
        // The stores outlive a test's app: let them open this app's fresh files.
        PrefEditor.instance = null;
        PrefMain.instance = null;
        PrefPdf.instance = null;
        PrefWeb.instance = null;
        PrefZone.instance = null;
        app.onCreate();
        activity = Robolectric.buildActivity(SettingDisplay.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the row found after the click and idle, not the clicked view, because the adapter
     * may bind the changed state to a fresh view.
     */
    View click(int id) {
        View row = SettingInfoTest.row(activity, id);
        row.performClick();
        idle();
        return SettingInfoTest.row(activity, id);
    }

    /**
     * Reads the subtitle text of the row at the given adapter position.
     */
    String sub(int id) {
        return ((TextView) SettingInfoTest.row(activity, id).findViewById(R.id.sub_view))
                .getText().toString();
    }

    @Test
    public void switchSavesSiteTheme() {
        assertTrue(PrefZone.useTheme);
        // Position 4 is the site theme switch. It starts on, so one click turns it off.
        View row = click(4);
        assertFalse(((SwitchCompat) row.findViewById(R.id.switch_view)).isChecked());
        assertFalse(PrefZone.useTheme);

        // The field is set back to true, so the false after app.onCreate must come from the stored
        // value.
        PrefZone.useTheme = true;
        app.onCreate();
        assertFalse(PrefZone.useTheme);
    }

    /**
     * Opens the row's popup menu and performs the item with the given id. It then dismisses the
     * menu and idles, so the saved choice and the refreshed row are in place before the asserts.
     */
    void pick(int row, int menuId) {
        click(row);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        menu.getMenu().performIdentifierAction(menuId, 0);
        menu.dismiss();
        idle();
    }

    @Test
    public void popupMenusSaveTheirChoice() {
        // web theme: menu position 2 is dark (1)
        pick(2, 2);
        assertEquals(1, PrefWeb.webTheme);
        assertTrue(MainApp.isDarkWeb);
        assertEquals(activity.getString(R.string.theme_dark), sub(2));
        // keep screen on: always
        pick(8, 2);
        assertEquals(2, PrefPdf.screenOff);
        assertTrue(activity.listView.getKeepScreenOn());
        // rotation: landscape
        pick(9, 2);
        assertEquals(2, PrefMain.appRotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // screen filter: always on, laid over the screen at once
        pick(11, 1);
        assertEquals(1, PrefEditor.screenFilter);
        // The filter is laid over the screen at once: the status layout's filter colour equals the
        // stored value.
        assertEquals(PrefEditor.mScrFilValue, activity.mStatusRelative.getFilterColor());
        assertEquals(activity.getString(R.string.filter_always), sub(11));

        // All four fields are reset before onCreate, so every assertion after it checks a stored
        // value.
        PrefWeb.webTheme = 0;
        PrefPdf.screenOff = 0;
        PrefMain.appRotate = 0;
        PrefEditor.screenFilter = 0;
        app.onCreate();
        assertEquals(1, PrefWeb.webTheme);
        assertEquals(2, PrefPdf.screenOff);
        assertEquals(2, PrefMain.appRotate);
        assertEquals(1, PrefEditor.screenFilter);
    }

    @Test
    public void brightnessDialogSavesAPercent() {
        // Position 7 opens the brightness dialog, which starts with its system brightness box
        // checked.
        click(7);
        DialogSeekBright dialog = activity.mBrightDialog;
        assertTrue(dialog.isShowing());
        assertTrue(dialog.systemCheck.isChecked());
        // Progress 39 with the system box unchecked is checked to give a window brightness of 0.4
        // and a saved value of 40 percent.
        dialog.seekBar.setProgress(39);
        dialog.systemCheck.setChecked(false);
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        dialog.applyView.performClick();
        idle();

        // Applying clears the activity's reference to the dialog as well as saving percent mode
        // and value 40.
        assertNull(activity.mBrightDialog);
        assertTrue(PrefPdf.brightPercent);
        assertEquals(40, PrefPdf.brightValue);
        assertEquals("40%", sub(7));

        // Both fields are set to other values before onCreate, so the asserts see only what was
        // stored.
        PrefPdf.brightPercent = false;
        PrefPdf.brightValue = 90;
        app.onCreate();
        assertTrue(PrefPdf.brightPercent);
        assertEquals(40, PrefPdf.brightValue);
    }

    @Test
    public void filterColorDialogPreviewsAndSavesTheColor() {
        // Position 12 opens the colour editor, which previews the saved filter colour while it is
        // open.
        click(12);
        DialogEditIcon dialog = activity.mEditIconDialog;
        assertTrue(dialog.isShowing());
        // the saved colour is tried out on the screen while the dialog is open
        assertEquals(0x80000000, activity.mStatusRelative.getFilterColor());
        dialog.mColorList.getChildAt(3).performClick();
        dialog.mSeekBar.setProgress(30);
        int red = DialogEditIcon.COLORS[3];
        // Alpha is round(30 * 255 / 100) = 77 in the top byte. The low 24 bits come from the
        // chosen colour, with that colour's own top byte dropped.
        int value = (Math.round(30 * 255 / 100.0f) << 24) | (red & 0xFFFFFF);
        assertEquals(value, activity.mStatusRelative.getFilterColor());
        dialog.mApplyView.performClick();
        idle();

        assertNull(activity.mEditIconDialog);
        assertEquals(red, PrefEditor.filterColor);
        assertEquals(30, PrefEditor.mScrFilAlpha);
        assertEquals(value, PrefEditor.mScrFilValue);
        // the row shows the new colour; with the filter off the screen is clear again
        SettingListAdapter.SettingItem item = activity.mAdapter.mItems.get(12);
        assertEquals(value, item.color);
        assertEquals(0, activity.mStatusRelative.getFilterColor());

        // The three fields are zeroed so only the stored values can bring them back after
        // onCreate.
        PrefEditor.filterColor = 0;
        PrefEditor.mScrFilAlpha = 0;
        PrefEditor.mScrFilValue = 0;
        app.onCreate();
        assertEquals(red, PrefEditor.filterColor);
        assertEquals(30, PrefEditor.mScrFilAlpha);
        assertEquals(value, PrefEditor.mScrFilValue);
    }
}
