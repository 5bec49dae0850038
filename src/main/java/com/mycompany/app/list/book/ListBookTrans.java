package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.main.MainItem;

import java.util.List;

/**
 * Loader of list type 26: the sites translated automatically, read from DbBookTrans_table newest
 * first. The rows also fill DataBookTrans and its path list, which the edit and delete dialogs
 * keep up to date.
 */
public class ListBookTrans extends ListBookBase {

    public ListBookTrans(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 26, recursive, listener);
        data = DataBookTrans.getInstance();
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        return loadSites(DbBookTrans.getInstance(context), DbBookTrans.TABLE);
    }
}
