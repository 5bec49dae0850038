package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookHistory;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefSync;

import java.util.List;

/**
 * Loader of list type 18: the browsing history, read from DbBookHistory_table newest first for the current (secret or normal) mode. The
 * rows also fill DataBookHistory.
 */
public class ListBookHistory extends ListBookBase {

    public ListBookHistory(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 18, recursive, listener);
        data = DataBookHistory.getInstance();
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookHistory.getInstance(context).getWritableDatabase(),
                "DbBookHistory_table", "_secret=?", new String[]{PrefSync.secretMode ? "1" : "0"}, null);
        sortByDate(list);
        for (MainItem.ChildItem item : list) {
            String title = item.title;
            fillSite(item, 18);
            if (title != null && !title.isEmpty()) {
                item.title = title;
            }
        }
        data.setItems(list);
        return list;
    }
}
