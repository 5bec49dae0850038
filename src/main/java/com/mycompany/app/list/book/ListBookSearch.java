package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.db.book.DbBookSearch;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Loader of list type 31: the search engines added by the user, read from DbBookSearch_table in
 * table order. Each row is a name (_title) and a search url (_path). The rows also fill
 * DataBookSearch.
 */
public class ListBookSearch extends ListBookBase {

    public ListBookSearch(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 31, recursive, listener);
        data = DataBookSearch.getInstance();
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookSearch.getInstance(context).getWritableDatabase(),
                "DbBookSearch_table", null, null, null);
        for (MainItem.ChildItem item : list) {
            String title = item.title;
            fillSite(item, 31);
            if (title != null && !title.isEmpty()) {
                item.title = title;
            }
            item.itemType = item.type;
            // The editor keeps the entry's type; a chosen entry is saved as 100 + its row id.
            item.subType = item.type;
            item.listIndex = (int) item.id;
            item.name = item.title;
            item.iconRes = R.drawable.outline_search_black_24;
        }
        data.setItems(list);
        return list;
    }
}
