package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookPms;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.main.MainItem;

import java.util.List;

/**
 * Loader of list type 27: the site permissions, read from DbBookPms_table newest first, each with
 * its allowed and blocked flags. The rows also fill DataBookPms.
 */
public class ListBookPms extends ListBookBase {

    public ListBookPms(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 27, recursive, listener);
        data = DataBookPms.getInstance();
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookPms.getInstance(context).getWritableDatabase(),
                "DbBookPms_table", null, null, null);
        sortByDate(list);
        for (MainItem.ChildItem item : list) {
            fillSite(item, 27);
        }
        data.setItems(list);
        return list;
    }
}
