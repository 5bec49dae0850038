/*
 * Checks the payment row's status text on the pay settings screen, using the test hook on
 * BillingClient to mark the product as owned. state idles the main looper before reading the sub
 * text of position 1, so posted updates show before the text is read.
 */
package com.mycompany.app.setting;

import android.os.Looper;
import android.widget.TextView;

import com.android.blin.api.BillingClient;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.soulbrowses.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingPayTest {

    static String state(SettingPay activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView sub = SettingInfoTest.row(activity, 1).findViewById(R.id.sub_view);
        return sub.getText().toString();
    }

    @After
    public void tearDown() {
        // After each test the hook is called with no product ids, so the owned state set in one
        // test does not reach the next.
        BillingClient.setOwnedForTest();
    }

    @Test
    public void showsUnpaidAndPaidOnlyWhenTheTestSetsIt() {
        SettingPay activity = Robolectric.buildActivity(SettingPay.class).setup().get();
        assertEquals("Not paid", state(activity));

        // the purchase starts, but nothing completes it
        SettingInfoTest.click(activity, 2);
        assertEquals("Not paid", state(activity));

        BillingClient.setOwnedForTest(PayHelper.PRODUCT_ID);
        // A new activity is built after the hook is set, so it reads the owned state during setup.
        SettingPay paid = Robolectric.buildActivity(SettingPay.class).setup().get();
        assertEquals("Paid", state(paid));
    }
}
