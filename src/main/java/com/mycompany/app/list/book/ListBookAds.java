package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.main.MainItem;

import java.util.List;

/**
 * Loader of list type 19: the sites allowed to show ads, read from DbBookAds_table newest first.
 * The rows also fill DataBookAds and its path list, which the edit and delete dialogs keep up to
 * date.
 */
public class ListBookAds extends ListBookBase {

    public ListBookAds(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 19, recursive, listener);
        data = DataBookAds.getInstance();
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        return loadSites(DbBookAds.getInstance(context), DbBookAds.TABLE);
    }
}
