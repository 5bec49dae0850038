/*
 * Checks that the main settings screen shows one row per entry of SettingMain.SCREENS, starting at
 * position 0, and that tapping row i starts the activity class at SCREENS[i].
 */
package com.mycompany.app.setting;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingMainTest {

    @Test
    public void listsTheScreensAndOpensEach() {
        SettingMain activity = Robolectric.buildActivity(SettingMain.class).setup().get();
        assertEquals(SettingMain.SCREENS.length, activity.mAdapter.getItemCount());
        for (int i = 0; i < SettingMain.SCREENS.length; i++) {
            Intent intent = SettingInfoTest.click(activity, i);
            assertEquals(SettingMain.SCREENS[i].getName(), intent.getComponent().getClassName());
        }
    }
}
