package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings hub that the browser's menu opens: one entry per settings screen, then Info. Each
 * item's first argument is its list position, which indexes SCREENS.
 */
public class SettingMain extends SettingActivity {

    public static final Class<?>[] SCREENS = {SettingDisplay.class, SettingPrivacy.class,
            SettingSecure.class, SettingPassword.class, SettingClean.class, SettingGesture.class,
            SettingMenu.class, SettingQuick.class, SettingNews.class, SettingStorage.class,
            SettingAdvanced.class, SettingPay.class, SettingInfo.class};

    public static final int[] TITLES = {R.string.display_title, R.string.privacy_title,
            R.string.secure_title, R.string.password_title, R.string.clean_title, R.string.gesture,
            R.string.menu_setting, R.string.quick_access, R.string.news, R.string.storage,
            R.string.advanced, R.string.remove_ads, R.string.info};

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        List<SettingListAdapter.SettingItem> itemList = new ArrayList<>();
        for (int i = 0; i < SCREENS.length; i++) {
            // The row shape: 1 tops the group, 2 ends it, 0 sits between.
            int pos = i == 0 ? 1 : (i == SCREENS.length - 1 ? 2 : 0);
            itemList.add(new SettingListAdapter.SettingItem(i, TITLES[i], 0, 0, pos));
        }
        return itemList;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setListContent(R.string.setting, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean isMenu, int menuType) {
                if (position >= 0 && position < SCREENS.length) {
                    startActivity(new Intent(SettingMain.this, SCREENS[position]));
                }
            }
        });
    }

    // The screen that opened the settings re-reads what a screen opened from here may have changed.
    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_STATUS", true));
        super.finish();
    }
}
