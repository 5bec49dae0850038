/*
 * Applies a pick from the screen-filter popup. Menu ids are positions in FILTER_INDEXES, so the id
 * modulo the item count is mapped through that table to a filter key. The key is saved, row 11
 * gets its title, and the display refreshes.
 */
package com.mycompany.app.setting;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainConst;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefSet;

class SettingDisplay$8 implements PopupMenu.OnMenuItemClickListener {
    public final SettingDisplay display;
    public final int val$itemCount;

    public SettingDisplay$8(SettingDisplay display, int i) {
        this.display = display;
        // Passed in as FILTER_INDEXES.length, which is the number of menu items.
        this.val$itemCount = i;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int newMode = MainConst.FILTER_INDEXES[item.getItemId() % this.val$itemCount];
        // An unchanged key returns without saving or refreshing anything.
        if (PrefEditor.screenFilter == newMode) {
            return true;
        }
        PrefEditor.screenFilter = newMode;
        // The stored value is the key, so createItems() and the checked state both read
        // FILTER_NAMES and match.
        PrefSet.putInt(this.display.mContext, 1, "mScrFilUse", PrefEditor.screenFilter);
        if (this.display.mAdapter != null) {
            this.display.mAdapter.setItemTitle(11, MainConst.FILTER_NAMES[newMode]);
        }
        this.display.refreshDisplay();
        return true;
    }
}
