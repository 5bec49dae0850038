/*
 * Clears the activity's screen-filter menu field when that popup closes, so tapping row 11 can
 * open a new one.
 */
package com.mycompany.app.setting;

import android.widget.PopupMenu;

class SettingDisplay$9 implements PopupMenu.OnDismissListener {
    public final SettingDisplay display;

    public SettingDisplay$9(SettingDisplay display) {
        this.display = display;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        this.display.dismissScreenFilterMenu();
    }
}
