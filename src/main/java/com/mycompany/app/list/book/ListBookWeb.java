package com.mycompany.app.list.book;

import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loader of list type 17: the web bookmarks of one folder, read from DbBookWeb_table for the
 * current (secret or normal) mode. The folder is set by setPath ("/" is the top); its subfolders
 * come first, then its bookmarks, each part in _order order. The list has no find bar, no data
 * cache and no sort mode.
 */
public class ListBookWeb extends ListBookBase {
    // Folder being shown.
    public String folder = "/";

    public ListBookWeb(Context context, ListTaskListener listener) {
        super(context, 17, false, listener);
    }

    /**
     * Shows the folder at path, the top folder for an empty path.
     */
    @Override
    public void setPath(String s) {
        folder = TextUtils.isEmpty(s) ? "/" : s;
        int slash = folder.lastIndexOf('/');
        title = folder.equals("/") ? null : folder.substring(slash + 1);
        load(false);
    }

    @Override
    protected String getFindText() {
        return null;
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        String[] args = {PrefSync.secretMode ? "1" : "0", folder};
        List<MainItem.ChildItem> rows = readTable(DbBookWeb.getInstance(context).getWritableDatabase(),
                "DbBookWeb_table", "_secret=? AND _dir=?", args, "_order ASC");
        List<MainItem.ChildItem> folders = new ArrayList<>();
        List<MainItem.ChildItem> books = new ArrayList<>();
        for (MainItem.ChildItem item : rows) {
            String name = item.title;
            if (item.isFile) {
                fillSite(item, 17);
                if (!TextUtils.isEmpty(name)) {
                    item.title = name;
                }
                books.add(item);
            } else {
                item.listType = 17;
                item.type = 1;
                item.name = name;
                item.dateText = formatDate(item.date);
                item.iconColor = MainApp.folderIconColor;
                item.iconRes = R.drawable.baseline_folder_white_24;
                folders.add(item);
            }
        }
        folders.addAll(books);
        return folders;
    }
}
