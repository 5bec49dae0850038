/*
 * Posted after the icon-edit dialog is shown. If that dialog is still open when it runs, it passes
 * the filter colour built from the alpha and colour prefs to setBrightness.
 */
package com.mycompany.app.setting;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;

class SettingDisplay$13 implements Runnable {
    public final SettingDisplay display;

    public SettingDisplay$13(SettingDisplay display) {
        this.display = display;
    }

    @Override
    public final void run() {
        if (this.display.mEditIconDialog == null) {
            return;
        }

        int color = MainUtil.getFilterColor(PrefEditor.mScrFilAlpha, PrefEditor.filterColor);
        this.display.setBrightness(color, true);
    }
}
