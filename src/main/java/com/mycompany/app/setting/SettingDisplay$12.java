/*
 * When the icon-edit dialog closes, this resets brightness to MainUtil.getBrightness() with the
 * flag false, then clears the activity's dialog field through dismissEditIconDialog().
 */
package com.mycompany.app.setting;

import android.content.DialogInterface;

import com.mycompany.app.main.MainUtil;

class SettingDisplay$12 implements DialogInterface.OnDismissListener {
    public final SettingDisplay display;

    public SettingDisplay$12(SettingDisplay display) {
        this.display = display;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.display.setBrightness(MainUtil.getBrightness(), false);
        this.display.dismissEditIconDialog();
    }
}
