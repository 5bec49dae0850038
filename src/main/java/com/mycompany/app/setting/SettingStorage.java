/*
 * Shows the storage settings as a list and reacts to clicks on its rows. Row 1 opens the system
 * folder picker for the download folder, and row 2 switches the local cache and saves it. The
 * picker's answer comes back through onActivityResult. That method asks for read and write
 * permission on the chosen uri, saves it into PrefPath.mUriDown and refreshes row 1's text through
 * getDownText.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage settings: the download folder (PrefPath.mUriDown, picked with the system folder picker,
 * request 18) and the local page cache. Row ids are the click positions.
 */
public class SettingStorage extends SettingActivity {

    /**
     * Row 1's subtext is the readable form of the saved folder uri, or the not-set string when
     * getDisplayPath gives null or an empty string, as before any folder is chosen.
     */
    public final String getDownText() {
        String path = MainUri.getDisplayPath(mContext, PrefPath.mUriDown);
        return TextUtils.isEmpty(path) ? getString(R.string.not_set) : path;
    }

    /**
     * The ids must match the positions handled in onItemClick: the folder row has to be 1 and the
     * cache switch 2, and onActivityResult also updates row 1 by that id.
     */
    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        // Keep the ids in order from 0 to 4.
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.down_folder, getDownText(), 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.local_cache,
                0, PrefZone.localCache, true, 2));
        list.add(new SettingListAdapter.SettingItem(3, false, 0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListContent(R.string.storage, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position,
                                          boolean isChecked, int value) {
                switch (position) {
                    case 1:
                        MainUtil.startDirChooser(SettingStorage.this, PrefPath.mUriDown);
                        break;
                    case 2:
                        // The static field is set as well as saved, so code reading
                        // PrefZone.localCache sees the change at once.
                        PrefZone.localCache = isChecked;
                        PrefSet.putBoolean(mContext, 15, "mLocalCache", isChecked);
                        break;
                }
            }
        });
    }

    /**
     * A failed permission grant is only printed, and the uri is still saved. Picking the folder
     * that is already stored changes nothing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 18 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            // Kept across restarts, so downloads can still be written there later.
            getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = uri.toString();
        if (!path.equals(PrefPath.mUriDown)) {
            PrefPath.mUriDown = path;
            PrefSet.putString(mContext, 6, "mUriDown", path);
            // The row's text is refreshed only when the adapter exists; otherwise the new value is
            // only saved.
            if (mAdapter != null) {
                mAdapter.setItemSubText(1, getDownText());
            }
        }
    }
}
