/*
 * Tests the app info screen and provides the row and click helpers used by the other setting
 * tests. row lays out the RecyclerView at a fixed 1080 by 4000 size so view holders exist for
 * adapter positions. click taps a row, idles the main looper, and returns the next activity
 * started, or null when the tap started none.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingInfoTest {

    static View row(SettingActivity activity, int position) {
        RecyclerView list = activity.listView;
        // Without an explicit measure and layout the list binds no children and
        // findViewHolderForAdapterPosition finds nothing. A position laid out below 4000 pixels
        // would also have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent click(SettingActivity activity, int position) {
        row(activity, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the shadow's queue, so each click sees only
        // what it started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsVersionAndOpensEachEntry() {
        SettingInfo activity = Robolectric.buildActivity(SettingInfo.class).setup().get();
        TextView version = row(activity, 1).findViewById(R.id.sub_view);
        assertEquals("1.0", version.getText().toString());
        assertEquals(9, activity.mAdapter.getItemCount());

        // Position 1 is the version row, which opens the store listing through ACTION_VIEW.
        Intent store = click(activity, 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.mycompany.app.soulbrowser"));

        Intent tos = click(activity, 3);
        assertEquals(SettingInfoLegalView.class.getName(), tos.getComponent().getClassName());
        assertTrue(tos.getBooleanExtra("EXTRA_TOS", false));
        Intent privacy = click(activity, 4);
        assertEquals(SettingInfoLegalView.class.getName(), privacy.getComponent().getClassName());
        assertFalse(privacy.getBooleanExtra("EXTRA_TOS", true));

        Intent licences = click(activity, 5);
        assertEquals(SettingInfoLicenseList.class.getName(), licences.getComponent().getClassName());

        // The home row starts the browser activity with the start page in EXTRA_PATH and
        // FLAG_ACTIVITY_CLEAR_TOP set, checked as a bit test.
        Intent home = click(activity, 7);
        assertEquals("com.mycompany.app.web.WebViewActivity", home.getComponent().getClassName());
        assertEquals("https://app-home.example", home.getStringExtra("EXTRA_PATH"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // separators do nothing
        assertNull(click(activity, 2));
    }
}
