package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.db.book.DbBookUser;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Loader of list type 23: the user's own filter rules, read from DbBookUser_table newest first.
 * Each row's text is in _path; isEnabled follows _use.
 */
public class ListBookUser extends ListBookBase {

    public ListBookUser(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 23, recursive, listener);
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookUser.getInstance(context).getWritableDatabase(),
                "DbBookUser_table", null, null, null);
        sortByDate(list);
        for (MainItem.ChildItem item : list) {
            item.listType = 23;
            item.title = item.path;
            item.dateText = formatDate(item.date);
            item.iconRes = R.drawable.outline_filter_alt_black_24;
            item.iconColor = MainApp.iconBackColor;
        }
        return list;
    }
}
