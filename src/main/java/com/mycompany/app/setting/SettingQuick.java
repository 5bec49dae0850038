/*
 * Lists the quick access switches and saves each change to PrefZtri or PrefZtwo under its own key.
 * It also keeps two flags for the caller: rows 1 to 3 set mReload and rows 5 and 6 set mChange.
 * After every handled click the result is set again with both flags. The last result set therefore
 * covers every change made while the screen was open.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick access settings. Row ids are the click positions. The browser starts it for request 32
 * and reads "reload" (the quick search rebuilds its rows) and "change" (the quick view redraws)
 * from the result.
 */
public class SettingQuick extends SettingActivity {

    /**
     * Once true it stays true for the life of the screen, so a switch turned on and back off still
     * reports a reload.
     */
    public boolean mReload;
    /**
     * Stays true once set, like mReload, for changes that only need a redraw.
     */
    public boolean mChange;

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        // Keep the ids in order from 0 to 7.
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.quick_show, 0,
                PrefZtri.quickShow, true, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.quick_always, 0,
                PrefZtri.quickAlways, true, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.grid_mode, 0,
                PrefZtwo.gridMode, true, 2));
        list.add(new SettingListAdapter.SettingItem(4, false, 0));
        list.add(new SettingListAdapter.SettingItem(5, R.string.at_bottom, 0,
                PrefZtwo.mQuickDown2, true, 1));
        list.add(new SettingListAdapter.SettingItem(6, R.string.quick_page_scroll, 0,
                PrefZtwo.quickPageScroll, true, 2));
        list.add(new SettingListAdapter.SettingItem(7, false, 0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListContent(R.string.quick_access, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position,
                                          boolean isChecked, int value) {
                switch (position) {
                    case 1:
                        PrefZtri.quickShow = isChecked;
                        PrefSet.putBoolean(mContext, 17, "mQuickShow", isChecked);
                        // The rows the quick search builds depend on this switch, so it asks for a
                        // reload rather than a redraw.
                        mReload = true;
                        break;
                    case 2:
                        PrefZtri.quickAlways = isChecked;
                        PrefSet.putBoolean(mContext, 17, "mQuickAlways", isChecked);
                        mReload = true;
                        break;
                    case 3:
                        PrefZtwo.gridMode = isChecked;
                        PrefSet.putBoolean(mContext, 16, "mGridMode", isChecked);
                        mReload = true;
                        break;
                    case 5:
                        PrefZtwo.mQuickDown2 = isChecked;
                        PrefSet.putBoolean(mContext, 16, "mQuickDown2", isChecked);
                        // Moving the quick view or changing its scrolling only needs a redraw, not
                        // a rebuild of rows.
                        mChange = true;
                        break;
                    case 6:
                        PrefZtwo.quickPageScroll = isChecked;
                        PrefSet.putBoolean(mContext, 16, "mQuickPageScroll", isChecked);
                        mChange = true;
                        break;
                    default:
                        // Other rows return before the result is touched, so any earlier result
                        // stays in place.
                        return;
                }
                // A new intent replaces the earlier result. Nothing is lost, because both flags
                // carry every earlier change.
                Intent intent = new Intent();
                intent.putExtra("reload", mReload);
                intent.putExtra("change", mChange);
                // Until a switch has changed, no result is set here.
                setResult(RESULT_OK, intent);
            }
        });
    }
}
