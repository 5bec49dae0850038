/*
 * Runs when the brightness dialog closes. It clears the dialog field, then rewrites the sub text
 * and info line of row 7 from the current prefs. A percent setting shows, for example, a
 * brightValue of 60 as "60%" with no info line; otherwise the row shows the system label with its
 * info line.
 */
package com.mycompany.app.setting;

import android.content.DialogInterface;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.soulbrowses.R;

class SettingDisplay$14 implements DialogInterface.OnDismissListener {
    public final SettingDisplay display;

    public SettingDisplay$14(SettingDisplay display) {
        this.display = display;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.display.dismissBrightDialog();
        if (this.display.mAdapter != null) {
            // Same text rule as in createItems(), so the row matches what a fresh build would show.
            String valueText;
            int valueId;
            if (PrefPdf.brightPercent) {
                valueText = PrefPdf.brightValue + "%";
                valueId = 0;
            } else {
                valueText = this.display.getString(R.string.system_name);
                valueId = R.string.screen_info_system;
            }
            this.display.mAdapter.setItemSubText(7, valueText);
            this.display.mAdapter.setItemSubRes(7, valueId);
        }
        // The status view is checked for null before the current window is handed back to it.
        if (this.display.mStatusRelative != null) {
            this.display.mStatusRelative.setWindow(this.display.getWindow());
        }
    }
}
