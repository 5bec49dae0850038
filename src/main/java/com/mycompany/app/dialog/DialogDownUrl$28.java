/*
 * Handles a choice in the download-folder popup. A menu item id is used as an index into pathList,
 * and any id past the end of the list opens the directory chooser. Choosing a different saved path
 * stores it as the download location and refreshes the path display.
 */
package com.mycompany.app.dialog;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;

// 다운로드 폴더 선택
class DialogDownUrl$28 implements PopupMenu.OnMenuItemClickListener {
    public final DialogDownUrl dialog;

    public DialogDownUrl$28(DialogDownUrl url) {
        dialog = url;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        int groupId = item.getItemId();
        // With two saved paths, ids 0 and 1 select a path and id 2 opens the chooser; with no
        // list, every id opens the chooser, which starts from the current download location.
        if (dialog.pathList == null || groupId >= dialog.pathList.size()) {
            MainUtil.startDirChooser(dialog.activity, PrefPath.mUriDown);
            return true;
        }
        String path = (String) dialog.pathList.get(groupId);
        if (TextUtils.isEmpty(path)) return true;
        // Picking the path already in use changes nothing, and an empty entry is ignored.
        if (!path.equals(PrefPath.mUriDown)) {
            PrefPath.mUriDown = path;
            PrefSet.putString(dialog.context, 6, "mUriDown", path);
            dialog.updatePath(null);
        }
        return true;
    }
}
