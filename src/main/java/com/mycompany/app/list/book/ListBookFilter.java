package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.main.MainItem;

import java.util.List;

/**
 * Loader of list type 22: the content filters, read from DbBookFilter_table in table order. The
 * entry with the user filter path stands for the user's own filters. The rows also fill
 * DataBookFilter.
 */
public class ListBookFilter extends ListBookBase {

    public ListBookFilter(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 22, recursive, listener);
        data = DataBookFilter.getInstance();
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookFilter.getInstance(context).getWritableDatabase(),
                "DbBookFilter_table", null, null, null);
        for (MainItem.ChildItem item : list) {
            String title = item.title;
            fillSite(item, 22);
            if (title != null && !title.isEmpty()) {
                item.title = title;
            }
            if (item.iconPath != null && !item.iconPath.isEmpty()) {
                item.iconRes = 0;
            }
        }
        data.setItems(list);
        return list;
    }
}
