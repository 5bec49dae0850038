package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;

/**
 * Bottom dialog with the cookie switches (PrefWeb.mCookieAllow, PrefWeb.mCookieThird). Each change
 * is saved at once and reported to the listener, which applies it to the page.
 */
public class DialogSetCookie extends MyDialogBottom {

    public Context mContext;
    public DialogSetFull.DialogApplyListener mListener;
    public RecyclerView mListView;
    public SettingListAdapter mListAdapter;

    public DialogSetCookie(Activity activity, DialogSetFull.DialogApplyListener listener) {
        super(activity);
        mContext = getContext();
        mListener = listener;

        View dialogView = View.inflate(mContext, R.layout.dialog_set_list, null);
        mListView = dialogView.findViewById(R.id.list_view);
        dialogView.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : -1);

        ArrayList<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.cookie_allow, 0, PrefWeb.mCookieAllow, true, 1));
        items.add(new SettingListAdapter.SettingItem(1, R.string.cookie_third, 0, PrefWeb.mCookieThird, true, 2));
        mListAdapter = DialogSetFull.setList(mListView, items, (holder, type, value, viewId) -> {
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
        setContentView(dialogView);
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        mListView = null;
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
