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
        data = DataBookAlbum.getInstance();
        groupByFolder = true;
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        return loadFiles(DbBookAlbum.getInstance(context), DbBookAlbum.TABLE, 1, R.drawable.outline_image_black_24);
    }
}
