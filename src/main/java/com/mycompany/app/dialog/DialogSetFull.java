package com.mycompany.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;

/**
 * Dialog of the full-screen settings: hiding the status bar and the navigation bar, keeping the
 * layout when the page pauses and locking the orientation. Each switch is saved at once and told
 * to the listener. Other dialogs report an applied change through the same listener type.
 */
public class DialogSetFull extends DialogSetList {
    /**
     * Called once a dialog applied its change.
     */
    public interface DialogApplyListener {
        void onApply();
    }

    public DialogSetFull(Activity activity, DialogApplyListener listener) {
        super(activity, listener);

        // The row ids are the switch order below.
        ArrayList<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.hide_status, 0, PrefWeb.mHideStatus, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.hide_navi, 0, PrefWeb.mHideNavi, true, 0));
        items.add(new SettingListAdapter.SettingItem(2, R.string.pause_layout, 0, PrefWeb.pauseLayout, true, 0));
        items.add(new SettingListAdapter.SettingItem(3, R.string.lock_orientation, 0, PrefWeb.lockOrientation, true, 0));
        setItems(items, (holder, type, value, viewId) -> {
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
        onConfigChange(MainApp.nightMode);
    }

    /**
     * Sets the switch rows on the list view, the adapter's manager on it and returns the adapter.
     */
    public static SettingListAdapter setList(RecyclerView listView, ArrayList<SettingListAdapter.SettingItem> items,
                                             SettingListAdapter.SettingListener listener) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(listView.getContext());
        SettingListAdapter adapter = new SettingListAdapter(items, true, layoutManager, listener);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        return adapter;
    }

    /**
     * Colours the dialog, its texts and its buttons for the night or the day.
     */
    public static void setDark(View dialogView, boolean isDark, TextView[] texts, MyLineText... buttons) {
        dialogView.setBackgroundColor(isDark ? MainApp.nightColor : Color.WHITE);
        for (TextView view : texts) {
            view.setTextColor(isDark ? MainApp.DARK_TEXT : Color.BLACK);
        }
        for (MyLineText view : buttons) {
            view.setBackgroundResource(isDark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
            view.setTextColor(isDark ? MainApp.enableColorDark : MainApp.accentColor);
        }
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
}
