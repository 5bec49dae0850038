package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;

/**
 * Dialog of the full-screen settings: hiding the status bar and the navigation bar, keeping the
 * layout when the page pauses and locking the orientation. Each switch is saved at once and told
 * to the listener. Other dialogs report an applied change through the same listener type.
 */
public class DialogSetFull extends MyDialogBottom {
    /**
     * Called once a dialog applied its change.
     */
    public interface DialogApplyListener {
        void onApply();
    }

    public Context mContext;
    public DialogApplyListener mListener;
    public View mDialogView;
    public RecyclerView mListView;
    public SettingListAdapter mListAdapter;

    public DialogSetFull(Activity activity, DialogApplyListener listener) {
        super(activity);
        mContext = getContext();
        mListener = listener;

        mDialogView = View.inflate(mContext, R.layout.dialog_set_list, null);
        mListView = mDialogView.findViewById(R.id.list_view);

        // The row ids are the switch order below.
        ArrayList<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.hide_status, 0, PrefWeb.mHideStatus, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.hide_navi, 0, PrefWeb.mHideNavi, true, 0));
        items.add(new SettingListAdapter.SettingItem(2, R.string.pause_layout, 0, PrefWeb.pauseLayout, true, 0));
        items.add(new SettingListAdapter.SettingItem(3, R.string.lock_orientation, 0, PrefWeb.lockOrientation, true, 0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mListAdapter = new SettingListAdapter(items, true, layoutManager, (holder, type, value, viewId) -> {
            if (type == 0) {
                PrefWeb.mHideStatus = value;
                PrefSet.putBoolean(mContext, 14, "mHideStatus", value);
            } else if (type == 1) {
                PrefWeb.mHideNavi = value;
                PrefSet.putBoolean(mContext, 14, "mHideNavi", value);
            } else if (type == 2) {
                PrefWeb.pauseLayout = value;
                PrefSet.putBoolean(mContext, 14, "mPauseLayout", value);
            } else if (type == 3) {
                PrefWeb.lockOrientation = value;
                PrefSet.putBoolean(mContext, 14, "mLockOrientation", value);
            } else {
                return;
            }
            if (mListener != null) {
                mListener.onApply();
            }
        });
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mListAdapter);
        onConfigChange(MainApp.nightMode);
        setContentView(mDialogView);
    }

    public final void onConfigChange(boolean isDark) {
        if (mDialogView == null) {
            return;
        }
        mDialogView.setBackgroundColor(isDark ? MainApp.nightColor : Color.WHITE);
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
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
        mDialogView = null;
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
