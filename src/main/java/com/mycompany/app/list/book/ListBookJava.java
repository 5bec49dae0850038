package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.main.MainItem;

import java.util.List;

/**
 * Loader of list type 25: the sites allowed to run scripts, read from DbBookJava_table newest
 * first. The rows also fill DataBookJava and its path list, which the edit and delete dialogs keep
 * up to date.
 */
public class ListBookJava extends ListBookBase {

    public ListBookJava(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 25, recursive, listener);
        data = DataBookJava.getInstance();
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        return loadSites(DbBookJava.getInstance(context), DbBookJava.TABLE);
    }
}
