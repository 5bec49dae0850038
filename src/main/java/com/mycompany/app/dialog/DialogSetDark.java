package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;

/**
 * Bottom dialog for the themes of the app (PrefWeb.uiTheme) and of web pages (PrefWeb.webTheme):
 * a tap on a row moves it to the next of light, dark and system, saves it and tells the listener,
 * which applies the theme.
 */
public class DialogSetDark extends MyDialogBottom {

    public static final int[] THEME_NAMES = {R.string.theme_light, R.string.theme_dark, R.string.system_name};

    public Context mContext;
    public DialogSetFull.DialogApplyListener mListener;
    public RecyclerView mListView;
    public SettingListAdapter mListAdapter;

    public DialogSetDark(Activity activity, DialogSetFull.DialogApplyListener listener) {
        super(activity);
        mContext = getContext();
        mListener = listener;

        View dialogView = View.inflate(mContext, R.layout.dialog_set_list, null);
        mListView = dialogView.findViewById(R.id.list_view);
        dialogView.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : -1);

        ArrayList<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.theme_ui, THEME_NAMES[PrefWeb.uiTheme % 3], 0, 1));
        items.add(new SettingListAdapter.SettingItem(1, R.string.theme_web, THEME_NAMES[PrefWeb.webTheme % 3], 0, 2));
        mListAdapter = DialogSetFull.setList(mListView, items, (holder, type, value, viewId) -> {
            if (type == 0) {
                PrefWeb.uiTheme = (PrefWeb.uiTheme + 1) % 3;
                PrefSet.putInt(mContext, 14, "mThemeUi", PrefWeb.uiTheme);
                mListAdapter.setItemTitle(0, THEME_NAMES[PrefWeb.uiTheme]);
            } else if (type == 1) {
                PrefWeb.webTheme = (PrefWeb.webTheme + 1) % 3;
                PrefSet.putInt(mContext, 14, "mThemeWeb", PrefWeb.webTheme);
                mListAdapter.setItemTitle(1, THEME_NAMES[PrefWeb.webTheme]);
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
