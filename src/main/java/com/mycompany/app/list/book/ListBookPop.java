package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.main.MainItem;

import java.util.List;

/**
 * Loader of list type 20: the sites allowed to open pop-ups, read from DbBookPop_table newest
 * first. The rows also fill DataBookPop and its path list, which the edit and delete dialogs keep
 * up to date.
 */
public class ListBookPop extends ListBookBase {

    public ListBookPop(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 20, recursive, listener);
        data = DataBookPop.getInstance();
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        return loadSites(DbBookPop.getInstance(context), DbBookPop.TABLE);
    }
}
