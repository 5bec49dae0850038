package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.main.MainItem;

import java.util.List;

/**
 * Loader of list type 24: the sites with gestures on, read from DbBookGesture_table newest first.
 * The rows also fill DataBookGesture and its path list, which the edit and delete dialogs keep up
 * to date.
 */
public class ListBookGesture extends ListBookBase {

    public ListBookGesture(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 24, recursive, listener);
        data = DataBookGesture.getInstance();
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        return loadSites(DbBookGesture.getInstance(context), DbBookGesture.TABLE);
    }
}
