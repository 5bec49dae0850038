/*
 * Tests the PIN lock under Robolectric, both when it is set from the settings screens and when it
 * checks a PIN as the app lock. PrefSecret holds the lock state in static fields that every
 * activity and test shares, so newProcess drops the instance and reloads it before each test. A
 * typical flow clicks a settings row, takes the intent that row started for a result, starts
 * PinActivity with it and types digits. It then feeds the result back to the settings activity
 * with receiveResult, which is when the PrefSecret fields change. loadPrefs(context, true) then
 * reads back what was stored.
 */
package com.mycompany.app.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.setting.SettingActivity;
import com.mycompany.app.setting.SettingPassword;
import com.mycompany.app.setting.SettingSecure;
import com.mycompany.app.soulbrowses.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {

    /**
     * A new process: the stores are opened again for this test's application.
     */
    @Before
    public void newProcess() {
        // Clearing the instance makes loadPrefs open the stores again for this test's application,
        // not the one left over from an earlier test.
        PrefSecret.instance = null;
        PrefSecret.loadPrefs(RuntimeEnvironment.getApplication(), false);
    }

    static void idle() {
        // idleFor also advances the paused looper's clock by 300 ms, so tasks posted with delays
        // up to that length run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps a settings row and returns the activity it started for a result. */
    static Intent clickRow(SettingActivity activity, int position) {
        RecyclerView list = activity.listView;
        // A fixed 1080×4000 measure and layout makes the RecyclerView bind its rows. Without a
        // layout, findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // Returns the intent the row started for a result. The caller gets an exception if the
        // click started nothing.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    static void type(PinActivity pin, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' maps '0' to '9' onto button indexes 0 to 9; for example, '3' clicks
            // digitButtons[3]. Only digit characters may be passed.
            pin.mPinLock.digitButtons[c - '0'].performClick();
        }
        idle();
    }

    static PinActivity start(Intent intent) {
        return Robolectric.buildActivity(PinActivity.class, intent).setup().get();
    }

    /** Enters pin twice on a set-PIN screen and applies it. */
    static void setPin(PinActivity pin, String first, String second) {
        type(pin, first);
        pin.mApplyView.performClick();
        type(pin, second);
        // Apply is pressed a second time only when it is enabled. After a mismatching second entry
        // it stays disabled, as the mismatch case asserts.
        if (pin.mApplyView.isEnabled()) {
            pin.mApplyView.performClick();
        }
        idle();
    }

    @Test
    public void setPinFromSettingsThenLockChecksIt() {
        SettingSecure secure = Robolectric.buildActivity(SettingSecure.class).setup().get();
        // Row 1 of the secure settings starts PinActivity with EXTRA_TYPE 1, the mode for setting
        // a PIN.
        Intent setIntent = clickRow(secure, 1);
        assertEquals(PinActivity.class.getName(), setIntent.getComponent().getClassName());
        assertEquals(1, setIntent.getIntExtra("EXTRA_TYPE", 0));

        // A second entry that differs is refused and nothing is saved.
        PinActivity mismatch = start(setIntent);
        setPin(mismatch, "1234", "5678");
        assertFalse(mismatch.isFinishing());
        assertFalse(mismatch.mApplyView.isEnabled());
        assertEquals(mismatch.getString(R.string.wrong_input), mismatch.mMessageView.getText().toString());
        // A refused entry stores no code.
        assertNull(PrefSecret.secretCode);

        PinActivity set = start(setIntent);
        setPin(set, "1234", "1234");
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Only when the settings activity receives RESULT_OK is the lock type set, to 2.
        shadowOf(secure).receiveResult(setIntent, Activity.RESULT_OK, null);
        assertEquals(2, PrefSecret.mLockType);

        // The app lock as the browser opens it: a wrong PIN is refused, the right one opens.
        Context context = RuntimeEnvironment.getApplication();
        // Passing true reads the stored code back into secretCode.
        PrefSecret.loadPrefs(context, true);
        assertEquals("1234", PrefSecret.secretCode);
        Intent lock = com.mycompany.app.main.MainUtil.getLockIntent(context, PrefSecret.mLockType);
        // EXTRA_TYPE 2 is the checking mode used when the app lock opens.
        lock.putExtra("EXTRA_TYPE", 2);
        PinActivity check = start(lock);
        type(check, "4321");
        assertFalse(check.isFinishing());
        assertEquals(check.getString(R.string.wrong_input), check.mMessageView.getText().toString());
        type(check, "1234");
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        // Turning the lock off asks for the PIN first.
        Intent offIntent = clickRow(secure, 1);
        assertEquals(3, offIntent.getIntExtra("EXTRA_TYPE", 0));
        assertEquals(2, PrefSecret.mLockType);
        shadowOf(secure).receiveResult(offIntent, Activity.RESULT_OK, null);
        assertEquals(0, PrefSecret.mLockType);
        assertNull(PrefSecret.secretCode);
    }

    @Test
    public void forgottenPinResetsAndPasswordPinIsSetAndReset() {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the static fields directly, as if a lock with PIN 2468 were already set and
        // running.
        PrefSecret.secretType = 2;
        PrefSecret.secretCode = "2468";
        PrefSecret.mLockType = 2;
        PrefSecret.mLockRun = true;

        // The password PIN is set from SettingPassword through the pass slot.
        SettingPassword password = Robolectric.buildActivity(SettingPassword.class).setup().get();
        // Row 4 of SettingPassword starts PinActivity with EXTRA_PASS 1, so the entered PIN goes
        // to passCode rather than secretCode.
        Intent passIntent = clickRow(password, 4);
        assertEquals(1, passIntent.getIntExtra("EXTRA_PASS", 0));
        setPin(start(passIntent), "1357", "1357");
        shadowOf(password).receiveResult(passIntent, Activity.RESULT_OK, null);
        assertEquals("1357", PrefSecret.passCode);
        assertTrue(PrefSecret.mPassLock);
        // Reloading after the reset shows that the pass code and pass lock were also cleared from
        // storage, not only in memory.
        SettingPassword.resetPassword(context);
        PrefSecret.loadPrefs(context, true);
        assertNull(PrefSecret.passCode);
        assertFalse(PrefSecret.mPassLock);

        // Forgot PIN on the lock screen: the reset clears the app lock.
        Intent lock = com.mycompany.app.main.MainUtil.getLockIntent(context, 2);
        lock.putExtra("EXTRA_TYPE", 2);
        PinActivity check = start(lock);
        // mNormalView opens the forgotten-PIN dialog, and its apply button performs the reset.
        check.mNormalView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.apply_view).performClick();
        idle();
        assertTrue(check.isFinishing());
        // The finishing result carries EXTRA_LOAD set to true; the reset is then checked by
        // reloading the stored prefs.
        assertTrue(shadowOf(check).getResultIntent().getBooleanExtra("EXTRA_LOAD", false));
        PrefSecret.loadPrefs(context, true);
        assertNull(PrefSecret.secretCode);
        assertEquals(0, PrefSecret.mLockType);
        assertFalse(PrefSecret.mLockRun);
    }
}
