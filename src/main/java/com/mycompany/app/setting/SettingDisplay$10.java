package com.mycompany.app.setting;

import com.mycompany.app.dialog.DialogEditorText;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/**
 * Called when the edit-icon dialog sets a value. It rebuilds row 12 from the saved filter alpha
 * and color.
 */
class SettingDisplay$10 implements DialogEditorText.EditorSetListener {
    public final SettingDisplay display;

    public SettingDisplay$10(SettingDisplay display) {
        this.display = display;
    }

    @Override
    public final void onSet(String data, int size) {
        // The list may already be gone, so the update is skipped.
        if (this.display.mAdapter == null) {
            return;
        }

        int colors = MainUtil.getFilterColor(PrefEditor.mScrFilAlpha, PrefEditor.filterColor);
        this.display.mAdapter.addItem(new SettingListAdapter.SettingItem(
                12, R.string.filter_color, 0, colors, PrefEditor.filterColor, 2));
    }
}
