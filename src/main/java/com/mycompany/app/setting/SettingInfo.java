/*
 * Builds the info screen as a fixed list of nine rows and routes taps on them. createItems returns
 * the rows, each tagged with its list position as the first constructor argument, and onCreate
 * wraps them in a SettingListAdapter whose click listener switches on that same position. Taps
 * open the store listing, the two legal views, the license list or the main screen with a fixed
 * address; rows 0, 2, 6 and 8, built with the boolean constructor, have no case and do nothing.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

public class SettingInfo extends SettingActivity {

    public static final int DEFAULT_FLAG = 0;


    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        // The first argument of every row equals its index in the list, which onItemClick relies
        // on, so reordering rows means renumbering both the constructor calls and the switch
        // cases.
        List<SettingListAdapter.SettingItem> itemList = new ArrayList<>();
        itemList.add(new SettingListAdapter.SettingItem(0, true, 0));
        itemList.add(new SettingListAdapter.SettingItem(1, R.string.app_ver,
                MainUtil.getAppVersion(mContext), 3));
        itemList.add(new SettingListAdapter.SettingItem(2, false, 0));

        itemList.add(new SettingListAdapter.SettingItem(3, R.string.notice_tos, 0, 0, 1));
        itemList.add(new SettingListAdapter.SettingItem(4, R.string.notice_privacy, 0, 0, 0));
        itemList.add(new SettingListAdapter.SettingItem(5, R.string.license, 0, 0, 2));

        itemList.add(new SettingListAdapter.SettingItem(6, false, 0));
        itemList.add(new SettingListAdapter.SettingItem(7, R.string.home_page, 0, 0, 3));
        itemList.add(new SettingListAdapter.SettingItem(8, false, 0));

        return itemList;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.setting_list, R.string.info);

        // The night mode in effect at creation is stored in the inherited field before the list is
        // built.
        mThemeState = MainApp.nightMode;
        mAdapter = new SettingListAdapter(createItems(), false, mListManager, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean isMenu, int menuType) {

                switch (position) {
                    case 1:
                        // Opens the store page of the app
                        MainUtil.openAppStore(SettingInfo.this, "com.mycompany.app.soulbrowser");
                        break;
                    // Positions 3 and 4 open the same legal view and differ only in EXTRA_TOS,
                    // true for the terms row and false for the privacy row.
                    case 3: {
                        Intent intent = new Intent(mContext, SettingInfoLegalView.class);
                        intent.putExtra("EXTRA_WEB", true);
                        intent.putExtra("EXTRA_TOS", true);
                        startActivity(intent);
                    }
                    break;
                    case 4: {
                        Intent intent = new Intent(mContext, SettingInfoLegalView.class);
                        intent.putExtra("EXTRA_WEB", true);
                        intent.putExtra("EXTRA_TOS", false);
                        startActivity(intent);
                    }

                    break;
                    case 5: {
                        Intent intent = new Intent(mContext, SettingInfoLicenseList.class);
                        startActivity(intent);
                    }
                    break;
                    case 7:
                        Intent intent = MainUtil.getMainIntent(mContext);
                        intent.putExtra("EXTRA_PATH", "https://app-home.example");
                        // With FLAG_ACTIVITY_CLEAR_TOP, an existing main activity in this task has
                        // the activities above it closed instead of a new copy being stacked on
                        // top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                }
            }
        });
        listView.setAdapter(mAdapter);
        // finishInit runs only after the adapter is attached to listView.
        finishInit();
    }

}
