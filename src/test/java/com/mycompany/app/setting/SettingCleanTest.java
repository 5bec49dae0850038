package com.mycompany.app.setting;

import android.app.Activity;
import android.content.Intent;

import com.mycompany.app.pref.PrefWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingCleanTest {

    /**
     * A new process: the stores are opened again for this test's application.
     */
    @Before
    public void newProcess() {
        PrefWeb.instance = null;
        PrefWeb.loadPrefs(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void adBlockSwitchIsSavedAndReturnedToTheBrowser() {
        Intent start = new Intent().putExtra("EXTRA_PATH", "https://a.example/");
        SettingClean activity = Robolectric.buildActivity(SettingClean.class, start).setup().get();
        assertEquals(4, activity.mAdapter.getItemCount());

        // Leaving without a change returns nothing for the browser to reload.
        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = Robolectric.buildActivity(SettingClean.class, start).setup().get();
        SettingInfoTest.click(activity, 1);
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_FILTER", true));

        PrefWeb.adsBlock = true;
        PrefWeb.instance = null;
        PrefWeb.loadPrefs(activity, false);
        assertFalse(PrefWeb.adsBlock);
    }
}
