/*
 * Tests app start. MainApp.onCreate is called again by hand to act as a restart after values are
 * written through PrefSet or PrefUtil. The statics it loads are then read back. The tests share
 * one application, so each test writes the values it later reads.
 */
package com.mycompany.app.main;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.pref.PrefWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    @Test
    public void startLoadsSettingsAndASavedSettingIsThereAfterARestart() {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        // the sizes are loaded before the settings that default to them
        assertTrue(MainApp.areaSize > 0);
        // The landscape left area defaults to twice the area size, which only holds if the sizes
        // were loaded first. sugEngine is -1 while nothing is saved.
        assertEquals(MainApp.areaSize * 2, PrefVideo.landAreaLeft);
        assertEquals(-1, PrefWeb.sugEngine);

        PrefWeb.sugEngine = 2;
        PrefSet.putInt(app, 14, "mSugEng", PrefWeb.sugEngine);
        // Set back to -1 so that a 2 after onCreate can only have come from the store.
        PrefWeb.sugEngine = -1;
        app.onCreate();
        assertEquals(2, PrefWeb.sugEngine);
    }

    @Test
    public void savesReachTheStoreOfTheirOwnSetting() {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        // Each setting is written with its own store number and key, then read back through its
        // own class after the restart.
        PrefSet.putBoolean(app, 16, "mGuideJava", false);
        PrefSet.putBoolean(app, 17, "mGuideTab", false);
        // the second script list keeps its own list options, apart from the first one's
        PrefUtil.setSingle(app, 27, true);
        PrefUtil.setDetail(app, 27, false);
        PrefUtil.setSingle(app, 25, false);
        PrefUtil.setDetail(app, 25, true);
        app.onCreate();
        assertFalse(PrefZtwo.mGuideJava);
        assertFalse(PrefZtri.tabGuide);
        assertTrue(PrefUtil.getSingle(27));
        assertFalse(PrefUtil.getDetail(27));
        assertFalse(PrefUtil.getSingle(25));
        assertTrue(PrefUtil.getDetail(25));
    }

    @Test
    public void savedThemeDecidesNightModeAtStart() {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        // 0 light, 1 dark, 2 as the system
        PrefSet.putInt(app, 14, "mThemeUi", 1);
        app.onCreate();
        assertTrue(MainApp.nightMode);
        // With 2 the theme follows the system, which is not night until the +night qualifier is
        // added.
        PrefSet.putInt(app, 14, "mThemeUi", 2);
        app.onCreate();
        assertFalse(MainApp.nightMode);
        RuntimeEnvironment.setQualifiers("+night");
        app.onCreate();
        assertTrue(MainApp.nightMode);
        // Night mode taken from the system still leaves isDarkWeb off.
        assertFalse(MainApp.isDarkWeb);
    }
}
