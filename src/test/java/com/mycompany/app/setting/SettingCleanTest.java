/*
 * Checks that the clean settings screen saves its ad-block switch to PrefWeb and reports through
 * its activity result whether the browser must act. It also checks that six rows across three
 * settings screens each open a site-list dialog of the expected list type. Both tests rely on
 * PrefWeb having been reloaded for the current application before they start.
 */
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
import static org.junit.Assert.assertTrue;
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
        // The same start intent with EXTRA_PATH is reused for both launches below.
        Intent start = new Intent().putExtra("EXTRA_PATH", "https://a.example/");
        SettingClean activity = Robolectric.buildActivity(SettingClean.class, start).setup().get();
        assertEquals(9, activity.mAdapter.getItemCount());

        // Leaving without a change returns nothing for the browser to reload.
        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = Robolectric.buildActivity(SettingClean.class, start).setup().get();
        // Position 1 is the ad-block switch. One click turns it off, which makes the result
        // RESULT_OK with EXTRA_FILTER false.
        SettingInfoTest.click(activity, 1);
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_FILTER", true));

        // adsBlock is set to true and the instance dropped, so only the stored value can make it
        // false after loadPrefs.
        PrefWeb.adsBlock = true;
        PrefWeb.instance = null;
        PrefWeb.loadPrefs(activity, false);
        assertFalse(PrefWeb.adsBlock);
    }

    /** Each site list opens from a row of the settings screen of its kind. */
    @Test
    public void siteListsOpenFromTheirSettingRows() {
        // Each row holds three things: the screen class, the adapter position to click, and the
        // listType the opened dialog must report.
        Object[][] rows = {{SettingClean.class, 4, 22}, {SettingClean.class, 5, 19},
                {SettingClean.class, 6, 20}, {SettingClean.class, 7, 21},
                {SettingAdvanced.class, 15, 25}, {SettingPrivacy.class, 8, 27}};
        for (Object[] row : rows) {
            // The cast is unchecked because the class comes out of an Object array. Every class
            // listed must be a SettingActivity subclass whose row opens mSiteDialog.
            @SuppressWarnings("unchecked")
            SettingActivity activity = Robolectric.buildActivity((Class<SettingActivity>) row[0]).setup().get();
            SettingInfoTest.click(activity, (Integer) row[1]);
            assertTrue(activity.mSiteDialog.isShowing());
            assertEquals(row[2], activity.mSiteDialog.listType);
            // its rows are deleted from the edit bar
            assertTrue(activity.mSiteDialog.listView.isEditEnabled);
        }
    }
}
