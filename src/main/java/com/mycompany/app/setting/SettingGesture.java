/*
 * Lists the gesture options and keeps each static preference field and its stored value in step
 * when a switch turns. Row 1 writes the inverse of its switch to PrefAlbum.mBlockGes. mIsPopup,
 * read from EXTRA_POPUP in onCreate, decides in finish whether a result goes back to the gesture
 * dialog; when the screen is opened any other way, it sets no result.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture settings. Row ids are the click positions. Opened from the gesture dialog
 * (EXTRA_POPUP), it hands back EXTRA_TYPE 61 so the dialog redraws its switch.
 */
public class SettingGesture extends SettingActivity {

    public boolean mIsPopup;

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        // Keep the ids in order. The switch of row 1 shows the inverse of PrefAlbum.mBlockGes,
        // so "on" means gestures are used, on every site.
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.use_gesture, 0,
                !PrefAlbum.mBlockGes, true, 3));
        // The ids skip 2, so from here on the list index and the id differ by one: list index 2
        // holds id 3. Clicks report the id, so the cases below match ids, not positions.
        list.add(new SettingListAdapter.SettingItem(3, false, 0));
        list.add(new SettingListAdapter.SettingItem(4, R.string.swipe_navi,
                0, PrefZtwo.swipeNavi, true, 1));
        list.add(new SettingListAdapter.SettingItem(5, R.string.multi_swipe, 0,
                PrefWeb.multiSwipe, true, 0));
        list.add(new SettingListAdapter.SettingItem(6, R.string.tab_swipe, 0,
                PrefZtwo.mTabSwipe, true, 2));
        list.add(new SettingListAdapter.SettingItem(7, false, 0));
        list.add(new SettingListAdapter.SettingItem(8, R.string.pull_refresh, 0,
                PrefZone.pullRefresh, true, 1));
        list.add(new SettingListAdapter.SettingItem(9, R.string.volume_scroll, 0,
                PrefZone.volumeScroll, true, 2));
        list.add(new SettingListAdapter.SettingItem(10, false, 0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsPopup = getIntent().getBooleanExtra("EXTRA_POPUP", false);
        setListContent(R.string.gesture, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position,
                                          boolean isChecked, int value) {
                switch (position) {
                    case 1:
                        // Turning the switch on gives isChecked true and stores mBlockGes false.
                        // The stored value is read back from the field after it is set, so the
                        // field and storage agree.
                        PrefAlbum.mBlockGes = !isChecked;
                        PrefSet.putBoolean(mContext, 0, "mBlockGes", PrefAlbum.mBlockGes);
                        break;
                    case 4:
                        PrefZtwo.swipeNavi = isChecked;
                        // Each PrefSet call pairs its number with the field's class: 16 for
                        // PrefZtwo, 14 for PrefWeb, 15 for PrefZone and 0 for PrefAlbum.
                        PrefSet.putBoolean(mContext, 16, "mSwipeNavi", isChecked);
                        break;
                    case 5:
                        PrefWeb.multiSwipe = isChecked;
                        PrefSet.putBoolean(mContext, 14, "mMultiSwipe", isChecked);
                        break;
                    case 6:
                        PrefZtwo.mTabSwipe = isChecked;
                        PrefSet.putBoolean(mContext, 16, "mTabSwipe", isChecked);
                        break;
                    case 8:
                        PrefZone.pullRefresh = isChecked;
                        PrefSet.putBoolean(mContext, 15, "mPullRefresh", isChecked);
                        break;
                    case 9:
                        PrefZone.volumeScroll = isChecked;
                        PrefSet.putBoolean(mContext, 15, "mVolumeScroll", isChecked);
                        break;
                }
            }
        });
    }

    @Override
    public final void finish() {
        // The gesture dialog takes only type 61 on request 36.
        if (mIsPopup) {
            Intent intent = new Intent();
            // Set on every finish from the dialog, whether or not a switch changed, so the dialog
            // gets the result each time.
            intent.putExtra("EXTRA_TYPE", 61);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
