/*
 * Launches the legal text screen with EXTRA_TOS true and then false. Each time it checks the first
 * line held by the text adapter, and for the terms case also the title. open builds an explicit
 * intent and runs the activity through setup, so the lines are already in the adapter when it
 * returns.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.widget.TextView;

import com.mycompany.app.main.MainTxtAdapter;
import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingInfoLegalViewTest {

    private static SettingInfoLegalView open(boolean tos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingInfoLegalView.class)
                .putExtra("EXTRA_TOS", tos);
        return Robolectric.buildActivity(SettingInfoLegalView.class, intent).setup().get();
    }

    @Test
    public void showsTheTextThatExtraTosSelects() {
        SettingInfoLegalView terms = open(true);
        // mLines index 0 is the first line of the loaded text, which differs between the two
        // documents.
        assertEquals("Terms of service", ((MainTxtAdapter) terms.listView.getAdapter()).mLines.get(0));
        assertEquals(terms.getString(R.string.notice_tos),
                ((TextView) terms.findViewById(R.id.title_view)).getText().toString());
        SettingInfoLegalView privacy = open(false);
        assertEquals("Privacy policy", ((MainTxtAdapter) privacy.listView.getAdapter()).mLines.get(0));
    }
}
