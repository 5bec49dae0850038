package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of list type 20: the sites allowed to open pop-ups, read from DbBookPop_table newest
 * first. The rows also fill DataBookPop and its path list, which the edit and delete dialogs keep
 * up to date.
 */
public class ListBookPop extends ListBookBase {

    public ListBookPop(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 20, recursive, listener);
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookPop.getInstance(context).getWritableDatabase(),
                "DbBookPop_table", null, null, null);
        sortByDate(list);
        List<String> paths = new ArrayList<>();
        for (MainItem.ChildItem item : list) {
            fillSite(item, 20);
            if (item.path != null && !item.path.isEmpty() && !paths.contains(item.path)) {
                paths.add(item.path);
            }
        }
        DataBookPop data = DataBookPop.getInstance();
        data.setItems(list);
        synchronized (data) {
            data.paths = paths;
        }
        return list;
    }

    @Override
    protected String getFindText() {
        DataBookPop data = DataBookPop.getInstance();
        return data.findMode ? data.findText : null;
    }

    @Override
    protected void onFindText(String text) {
        DataBookPop.getInstance().findText = text;
    }
}
