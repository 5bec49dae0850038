/*
 * Drives the screen-filter dialog inside a Robolectric SettingInfo activity. It checks that the
 * mode menu and the colour editor each hand an ARGB value to the listener, and that the chosen
 * values are back in PrefEditor after its store is reloaded. The listener is a list's add method,
 * so the last element is always the newest value handed over. The main looper is idled after each
 * step that opens a dialog or posts work, so later lookups find the child editor and the saved
 * state.
 */
package com.mycompany.app.setting;

import android.os.Looper;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogEditIcon;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.pref.PrefEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogSetScrFilTest {

    @Test
    public void modeColourAndStrengthSavedAndHandedToTheListener() {
        SettingInfo activity = Robolectric.buildActivity(SettingInfo.class).setup().get();
        List<Integer> seen = new ArrayList<>();
        DialogSetScrFil dialog = new DialogSetScrFil(activity, seen::add);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // mode: always on previews the saved colour
        DialogSetGestureTest.row(dialog.mRecyclerView, 0).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item id 1 is picked through the shadow's click listener. The value that follows is
        // the colour already stored, not a new one.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        assertEquals(Integer.valueOf(0x80000000), seen.get(seen.size() - 1));

        // colour and strength from the colour editor
        DialogSetGestureTest.row(dialog.mRecyclerView, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogEditIcon edit = dialog.mEditIconDialog;
        edit.mColorList.getChildAt(2).performClick();
        edit.mSeekBar.setProgress(30);
        edit.mApplyView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Seek progress 30 becomes alpha round(30 * 255 / 100) = round(76.5) = 77 = 0x4D in the
        // top byte, above the low 24 bits of the third colour.
        int expected = (0x4D << 24) | (DialogEditIcon.COLORS[2] & 0xFFFFFF);
        assertEquals(Integer.valueOf(expected), seen.get(seen.size() - 1));

        dialog.dismiss();
        // screenFilter is zeroed first, so the assertion below can only pass if loadPrefs reads
        // the stored mode back rather than keeping the value in memory.
        PrefEditor.screenFilter = 0;
        PrefEditor.loadPrefs(activity, true);
        assertEquals(1, PrefEditor.screenFilter);
        assertEquals(30, PrefEditor.mScrFilAlpha);
        assertEquals(DialogEditIcon.COLORS[2], PrefEditor.filterColor);
        assertEquals(expected, PrefEditor.mScrFilValue);
    }
}
