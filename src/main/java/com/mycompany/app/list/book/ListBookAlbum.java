package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookAlbum;
import com.mycompany.app.db.book.DbBookAlbum;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Loader of list type 14: the album bookmarks, read from DbBookAlbum_table newest first. Each row
 * is a file path with its title. The rows also fill DataBookAlbum.
 */
public class ListBookAlbum extends ListBookBase {

    public ListBookAlbum(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 14, recursive, listener);
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookAlbum.getInstance(context).getWritableDatabase(),
                "DbBookAlbum_table", null, null, null);
        sortByDate(list);
        for (MainItem.ChildItem item : list) {
            fillFile(item, 14, 1, R.drawable.outline_image_black_24);
        }
        DataBookAlbum.getInstance().setItems(list);
        return list;
    }

    @Override
    protected String getFindText() {
        DataBookAlbum data = DataBookAlbum.getInstance();
        return data.findMode ? data.findText : null;
    }

    @Override
    protected void onFindText(String text) {
        DataBookAlbum.getInstance().findText = text;
    }

    @Override
    protected String getGroupKey(MainItem.ChildItem item, int sortMode) {
        if (sortMode % 2 == 1) {
            return formatDay(item.date);
        }
        return item.infoText;
    }
}
