package com.mycompany.app.main;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.pref.PrefWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    @Test
    public void startLoadsSettingsAndASavedSettingIsThereAfterARestart() {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        // the sizes are loaded before the settings that default to them
        assertTrue(MainApp.areaSize > 0);
        assertEquals(MainApp.areaSize * 2, PrefVideo.landAreaLeft);
        assertEquals(-1, PrefWeb.sugEngine);

        PrefWeb.sugEngine = 2;
        PrefSet.putInt(app, 14, "mSugEng", PrefWeb.sugEngine);
        PrefWeb.sugEngine = -1;
        app.onCreate();
        assertEquals(2, PrefWeb.sugEngine);
    }
}
