package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of list type 25: the sites allowed to run scripts, read from DbBookJava_table newest
 * first. The rows also fill DataBookJava and its path list, which the edit and delete dialogs keep
 * up to date.
 */
public class ListBookJava extends ListBookBase {

    public ListBookJava(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 25, recursive, listener);
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookJava.getInstance(context).getWritableDatabase(),
                "DbBookJava_table", null, null, null);
        sortByDate(list);
        List<String> paths = new ArrayList<>();
        for (MainItem.ChildItem item : list) {
            fillSite(item, 25);
            if (item.path != null && !item.path.isEmpty() && !paths.contains(item.path)) {
                paths.add(item.path);
            }
        }
        DataBookJava data = DataBookJava.getInstance();
        data.setItems(list);
        synchronized (data) {
            data.paths = paths;
        }
        return list;
    }

    @Override
    protected String getFindText() {
        DataBookJava data = DataBookJava.getInstance();
        return data.findMode ? data.findText : null;
    }

    @Override
    protected void onFindText(String text) {
        DataBookJava.getInstance().findText = text;
    }
}
