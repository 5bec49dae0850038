/*
 * Applies a pick from the rotation popup. The menu id modulo 3 becomes PrefMain.appRotate, which
 * is saved, applied to the activity through MainUtil.applyAppRotate and shown on row 9.
 */
package com.mycompany.app.setting;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

class SettingDisplay$6 implements PopupMenu.OnMenuItemClickListener {
    public final SettingDisplay display;
    public final int val$itemCount;

    public SettingDisplay$6(SettingDisplay display) {
        this.display = display;
        // Fixed at 3, the length of ROTATE_NAMES, whose indexes are the menu ids.
        this.val$itemCount = 3;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int newMode = item.getItemId() % this.val$itemCount;
        if (PrefMain.appRotate == newMode) {
            return true;
        }
        PrefMain.appRotate = newMode;
        PrefSet.putInt(this.display.mContext, 5, "mAppRotate", PrefMain.appRotate);
        MainUtil.applyAppRotate(this.display);
        if (this.display.mAdapter != null) {
            // Mode 0 is the system choice, so only that mode gets the system info line; for
            // example, mode 1 shows ROTATE_NAMES[1] with no info line.
            int rotRes = 0;
            if (PrefMain.appRotate == 0) {
                rotRes = R.string.screen_info_system;
            }
            this.display.mAdapter.setItemTitle(9, SettingDisplay.ROTATE_NAMES[newMode]);
            this.display.mAdapter.setItemSubRes(9, rotRes);
        }
        return true;
    }
}
