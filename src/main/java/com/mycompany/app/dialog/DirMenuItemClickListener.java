/*
 * Handles a pick in the download-folder popup that DialogDownList builds. An item id at or past
 * the folder list's size, which is the trailing direct-select item, opens the system folder
 * chooser, and any other id selects that folder. A new, non-empty choice is written to the shared
 * PrefPath.mUriDown, persisted and shown in the dialog's path label. Every pick returns true,
 * marking the click handled.
 */
package com.mycompany.app.dialog;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;

class DirMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final DialogDownList dialog;

    public DirMenuItemClickListener(DialogDownList dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int pos = item.getItemId();
        if (dialog.dirList == null || pos >= dialog.dirList.size()) {
            MainUtil.startDirChooser(dialog.activity, PrefPath.mUriDown);
            return true;
        }
        String path = dialog.dirList.get(pos);
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        if (!path.equals(PrefPath.mUriDown)) {
            PrefPath.mUriDown = path;
            PrefSet.putString(dialog.context, 6, "mUriDown", path);
            if (dialog.pathInfo != null) {
                dialog.pathInfo.setText(MainUri.getDisplayPath(dialog.context, PrefPath.mUriDown));
                if (MainApp.nightMode) {
                    dialog.pathInfo.setTextColor(MainApp.DARK_TEXT);
                } else {
                    dialog.pathInfo.setTextColor(-16777216);
                }
            }
        }
        return true;
    }
}
