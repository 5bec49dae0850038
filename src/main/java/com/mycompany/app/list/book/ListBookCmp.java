package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookCmp;
import com.mycompany.app.db.book.DbBookCmp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Loader of list type 16: the compressed-file bookmarks, read from DbBookCmp_table newest first.
 * Each row is a file path with its title. The rows also fill DataBookCmp.
 */
public class ListBookCmp extends ListBookBase {

    public ListBookCmp(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 16, recursive, listener);
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookCmp.getInstance(context).getWritableDatabase(),
                "DbBookCmp_table", null, null, null);
        sortByDate(list);
        for (MainItem.ChildItem item : list) {
            fillFile(item, 16, 0, R.drawable.outline_archive_black_24);
        }
        DataBookCmp.getInstance().setItems(list);
        return list;
    }

    @Override
    protected String getFindText() {
        DataBookCmp data = DataBookCmp.getInstance();
        return data.findMode ? data.findText : null;
    }

    @Override
    protected void onFindText(String text) {
        DataBookCmp.getInstance().findText = text;
    }

    @Override
    protected String getGroupKey(MainItem.ChildItem item, int sortMode) {
        if (sortMode % 2 == 1) {
            return formatDay(item.date);
        }
        return item.infoText;
    }
}
