package com.mycompany.app.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved password settings: saving, auto fill, and the PIN that guards filling them in (the pass
 * slot of PinActivity). The guard only acts while the app lock is set, as the browser checks both.
 */
public class SettingPassword extends SettingActivity {

    /**
     * Launcher indexes: setting the pass PIN, and checking it before the guard is turned off.
     */
    public static final int REQUEST_SET_PIN = 1;
    public static final int REQUEST_CHECK_PIN = 2;

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        // Keep the ids in order from 0 to 5.
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.save_pass, R.string.save_pass_info,
                PrefSecret.savePass, true, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.auto_fill, 0,
                PrefZtri.mAutoFill, true, 2));
        list.add(new SettingListAdapter.SettingItem(3, false, 0));
        list.add(new SettingListAdapter.SettingItem(4, R.string.lock_pass, R.string.lock_pass_info,
                PrefSecret.mPassLock, true, 3));
        list.add(new SettingListAdapter.SettingItem(5, false, 0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchForRequest(null, REQUEST_SET_PIN);
        launchForRequest(null, REQUEST_CHECK_PIN);
        setListContent(R.string.password_title, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean isChecked, int value) {
                switch (position) {
                    case 1:
                        PrefSecret.savePass = isChecked;
                        PrefSet.putBoolean(mContext, 9, "mSavePass", isChecked);
                        break;
                    case 2:
                        PrefZtri.mAutoFill = isChecked;
                        PrefSet.putBoolean(mContext, 17, "mAutoFill", isChecked);
                        break;
                    case 4:
                        if (isChecked) {
                            if (PrefSecret.mLockType == 0) {
                                // Without the app lock the browser never asks for this PIN.
                                MainUtil.showToast(mContext, R.string.lock_first);
                            } else if (PrefSecret.passCode == null) {
                                // A new PIN is entered twice before the guard is on.
                                startPin(1, REQUEST_SET_PIN);
                            } else {
                                setPassLock(mContext, true);
                            }
                        } else {
                            startPin(3, REQUEST_CHECK_PIN);
                        }
                        // The row shows the saved value until the PIN screen answers.
                        refreshItems();
                        break;
                }
            }
        });
    }

    @Override
    public void onLauncherResult(int index, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (index == REQUEST_SET_PIN && PrefSecret.passCode != null) {
                setPassLock(mContext, true);
            } else if (index == REQUEST_CHECK_PIN) {
                setPassLock(mContext, false);
            }
        }
        refreshItems();
    }

    public final void startPin(int type, int index) {
        Intent intent = MainUtil.getLockIntent(mContext, PrefSecret.mLockType);
        intent.putExtra("EXTRA_PASS", 1);
        intent.putExtra("EXTRA_TYPE", type);
        launchForRequest(intent, index);
    }

    public static void setPassLock(Context context, boolean lock) {
        PrefSecret.mPassLock = lock;
        PrefSet.putBoolean(context, 9, "mPassLock", lock);
    }

    /**
     * Clears the pass PIN and turns its guard off.
     */
    public static void resetPassword(Context context) {
        if (context == null) {
            return;
        }
        PrefSecret.passType = 0;
        PrefSecret.passCode = null;
        PrefSecret.savePass(context);
        setPassLock(context, false);
    }
}
