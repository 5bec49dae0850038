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
        data = DataBookCmp.getInstance();
        groupByFolder = true;
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        return loadFiles(DbBookCmp.getInstance(context), DbBookCmp.TABLE, 0, R.drawable.outline_archive_black_24);
    }
}
