/*
 * Applies a pick from the screen-off popup. The menu id, taken modulo the number of names, becomes
 * the new screen-off mode. That mode is saved, shown on row 8 and reapplied through
 * updateKeepScreenOn.
 */
package com.mycompany.app.setting;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainConst;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;

class SettingDisplay$4 implements PopupMenu.OnMenuItemClickListener {
    public final SettingDisplay display;

    public SettingDisplay$4(SettingDisplay display) {
        this.display = display;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int newMode = item.getItemId() % MainConst.SCREEN_OFF_NAMES.length;
        // Picking the mode that is already active returns early, so nothing is written or
        // refreshed.
        if (PrefPdf.screenOff == newMode) {
            return true;
        }
        PrefPdf.screenOff = newMode;
        PrefSet.putInt(this.display.mContext, 7, "mScreenOff", PrefPdf.screenOff);
        if (this.display.mAdapter != null) {
            this.display.mAdapter.setItemTitle(8, MainConst.SCREEN_OFF_NAMES[PrefPdf.screenOff]);
            // The title and sub text both come from the same index, as in createItems().
            this.display.mAdapter.setItemSubRes(8, MainConst.SCREEN_OFF_VALUES[PrefPdf.screenOff]);
        }
        // Reapplies the keep-screen-on state for the newly chosen mode.
        this.display.updateKeepScreenOn(true);
        return true;
    }
}
