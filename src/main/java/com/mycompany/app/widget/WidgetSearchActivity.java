package com.mycompany.app.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;

/**
 * The search widget's entry: it opens the browser with the keypad on a blank page. While the app
 * lock guards the start, it first opens the lock screen (type 4), which comes back here with
 * EXTRA_LOCK once the PIN is right; EXTRA_VOICE is handed on to the lock screen.
 */
public class WidgetSearchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean unlocked = intent != null && intent.getBooleanExtra("EXTRA_LOCK", false);
        boolean voice = intent != null && intent.getBooleanExtra("EXTRA_VOICE", false);
        if (!unlocked && PrefSecret.mLockType != 0 && PrefSecret.mLockRun) {
            Intent lockIntent = MainUtil.getLockIntent(getApplicationContext(), PrefSecret.mLockType);
            lockIntent.putExtra("EXTRA_TYPE", 4);
            lockIntent.putExtra("EXTRA_VOICE", voice);
            startActivity(lockIntent);
        } else {
            Intent mainIntent = MainUtil.getMainIntent(getApplicationContext());
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra("EXTRA_KEYPAD", true);
            startActivity(mainIntent);
        }
        finish();
    }
}
