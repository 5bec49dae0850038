package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of list type 24: the sites with gestures on, read from DbBookGesture_table newest first.
 * The rows also fill DataBookGesture and its path list, which the edit and delete dialogs keep up
 * to date.
 */
public class ListBookGesture extends ListBookBase {

    public ListBookGesture(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 24, recursive, listener);
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookGesture.getInstance(context).getWritableDatabase(),
                "DbBookGesture_table", null, null, null);
        sortByDate(list);
        List<String> paths = new ArrayList<>();
        for (MainItem.ChildItem item : list) {
            fillSite(item, 24);
            if (item.path != null && !item.path.isEmpty() && !paths.contains(item.path)) {
                paths.add(item.path);
            }
        }
        DataBookGesture data = DataBookGesture.getInstance();
        data.setItems(list);
        synchronized (data) {
            data.paths = paths;
        }
        return list;
    }

    @Override
    protected String getFindText() {
        DataBookGesture data = DataBookGesture.getInstance();
        return data.findMode ? data.findText : null;
    }

    @Override
    protected void onFindText(String text) {
        DataBookGesture.getInstance().findText = text;
    }
}
