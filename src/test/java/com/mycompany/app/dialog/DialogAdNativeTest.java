/*
 * Robolectric test of an ad view that gets no ad, and of DialogAdNative showing that view. The
 * load reports nothing and adds no children. The dialog takes the ad into its frame and resumes
 * it. A tap on the dialog's layout dismisses it and detaches the ad.
 */
package com.mycompany.app.dialog;

import android.os.Handler;
import android.os.Looper;

import com.mycompany.app.setting.SettingInfo;
import com.mycompany.app.view.MyAdNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogAdNativeTest {
    /**
     * Runs every main-looper task due now, which is where load results and dialog work are
     * delivered.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noAdLoadsAndTheAdDialogClosesWithoutOne() {
        SettingInfo activity = Robolectric.buildActivity(SettingInfo.class).setup().get();
        // Records callbacks in arrival order, so the test can show that none arrived.
        final List<String> heard = new ArrayList<>();
        MyAdNative ad = new MyAdNative(activity);
        ad.load(new Handler(Looper.getMainLooper()), new MyAdNative.AdNativeListener() {
            @Override
            public void onAdLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onAdShown() {
                heard.add("shown");
            }
        });
        idle();
        // The ads SDK serves no ad: nothing loads and the listener hears nothing.
        assertFalse(ad.isLoaded());
        assertFalse(ad.isLoading);
        assertEquals(0, ad.getChildCount());
        assertTrue(heard.isEmpty());

        // The ad dialog takes the ad frame, and a tap outside it closes the dialog and frees the
        // ad for the next screen.
        ad.pause();
        DialogAdNative dialog = new DialogAdNative(activity, ad, true);
        dialog.show();
        idle();
        assertSame(dialog.adFrame, ad.getParent());
        assertFalse(ad.isPaused());
        // performClick runs the layout's click listener at once, and idle then runs work posted by
        // the dismissal.
        dialog.layout.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(ad.getParent());
        assertNull(dialog.ad);
    }
}
