/*
 * Checks how PrefPdf.screenOff controls keep-screen-on on SettingInfo's list view: at start,
 * across pause and resume, and when the handler's message 0 arrives.
 */
package com.mycompany.app.main;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.setting.SettingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Sets the static preference before the activity is built, so the new activity starts with it,
     * and reports the flag right after setup.
     */
    private static boolean keptOn(int screenOff) {
        PrefPdf.screenOff = screenOff;
        ActivityController<SettingInfo> controller = Robolectric.buildActivity(SettingInfo.class).setup();
        return controller.get().listView.getKeepScreenOn();
    }

    @Test
    public void screenOffSettingDecidesWhetherTheScreenStaysOn() {
        // 0: the system timeout alone, 1: on until an hour after the last touch, 2: always on
        assertFalse(keptOn(0));
        assertTrue(keptOn(2));

        PrefPdf.screenOff = 1;
        ActivityController<SettingInfo> controller = Robolectric.buildActivity(SettingInfo.class).setup();
        SettingInfo activity = controller.get();
        assertTrue(activity.listView.getKeepScreenOn());
        // With mode 1, pausing clears the flag and resuming sets it again.
        controller.pause();
        assertFalse(activity.listView.getKeepScreenOn());
        controller.resume();
        assertTrue(activity.listView.getKeepScreenOn());
        // the countdown ends: message 0 clears the flag
        activity.handler.handleMessage(activity.handler.obtainMessage(0));
        assertFalse(activity.listView.getKeepScreenOn());
        // Set back because the preference is a static that later tests share.
        PrefPdf.screenOff = 0;
    }
}
