/*
 * Builds the privacy list and handles its rows. Rows 1 and 2 open DialogSetPrivacy in two modes,
 * the switches save PrefWeb flags, and row 8 opens the site permission list. When the screen was
 * opened with EXTRA_POPUP, finish puts type 40 and mChanged into the result before closing, so the
 * caller sees them however the screen is left. After the dialog closes the whole list is rebuilt,
 * so row 2 shows the new exit choices from getClearText.
 */
package com.mycompany.app.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Privacy settings: deleting browsing data now or on exit, the exit notice and cookies. Opened
 * from the delete dialog (EXTRA_POPUP), it returns EXTRA_TYPE 40 and whether something changed.
 */
public class SettingPrivacy extends SettingActivity {

    /**
     * Bits of PrefWeb.exitClear and the names shown for them, in the order of the delete dialog.
     */
    public static final int[] CLEAR_BITS = { 2, 4, 8, 16, 32 };
    /**
     * Same order as CLEAR_BITS: entry i here names bit CLEAR_BITS[i].
     */
    public static final int[] CLEAR_NAMES = { R.string.history, R.string.cookie, R.string.cache,
            R.string.normal_tab, R.string.secret_tab };

    /**
     * Read once in onCreate from EXTRA_POPUP; it decides whether finish sets a result.
     */
    public boolean mPopup;
    /**
     * Only the two cookie switches set this; the exit rows and the delete rows leave it false.
     */
    public boolean mChanged;
    /**
     * Non-null from showPrivacyDialog until the dialog is dismissed, which blocks a second dialog.
     */
    public DialogSetPrivacy mPrivacyDialog;

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        String clearText = getClearText(mContext);
        // TextUtils.isEmpty covers both the empty string for no bits and the null for no context;
        // both show as not used.
        if (TextUtils.isEmpty(clearText)) {
            clearText = getString(R.string.not_used);
        }
        // Keep the ids in order from 0 to 9.
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.delete_data, 0, 0, 1));
        // The text is computed here, so only a rebuild of the items refreshes it.
        list.add(new SettingListAdapter.SettingItem(2, R.string.exit_delete, clearText, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.exit_noti, 0,
                PrefWeb.exitNoti, true, 2));
        list.add(new SettingListAdapter.SettingItem(4, false, 0));
        list.add(new SettingListAdapter.SettingItem(5, R.string.cookie_allow, 0,
                PrefWeb.mCookieAllow, true, 1));
        list.add(new SettingListAdapter.SettingItem(6, R.string.cookie_third, 0,
                PrefWeb.mCookieThird, true, 2));
        list.add(new SettingListAdapter.SettingItem(7, false, 0));
        list.add(new SettingListAdapter.SettingItem(8, R.string.site_permission_list, 0, 0, 3));
        list.add(new SettingListAdapter.SettingItem(9, false, 0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to false, which means no result is set on finish.
        mPopup = getIntent().getBooleanExtra("EXTRA_POPUP", false);
        setListContent(R.string.privacy_title, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean isChecked, int value) {
                switch (position) {
                    case 1:
                    case 2:
                        // Row 1 deletes at once; row 2 only picks what is deleted on exit.
                        showPrivacyDialog(position == 2);
                        break;
                    case 3:
                        PrefWeb.exitNoti = isChecked;
                        PrefSet.putBoolean(mContext, 14, "mExitNoti", isChecked);
                        break;
                    case 5:
                        PrefWeb.mCookieAllow = isChecked;
                        PrefSet.putBoolean(mContext, 14, "mCookieAllow", isChecked);
                        mChanged = true;
                        break;
                    case 6:
                        PrefWeb.mCookieThird = isChecked;
                        PrefSet.putBoolean(mContext, 14, "mCookieThird", isChecked);
                        mChanged = true;
                        break;
                    case 8:
                        showSiteList(27, R.string.site_permission_list);
                        break;
                }
            }
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (isFinishing()) {
            dismissPrivacyDialog();
        }
    }

    @Override
    public void finish() {
        // Runs on every finish, back press included, with status false when no cookie switch was
        // touched.
        if (mPopup) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_TYPE", 40);
            intent.putExtra("EXTRA_STATUS", mChanged);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    public final void showPrivacyDialog(boolean applyMode) {
        if (mPrivacyDialog != null) {
            return;
        }
        // applyMode is true only for row 2, which picks what to delete on exit instead of deleting
        // now.
        mPrivacyDialog = new DialogSetPrivacy(this, applyMode, false, null);
        mPrivacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared before the rebuild, so the next tap can open a new dialog.
                mPrivacyDialog = null;
                if (mAdapter != null) {
                    // The whole list is rebuilt because the dialog may change PrefWeb.exitClear,
                    // which feeds the text of row 2.
                    mAdapter.setItems(createItems());
                }
            }
        });
        mPrivacyDialog.show();
    }

    public final void dismissPrivacyDialog() {
        // The field is nulled even if the dialog is no longer showing, so this is harmless after
        // the dialog has closed by itself.
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            mPrivacyDialog.dismiss();
        }
        mPrivacyDialog = null;
    }

    /**
     * Names what is deleted on exit (PrefWeb.exitClear), e.g. "History, Cache"; empty when
     * nothing is.
     */
    public static String getClearText(Context context) {
        // A null context gives null, not an empty string.
        if (context == null) {
            return null;
        }
        int flags = PrefWeb.exitClear;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CLEAR_BITS.length; i++) {
            // Each CLEAR_BITS value is a single bit, so this is a plain bit test, and bits outside
            // the table, such as 1, are never named. For example, exitClear 36 (32 + 4) skips 2, 8
            // and 16 and gives the cookie name, then ", ", then the secret tab name.
            if ((flags & CLEAR_BITS[i]) != CLEAR_BITS[i]) {
                continue;
            }
            // The separator goes only between names, never before the first one or after the last.
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(context.getString(CLEAR_NAMES[i]));
        }
        return builder.toString();
    }
}
