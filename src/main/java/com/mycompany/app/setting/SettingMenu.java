/*
 * Shows the menu settings as rows whose ids equal the click positions, so onItemClick switches on
 * the same numbers that createItems assigns. Row 1 opens a check popup of the two menu styles. A
 * pick writes PrefMain.mMenuType in memory and in storage, then updates that row's text. Row 2
 * clears both saved menu lists. The popup is held in mTypeMenu from show until its dismiss
 * callback, which keeps a second tap from opening another.
 */
package com.mycompany.app.setting;

import android.os.Bundle;
import android.view.Menu;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu settings: the menu style (PrefMain.mMenuType, 0 the list menu) and a reset of the menu's
 * item lists to the built-in ones. Row ids are the click positions.
 */
public class SettingMenu extends SettingActivity {

    /**
     * Indexed by PrefMain.mMenuType.
     */
    public static final int[] MENU_TYPE_NAMES = { R.string.menu_list, R.string.menu_grid };

    /**
     * Non-null only while the style popup is open. It is cleared by dismissTypeMenu, which also
     * runs as the popup's dismiss callback.
     */
    public PopupMenu mTypeMenu;

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        // Keep the ids in order from 0 to 3.
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.menu_type,
                getString(MENU_TYPE_NAMES[PrefMain.mMenuType == 0 ? 0 : 1]), 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.menu_reset, 0,
                0, 2));
        list.add(new SettingListAdapter.SettingItem(3, false, 0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListContent(R.string.menu_setting, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position,
                                          boolean isChecked, int value) {
                switch (position) {
                    case 1:
                        showTypeMenu(holder);
                        break;
                    case 2:
                        // Null lists make the browser build its built-in menu items again.
                        PrefMain.mTopColors = null;
                        PrefMain.mBotColors = null;
                        // The stored strings are cleared as well as the fields in memory, so the
                        // reset still holds after a restart.
                        PrefSet.putString(mContext, 5, "mTopColors", null);
                        PrefSet.putString(mContext, 5, "mBotColors", null);
                        MainUtil.showToast(mContext, R.string.menu_reset_done);
                        break;
                }
            }
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The popup is closed only when the activity is going away. A pause that keeps the
        // activity leaves the popup open.
        if (isFinishing()) {
            dismissTypeMenu();
        }
    }

    public final void dismissTypeMenu() {
        if (mTypeMenu != null) {
            mTypeMenu.dismiss();
            mTypeMenu = null;
        }
    }

    public final void showTypeMenu(SettingListAdapter.ViewHolder holder) {
        // Does nothing while a popup is already showing, or when there is no anchor view to attach
        // one to.
        if (mTypeMenu != null || holder == null || holder.anchor == null) {
            return;
        }
        mTypeMenu = showCheckMenu(holder.anchor, MENU_TYPE_NAMES, MENU_TYPE_NAMES.length,
                PrefMain.mMenuType == 0 ? 0 : 1, item -> {
            int type = item.getItemId();
            // Picking the style already set saves nothing. For example, choosing item 1 while
            // mMenuType is 1 just returns true.
            if (PrefMain.mMenuType != type) {
                PrefMain.mMenuType = type;
                PrefSet.putInt(mContext, 5, "mMenuType", type);
                if (mAdapter != null) {
                    // Updates only row 1's text instead of rebuilding the whole list.
                    mAdapter.setItemSubText(1, getString(MENU_TYPE_NAMES[type]));
                }
            }
            return true;
        }, menu1 -> dismissTypeMenu());
    }
}
