package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of list type 26: the sites translated automatically, read from DbBookTrans_table newest
 * first. The rows also fill DataBookTrans and its path list, which the edit and delete dialogs
 * keep up to date.
 */
public class ListBookTrans extends ListBookBase {

    public ListBookTrans(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 26, recursive, listener);
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookTrans.getInstance(context).getWritableDatabase(),
                "DbBookTrans_table", null, null, null);
        sortByDate(list);
        List<String> paths = new ArrayList<>();
        for (MainItem.ChildItem item : list) {
            fillSite(item, 26);
            if (item.path != null && !item.path.isEmpty() && !paths.contains(item.path)) {
                paths.add(item.path);
            }
        }
        DataBookTrans data = DataBookTrans.getInstance();
        data.setItems(list);
        synchronized (data) {
            data.paths = paths;
        }
        return list;
    }

    @Override
    protected String getFindText() {
        DataBookTrans data = DataBookTrans.getInstance();
        return data.findMode ? data.findText : null;
    }

    @Override
    protected void onFindText(String text) {
        DataBookTrans.getInstance().findText = text;
    }
}
