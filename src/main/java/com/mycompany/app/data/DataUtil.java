package com.mycompany.app.data;

import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.data.book.DataBookDown;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over the file list caches.
 */
public class DataUtil {

    /**
     * Drops a deleted file, or everything under a deleted folder, from the cache of the list type
     * it was deleted from: 1 album, 2 pdf, 3 compressed files, 13 cast media, 28 downloads and
     * saved pages (whose records go too). Other types keep no file cache.
     */
    public static void removeData(Context context, int type, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (type == 1) {
            DataAlbum.getInstance().removePath(path);
        } else if (type == 2) {
            DataPdf.getInstance().removePath(path);
        } else if (type == 3) {
            DataCmp.getInstance().removePath(path);
        } else if (type == 13) {
            DataCast.getInstance().removePath(path);
        } else if (type == 28) {
            // A download or saved page whose file is deleted loses its record as well.
            DataBookDown.getInstance().removePath(path);
            DbBookDown.deletePath(context, path);
            DbBookPage.deletePath(context, path);
        }
    }

    /**
     * Copy of list without the items at path or under it. A null list stays null.
     */
    public static List<MainItem.ChildItem> removePath(List<MainItem.ChildItem> list, String path) {
        if (list == null || TextUtils.isEmpty(path)) {
            return list;
        }
        String folder = path.endsWith("/") ? path : path + "/";
        List<MainItem.ChildItem> result = new ArrayList<>();
        for (MainItem.ChildItem item : list) {
            if (item == null) {
                continue;
            }
            // Items without a path are kept: they are not at path.
            if (item.path != null && (item.path.equals(path) || item.path.startsWith(folder))) {
                continue;
            }
            result.add(item);
        }
        return result;
    }
}
