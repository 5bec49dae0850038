package com.mycompany.app.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupMenu;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock settings: the app lock PIN (the secret slot of PinActivity), what it guards, and the secure
 * window. Turning the lock or a guard off asks for the PIN first, so nothing here opens what the
 * lock guards.
 */
public class SettingSecure extends SettingActivity {

    /**
     * Launcher indexes: setting a new PIN, and checking the PIN before a guard is turned off.
     */
    public static final int REQUEST_SET_PIN = 1;
    public static final int REQUEST_CHECK_PIN = 2;

    /**
     * Indexed by PrefSecret.secureMode: 0 off, 1 always, 2 in secret mode.
     */
    public static final int[] SECURE_NAMES = { R.string.not_used, R.string.always,
            R.string.secret_mode };

    public PopupMenu mSecureMenu;
    /**
     * The row whose change waits for the PIN check, 0 for none.
     */
    public int mPendingId;

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        boolean lockOn = PrefSecret.mLockType != 0;
        // Keep the ids in order from 0 to 9.
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.lock_pin, 0, lockOn, true, 3));
        list.add(new SettingListAdapter.SettingItem(2, false, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.lock_run, R.string.lock_run_info,
                PrefSecret.mLockRun, true, 1));
        list.add(new SettingListAdapter.SettingItem(4, R.string.lock_secret,
                R.string.lock_secret_info, PrefSecret.mPassSecret, true, 2));
        list.add(new SettingListAdapter.SettingItem(5, false, 0));
        list.add(new SettingListAdapter.SettingItem(6, R.string.secure_screen,
                getString(SECURE_NAMES[PrefSecret.secureMode % SECURE_NAMES.length]), 1));
        list.add(new SettingListAdapter.SettingItem(7, R.string.secure_lock,
                R.string.secure_lock_info, PrefSecret.secureLock, true, 2));
        list.add(new SettingListAdapter.SettingItem(8, false, 0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchForRequest(null, REQUEST_SET_PIN);
        launchForRequest(null, REQUEST_CHECK_PIN);
        setListContent(R.string.secure_title, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean isChecked, int value) {
                switch (position) {
                    case 1:
                        if (isChecked) {
                            // A new PIN is entered twice before the lock is on.
                            Intent intent = MainUtil.getLockIntent(mContext, 2);
                            intent.putExtra("EXTRA_PASS", 0);
                            intent.putExtra("EXTRA_TYPE", 1);
                            launchForRequest(intent, REQUEST_SET_PIN);
                            refreshItems();
                        } else {
                            checkPin(1);
                        }
                        break;
                    case 3:
                    case 4:
                    case 7:
                        if (!isChecked && PrefSecret.mLockType != 0) {
                            checkPin(position);
                        } else {
                            applyItem(position, isChecked);
                        }
                        break;
                    case 6:
                        showSecureMenu(holder);
                        break;
                }
            }
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (isFinishing() && mSecureMenu != null) {
            mSecureMenu.dismiss();
            mSecureMenu = null;
        }
    }

    @Override
    public void onLauncherResult(int index, int resultCode, Intent data) {
        if (index == REQUEST_SET_PIN) {
            // PinActivity saved the PIN into the secret slot.
            if (resultCode == RESULT_OK && PrefSecret.secretCode != null) {
                PrefSecret.mLockType = PrefSecret.secretType;
                PrefSet.putInt(mContext, 9, "mLockType", PrefSecret.mLockType);
            }
            refreshItems();
        } else if (index == REQUEST_CHECK_PIN) {
            int id = mPendingId;
            mPendingId = 0;
            if (resultCode == RESULT_OK) {
                if (id == 1) {
                    resetSecret(mContext, true);
                } else if (id != 0) {
                    applyItem(id, false);
                }
            }
            refreshItems();
        }
    }

    /**
     * Asks for the app lock PIN; the change of row id is applied when it is right.
     */
    public final void checkPin(int id) {
        mPendingId = id;
        Intent intent = MainUtil.getLockIntent(mContext, PrefSecret.mLockType);
        intent.putExtra("EXTRA_PASS", 0);
        intent.putExtra("EXTRA_TYPE", 3);
        launchForRequest(intent, REQUEST_CHECK_PIN);
        // The row shows the old value until then.
        refreshItems();
    }

    public final void applyItem(int id, boolean isChecked) {
        switch (id) {
            case 3:
                PrefSecret.mLockRun = isChecked;
                PrefSet.putBoolean(mContext, 9, "mLockRun", isChecked);
                break;
            case 4:
                PrefSecret.mPassSecret = isChecked;
                PrefSet.putBoolean(mContext, 9, "mPassSecret", isChecked);
                break;
            case 7:
                PrefSecret.secureLock = isChecked;
                PrefSet.putBoolean(mContext, 9, "mSecureLock", isChecked);
                break;
        }
    }

    public final void showSecureMenu(SettingListAdapter.ViewHolder holder) {
        if (mSecureMenu != null || holder == null) {
            return;
        }
        mSecureMenu = showCheckMenu(holder.itemView, SECURE_NAMES, SECURE_NAMES.length,
                PrefSecret.secureMode, item -> {
            int mode = item.getItemId();
            if (PrefSecret.secureMode != mode) {
                PrefSecret.secureMode = mode;
                PrefSet.putInt(mContext, 9, "mSecureMode", mode);
                refreshItems();
            }
            return true;
        }, menu -> mSecureMenu = null);
    }

    /**
     * Clears the app lock: its PIN, its lock type and what it guarded. Without keepData the tabs of
     * secret mode are deleted too, as after a forgotten PIN they must not open without it.
     */
    public static void resetSecret(Context context, boolean keepData) {
        if (context == null) {
            return;
        }
        PrefSecret.secretType = 0;
        PrefSecret.secretCode = null;
        PrefSecret.saveSecret(context);
        PrefSecret.mLockType = 0;
        PrefSecret.mLockRun = false;
        PrefSecret.mPassSecret = false;
        PrefSet.putInt(context, 9, "mLockType", 0);
        PrefSet.putBoolean(context, 9, "mLockRun", false);
        PrefSet.putBoolean(context, 9, "mPassSecret", false);
        if (!keepData) {
            DbBookTab.deleteAll(context, true);
        }
    }
}
