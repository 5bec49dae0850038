package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of list type 19: the sites allowed to show ads, read from DbBookAds_table newest first.
 * The rows also fill DataBookAds and its path list, which the edit and delete dialogs keep up to
 * date.
 */
public class ListBookAds extends ListBookBase {

    public ListBookAds(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 19, recursive, listener);
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookAds.getInstance(context).getWritableDatabase(),
                "DbBookAds_table", null, null, null);
        sortByDate(list);
        List<String> paths = new ArrayList<>();
        for (MainItem.ChildItem item : list) {
            fillSite(item, 19);
            if (item.path != null && !item.path.isEmpty() && !paths.contains(item.path)) {
                paths.add(item.path);
            }
        }
        DataBookAds data = DataBookAds.getInstance();
        data.setItems(list);
        synchronized (data) {
            data.paths = paths;
        }
        return list;
    }

    @Override
    protected String getFindText() {
        DataBookAds data = DataBookAds.getInstance();
        return data.findMode ? data.findText : null;
    }

    @Override
    protected void onFindText(String text) {
        DataBookAds.getInstance().findText = text;
    }
}
