/*
 * Handles a pick from the theme popup for the UI row (kind 1) or the web row (kind 2); the kind
 * also serves as the row id. The pick becomes a theme value, which is saved through PrefSet along
 * with a recomputed dark flag. If UI night mode flipped, the activity restarts and the whole list
 * is rebuilt. Otherwise only that row's title and info line change, and the display refreshes.
 */
package com.mycompany.app.setting;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

class SettingDisplay$2 implements PopupMenu.OnMenuItemClickListener {
    public final SettingDisplay display;
    public final int val$itemCount;
    public final int val$current;
    public final int val$kind;

    public SettingDisplay$2(SettingDisplay display, int i, int i2) {
        this.display = display;
        // Always 3, the length of THEME_ORDER, whose positions are the menu item ids.
        this.val$itemCount = 3;
        this.val$current = i;
        this.val$kind = i2;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Menu ids are positions in THEME_ORDER: id 0 gives theme 2 (system), id 1 gives theme 0
        // (light) and id 2 gives theme 1 (dark).
        int newTheme = SettingDisplay.THEME_ORDER[item.getItemId() % this.val$itemCount];
        if (this.val$current == newTheme) {
            return true;
        }
        // Night mode is saved before the change so the check below can choose between a restart
        // and an in-place row update.
        boolean refresh_ui = MainApp.nightMode;
        if (this.val$kind == 1) {
            PrefWeb.uiTheme = newTheme;
            MainApp.nightMode = MainUtil.isDarkMode(this.display.getResources().getConfiguration(), true);
            PrefSet.putInt(this.display.mContext, 14, "mThemeUi", PrefWeb.uiTheme);
        } else {
            PrefWeb.webTheme = newTheme;
            MainApp.isDarkWeb = MainUtil.isDarkMode(this.display.getResources().getConfiguration(), false);
            PrefSet.putInt(this.display.mContext, 14, "mThemeWeb", PrefWeb.webTheme);
        }
        if (refresh_ui != MainApp.nightMode) {
            this.display.restartActivity();
            if (this.display.mAdapter != null) {
                this.display.mAdapter.setItems(this.display.createItems());
            }
            return true;
        }
        if (this.display.mAdapter != null) {
            int rotateInfoId = 0;
            // A newTheme of 2 (system) adds the system info line, matching createItems().
            if (newTheme == 2) {
                rotateInfoId = R.string.screen_info_system;
            }
            this.display.mAdapter.setItemTitle(this.val$kind, SettingDisplay.THEME_NAMES[newTheme]);
            this.display.mAdapter.setItemSubRes(this.val$kind, rotateInfoId);
        }
        this.display.refreshDisplay();
        return true;
    }
}
