/*
 * Builds two switch rows on DialogSetList, whose setItems calls the handler below with the row
 * type and the new value. Type 0 also switches CookieManager's cookie acceptance at once; type 1
 * is only stored and left to the listener.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.webkit.CookieManager;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;

/**
 * Bottom dialog with the cookie switches (PrefWeb.mCookieAllow, PrefWeb.mCookieThird). Each change
 * is saved at once and reported to the listener, which applies it to the page.
 */
public class DialogSetCookie extends DialogSetList {

    public DialogSetCookie(Activity activity, DialogSetFull.DialogApplyListener listener) {
        super(activity, listener);

        ArrayList<SettingListAdapter.SettingItem> items = new ArrayList<>();
        // Row ids 0 and 1 are the types the handler below tests.
        items.add(new SettingListAdapter.SettingItem(0, R.string.cookie_allow, 0, PrefWeb.mCookieAllow, true, 1));
        items.add(new SettingListAdapter.SettingItem(1, R.string.cookie_third, 0, PrefWeb.mCookieThird, true, 2));
        // Types other than 0 and 1 return before the listener is told, so an unknown row changes
        // nothing.
        setItems(items, (holder, type, value, viewId) -> {
            if (type == 0) {
                PrefWeb.mCookieAllow = value;
                PrefSet.putBoolean(mContext, 14, "mCookieAllow", value);
                CookieManager.getInstance().setAcceptCookie(value);
            } else if (type == 1) {
                PrefWeb.mCookieThird = value;
                PrefSet.putBoolean(mContext, 14, "mCookieThird", value);
            } else {
                return;
            }
            if (mListener != null) {
                mListener.onApply();
            }
        });
    }
}
