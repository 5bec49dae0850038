package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookBlock;
import com.mycompany.app.db.book.DbBookBlock;
import com.mycompany.app.main.MainItem;

import java.util.List;

/**
 * Loader of list type 21: the blocked page images, read from DbBookBlock_table newest first. Each
 * row is a page (path) and an image (title and name). The rows also fill DataBookBlock.
 */
public class ListBookBlock extends ListBookBase {

    public ListBookBlock(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 21, recursive, listener);
        data = DataBookBlock.getInstance();
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookBlock.getInstance(context).getWritableDatabase(),
                "DbBookBlock_table", null, null, null);
        sortByDate(list);
        for (MainItem.ChildItem item : list) {
            String image = item.name;
            fillSite(item, 21);
            item.title = image;
            item.name = image;
        }
        data.setItems(list);
        return list;
    }
}
