/*
 * Shows the ad and popup blocking options: ad blocking is a switch, popup blocking is a four-way
 * choice picked from a popup menu, and four rows open site lists. mOldBlock records the ad-block
 * state in onCreate so finish can tell whether it changed. mPopupMenu holds the one open menu and
 * is cleared when that menu is dismissed or the screen finishes.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad and popup blocking. The browser starts it for a result (request 31): when ad blocking was
 * turned over, it returns RESULT_OK with EXTRA_FILTER set to the new state, and the browser reloads
 * its filter, resetting it when blocking went off.
 */
public class SettingClean extends SettingActivity {

    /**
     * Indexed by PrefWeb.popupBlock: 0 off, 1 popup ads, 2 other sites, 3 all popups.
     */
    public static final int[] POPUP_NAMES = { R.string.not_used, R.string.popup_ads,
            R.string.popup_other, R.string.popup_all };

    /**
     * Compared with PrefWeb.adsBlock in finish. Turning blocking off and then on again leaves the
     * two equal, so no result is set and the caller gets RESULT_CANCELED.
     */
    public boolean mOldBlock;
    public PopupMenu mPopupMenu;

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        // Keep the ids in order from 0 to 8; 4 to 7 open the site lists.
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.block_ads, R.string.block_ads_info,
                PrefWeb.adsBlock, true, 1));
        // The modulo keeps the index inside the four names: a stored mode of 5 shows the popup ads
        // label, because 5 % 4 = 1.
        list.add(new SettingListAdapter.SettingItem(2, R.string.block_popup,
                getString(POPUP_NAMES[PrefWeb.popupBlock % POPUP_NAMES.length]), 2));
        list.add(new SettingListAdapter.SettingItem(3, false, 0));
        list.add(new SettingListAdapter.SettingItem(4, R.string.filter_list, 0, 0, 1));
        list.add(new SettingListAdapter.SettingItem(5, R.string.ads_site, 0, 0, 0));
        list.add(new SettingListAdapter.SettingItem(6, R.string.popup_site, 0, 0, 0));
        list.add(new SettingListAdapter.SettingItem(7, R.string.block_image_list, 0, 0, 2));
        list.add(new SettingListAdapter.SettingItem(8, false, 0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before setListContent, so no click can have changed adsBlock yet.
        mOldBlock = PrefWeb.adsBlock;
        setListContent(R.string.clean_title, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean isChecked, int value) {
                switch (position) {
                    case 1:
                        PrefWeb.adsBlock = isChecked;
                        PrefSet.putBoolean(mContext, 14, "mAdsBlock", isChecked);
                        break;
                    // Row 2 is not a check row, so both a tap and a long press reach this case and
                    // open the menu.
                    case 2:
                        showPopupMenu(holder);
                        break;
                    case 4:
                        showSiteList(22, R.string.filter_list);
                        break;
                    case 5:
                        showSiteList(19, R.string.ads_site);
                        break;
                    case 6:
                        showSiteList(20, R.string.popup_site);
                        break;
                    case 7:
                        showSiteList(21, R.string.block_image_list);
                        break;
                }
            }
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Closes a menu that is still open while the screen finishes, so it does not outlive its
        // window.
        if (isFinishing() && mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }

    @Override
    public void finish() {
        if (PrefWeb.adsBlock != mOldBlock) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_FILTER", PrefWeb.adsBlock);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    public final void showPopupMenu(SettingListAdapter.ViewHolder holder) {
        // A second tap while the menu is open does nothing; the dismiss listener clears
        // mPopupMenu, which lets the next tap open a menu again. A null holder also returns at
        // once.
        if (mPopupMenu != null || holder == null) {
            return;
        }
        mPopupMenu = showCheckMenu(holder.itemView, POPUP_NAMES, POPUP_NAMES.length,
                PrefWeb.popupBlock, item -> {
            // The chosen item's id is taken as the new mode, an index into POPUP_NAMES. Choosing
            // the current mode writes nothing and skips the refresh.
            int mode = item.getItemId();
            if (PrefWeb.popupBlock != mode) {
                PrefWeb.popupBlock = mode;
                PrefSet.putInt(mContext, 14, "mPopupBlock", mode);
                refreshItems();
            }
            return true;
        }, menu -> mPopupMenu = null);
    }
}
