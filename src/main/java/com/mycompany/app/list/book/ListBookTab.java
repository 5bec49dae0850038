/*
 * Turns the tab table's rows for the current mode into list items in tab order: loadItems queries
 * the table, walks the cursor once and fills one ChildItem per row, and the caller gets the list
 * back.
 */
package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of list type 37: the open tabs of the current (secret or normal) mode, read from
 * DbBookTab2_table in _order order. The list is searched by its find bar; _rsv4 holds the tab id.
 */
public class ListBookTab extends ListBookBase {

    public ListBookTab(Context context, ListTaskListener listener) {
        super(context, 37, false, listener);
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = new ArrayList<>();
        // The single argument is "1" in secret mode and "0" otherwise, so tabs of the other mode
        // are never listed.
        String[] args = {PrefSync.secretMode ? "1" : "0"};
        Cursor cursor = DbUtil.query(DbBookTab.getInstance(context).getWritableDatabase(),
                "DbBookTab2_table", null, "_secret=?", args, "_order ASC");
        // A failed query gives an empty list rather than an error.
        if (cursor == null) {
            return list;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    MainItem.ChildItem item = new MainItem.ChildItem();
                    item.id = getLong(cursor, "_id");
                    item.tabId = (int) getLong(cursor, "_rsv4");
                    item.path = getString(cursor, "_path");
                    item.title = getString(cursor, "_title");
                    item.date = getLong(cursor, "_time");
                    item.listType = 37;
                    // A tab with a null or empty title shows its path as its title.
                    if (item.title == null || item.title.isEmpty()) {
                        item.title = item.path;
                    }
                    item.infoText = getHost(item.path);
                    item.iconRes = R.drawable.outline_tab_black_24;
                    item.iconColor = MainApp.iconBackColor;
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception partway through the rows is only logged, so the tabs read before it are
            // still returned.
            e.printStackTrace();
        }
        // The cursor is closed after the catch, so it is released whether or not an exception was
        // caught above.
        cursor.close();
        return list;
    }
}
