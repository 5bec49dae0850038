/*
 * Forwards each seek value from the icon-edit dialog's slider to the activity's setBrightness,
 * with the flag set to true.
 */
package com.mycompany.app.setting;

import com.mycompany.app.dialog.DialogSeekAudio;

class SettingDisplay$11 implements DialogSeekAudio.DialogSeekListener {
    public final SettingDisplay display;

    public SettingDisplay$11(SettingDisplay display) {
        this.display = display;
    }

    @Override
    public final void onSeek(int value) {
        this.display.setBrightness(value, true);
    }
}
