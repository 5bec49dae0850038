/*
 * Listens for a pick in the icon-edit dialog. If the settings list adapter still exists, it adds a
 * filter-colour row with id 12, built from the stored filter alpha and colour in the same way
 * createItems() builds it.
 */
package com.mycompany.app.setting;

import com.mycompany.app.dialog.DialogEditIcon;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

class SettingDisplay$10 implements DialogEditIcon.EditIconListener {
    public final SettingDisplay display;

    public SettingDisplay$10(SettingDisplay display) {
        this.display = display;
    }

    @Override
    public final void onSelect(int type, String data, int size, boolean reset) {
        // Without an adapter there is no list to change, so the pick is ignored.
        if (this.display.mAdapter == null) {
            return;
        }

        int colors = MainUtil.getFilterColor(PrefEditor.mScrFilAlpha, PrefEditor.filterColor);
        this.display.mAdapter.addItem(new SettingListAdapter.SettingItem(
                12, R.string.filter_color, 0, colors, PrefEditor.filterColor, 2));
    }
}
