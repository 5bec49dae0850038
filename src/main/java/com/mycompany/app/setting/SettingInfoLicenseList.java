/*
 * Lists licenses by name and, on tap, opens either a license's web site or its text. createItems
 * loads the name array and places it between a leading row and a trailing row. onCreate attaches
 * the rows with a listener that maps a tapped position back to an index into the parallel site and
 * info arrays. isMenu chooses the target: true sends the site address to the main screen, and
 * false passes the info entry to SettingInfoLicenseView.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

public class SettingInfoLicenseList extends SettingActivity {

    public String[] licenseNames;
    public String[] licenseSites;
    public String[] licenseInfos;

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        List<SettingListAdapter.SettingItem> itemList = new ArrayList<>();
        itemList.add(new SettingListAdapter.SettingItem(0, true, 0));
        licenseNames = getResources().getStringArray(R.array.license_name);
        int count = 0;
        // A missing or empty name array leaves count at 0, so the list holds only the leading row
        // and a trailing row at position 1.
        if (licenseNames != null && licenseNames.length != 0) {
            count = licenseNames.length;
            for (int i = 0; i < count; i++) {
                // The third argument is 1 for the first name, 2 for the last and 0 for the rest;
                // with count 3, positions 1, 2 and 3 get 1, 0 and 2, and a single name gets only 1
                // because the i == 0 branch is checked first.
                if (i == 0) {
                    itemList.add(new SettingListAdapter.SettingItem(i + 1, licenseNames[i], 1));
                } else if (i == count - 1) {
                    itemList.add(new SettingListAdapter.SettingItem(i + 1, licenseNames[i], 2));
                } else {
                    itemList.add(new SettingListAdapter.SettingItem(i + 1, licenseNames[i], 0));
                }
            }
        }
        // The trailing row takes the position after the last name, count + 1.
        itemList.add(new SettingListAdapter.SettingItem(count + 1, false, 0));
        return itemList;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.setting_list, R.string.license);

        mAdapter = new SettingListAdapter(createItems(), false, mListManager, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean isMenu, int menuType) {
                // Position 0 is the leading row, which has no array entry.
                if (position < 1) {
                    return;
                }

                // Site and info arrays load on the first click and stay cached until onDestroy.
                // Name i is at position i + 1, so position - 1 indexes them, and out-of-range
                // positions return without action.
                if (isMenu) {
                    if (licenseSites == null || licenseSites.length == 0) {
                        licenseSites = getResources().getStringArray(R.array.license_site);
                    }
                    if (licenseSites == null || position > licenseSites.length) {
                        return;
                    }
                    Intent intent = MainUtil.getMainIntent(mContext);
                    intent.putExtra("EXTRA_PATH", licenseSites[position - 1]);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (licenseInfos == null || licenseInfos.length == 0) {
                        licenseInfos = getResources().getStringArray(R.array.license_info);
                    }
                    if (licenseInfos == null || position > licenseInfos.length) {
                        return;
                    }

                    Intent intent = new Intent(mContext, SettingInfoLicenseView.class);
                    intent.putExtra("EXTRA_PATH", licenseInfos[position - 1]);
                    startActivity(intent);
                }
            }
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Nulling the fields makes a later click reload sites and infos, while createItems reloads
        // names every time it runs.
        licenseNames = null;
        licenseSites = null;
        licenseInfos = null;
    }
}
