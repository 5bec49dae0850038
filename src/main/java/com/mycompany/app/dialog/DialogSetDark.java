package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;

/**
 * Bottom dialog for the themes of the app (PrefWeb.uiTheme) and of web pages (PrefWeb.webTheme):
 * a tap on a row moves it to the next of light, dark and system, saves it and tells the listener,
 * which applies the theme.
 */
public class DialogSetDark extends DialogSetList {

    public static final int[] THEME_NAMES = {R.string.theme_light, R.string.theme_dark, R.string.system_name};

    public DialogSetDark(Activity activity, DialogSetFull.DialogApplyListener listener) {
        super(activity, listener);

        ArrayList<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.theme_ui, THEME_NAMES[PrefWeb.uiTheme % 3], 0, 1));
        items.add(new SettingListAdapter.SettingItem(1, R.string.theme_web, THEME_NAMES[PrefWeb.webTheme % 3], 0, 2));
        setItems(items, (holder, type, value, viewId) -> {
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
    }
}
