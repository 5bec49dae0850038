/*
 * Checks the licence list screen against three parallel string arrays: names, licence paths and
 * project sites. The adapter holds the names plus two extra rows, so names sit at positions 1
 * through names.length. A tap opens SettingInfoLicenseView with the matching info entry, and a
 * long press starts an activity with the matching site.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingInfoLicenseListTest {

    @Test
    public void tapOpensThatLicenceAndMenuOpensItsSite() {
        SettingInfoLicenseList activity = Robolectric.buildActivity(SettingInfoLicenseList.class)
                .setup().get();
        String[] names = activity.getResources().getStringArray(R.array.license_name);
        String[] infos = activity.getResources().getStringArray(R.array.license_info);
        String[] sites = activity.getResources().getStringArray(R.array.license_site);
        // There are two rows besides the names: position 0 before them and the closing row at
        // names.length + 1.
        assertEquals(names.length + 2, activity.mAdapter.getItemCount());
        TextView first = SettingInfoTest.row(activity, 1).findViewById(R.id.title_view);
        assertEquals(names[0], first.getText().toString());

        for (int i = 0; i < names.length; i++) {
            // Position i + 1 maps to array index i because position 0 is not a licence.
            Intent intent = SettingInfoTest.click(activity, i + 1);
            assertEquals(SettingInfoLicenseView.class.getName(), intent.getComponent().getClassName());
            assertEquals(infos[i], intent.getStringExtra("EXTRA_PATH"));
        }

        // The last licence row is long-pressed, so the expected site is sites[names.length - 1].
        SettingInfoTest.row(activity, names.length).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(sites[names.length - 1], site.getStringExtra("EXTRA_PATH"));

        // the closing row is past the arrays
        assertNull(SettingInfoTest.click(activity, names.length + 1));
    }
}
