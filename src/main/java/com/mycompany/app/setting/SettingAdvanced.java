/*
 * Builds the advanced settings list and, on each switch change, sets the matching static field in
 * PrefWeb, PrefZtwo or PrefAlbum and stores the same value through PrefSet. createItems takes each
 * row's state from those fields, setListContent shows the rows and routes clicks to the listener,
 * and only after that does onCreate read EXTRA_INDEX and scroll.
 */
package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Advanced page settings. Row ids are the click positions; EXTRA_INDEX scrolls the list to that
 * row (the browser opens row 13, page events, from the page's console).
 */
public class SettingAdvanced extends SettingActivity {

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        // Keep the ids in order from 0 to 16; the browser opens the screen at row 13.
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        // Separator rows (ids 0, 4, 8, 11, 14 and 16) take no clicks, because the adapter returns
        // before setting listeners on them, so the switch below has no case for them.
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.user_script, 0,
                PrefWeb.useUserScript, true, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.check_script, 0,
                PrefWeb.mCheckScript, true, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.check_mobile, 0,
                PrefWeb.checkMobile, true, 2));
        list.add(new SettingListAdapter.SettingItem(4, false, 0));
        list.add(new SettingListAdapter.SettingItem(5, R.string.smooth_scroll, 0,
                PrefZtwo.smoothScroll, true, 1));
        list.add(new SettingListAdapter.SettingItem(6, R.string.read_task, 0,
                PrefZtwo.readTaskMode, true, 0));
        list.add(new SettingListAdapter.SettingItem(7, R.string.forward_next, 0,
                PrefZtwo.forwardToNext, true, 2));
        list.add(new SettingListAdapter.SettingItem(8, false, 0));
        list.add(new SettingListAdapter.SettingItem(9, R.string.open_app_link, 0,
                PrefAlbum.openAppLink, true, 1));
        list.add(new SettingListAdapter.SettingItem(10, R.string.link_same_tab, 0,
                PrefZtwo.linkSameTab, true, 2));
        list.add(new SettingListAdapter.SettingItem(11, false, 0));
        list.add(new SettingListAdapter.SettingItem(12, R.string.close_anim, 0,
                PrefAlbum.closeAnim, true, 1));
        list.add(new SettingListAdapter.SettingItem(13, R.string.page_events, 0,
                PrefWeb.pageEvents, true, 2));
        list.add(new SettingListAdapter.SettingItem(14, false, 0));
        // Row 15 is a plain row standing alone (groupPos 3). A tap reports isChecked false and a
        // long press reports true, and case 15 opens the site list for both.
        list.add(new SettingListAdapter.SettingItem(15, R.string.js_site, 0, 0, 3));
        list.add(new SettingListAdapter.SettingItem(16, false, 0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListContent(R.string.advanced, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position,
                                          boolean isChecked, int value) {
                // position is the row id the adapter reports, not the list index; the two match
                // here only because the ids run from 0 to 16 without gaps. For a check row,
                // isChecked is the new state, already flipped in the row before this call.
                switch (position) {
                    case 1:
                        PrefWeb.useUserScript = isChecked;
                        // The first PrefSet argument follows the class of the field: 14 for
                        // PrefWeb, 16 for PrefZtwo and 0 for PrefAlbum; keep that pairing, and the
                        // key, when adding a row.
                        PrefSet.putBoolean(mContext, 14, "mUseUserScript", isChecked);
                        break;
                    case 2:
                        PrefWeb.mCheckScript = isChecked;
                        PrefSet.putBoolean(mContext, 14, "mCheckScript", isChecked);
                        break;
                    case 3:
                        PrefWeb.checkMobile = isChecked;
                        PrefSet.putBoolean(mContext, 14, "mCheckMobile", isChecked);
                        break;
                    case 5:
                        PrefZtwo.smoothScroll = isChecked;
                        PrefSet.putBoolean(mContext, 16, "mSmoothScroll", isChecked);
                        break;
                    case 6:
                        PrefZtwo.readTaskMode = isChecked;
                        PrefSet.putBoolean(mContext, 16, "mReadTaskMode", isChecked);
                        break;
                    case 7:
                        PrefZtwo.forwardToNext = isChecked;
                        PrefSet.putBoolean(mContext, 16, "mForwardToNext", isChecked);
                        break;
                    case 9:
                        PrefAlbum.openAppLink = isChecked;
                        PrefSet.putBoolean(mContext, 0, "mOpenAppLink", isChecked);
                        break;
                    case 10:
                        PrefZtwo.linkSameTab = isChecked;
                        PrefSet.putBoolean(mContext, 16, "mLinkSameTab", isChecked);
                        break;
                    case 12:
                        PrefAlbum.closeAnim = isChecked;
                        PrefSet.putBoolean(mContext, 0, "mCloseAnim", isChecked);
                        break;
                    case 13:
                        PrefWeb.pageEvents = isChecked;
                        PrefSet.putBoolean(mContext, 14, "mPageEvents", isChecked);
                        break;
                    case 15:
                        showSiteList(25, R.string.js_site);
                        break;
                }
            }
        });
        // scrollToPosition takes a list index, which equals the row id only while the ids stay
        // gapless from 0. EXTRA_INDEX 13 scrolls to the page events row; 0, a missing extra, a
        // negative value or anything from 17 up leaves the list at the top, since it holds 17
        // rows.
        int index = getIntent().getIntExtra("EXTRA_INDEX", 0);
        if (index > 0 && index < mAdapter.getItemCount()) {
            mListManager.scrollToPosition(index);
        }
    }
}
