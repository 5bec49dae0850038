package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Loader of list type 32: the user agents added by the user, read from DbBookAgent_table in table
 * order. Each row is a name (_title) and the agent string (_text), shown as info.
 */
public class ListBookAgent extends ListBookBase {

    public ListBookAgent(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 32, recursive, listener);
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookAgent.getInstance(context).getWritableDatabase(),
                "DbBookAgent_table", null, null, null);
        for (MainItem.ChildItem item : list) {
            item.listType = 32;
            item.infoText = item.text;
            // The editor and share read the agent string as the path; the delete dialog shows the
            // name. The row id is the entry's type, saved as 100 + id when chosen.
            item.path = item.text;
            item.name = item.title;
            item.type = (int) item.id;
            item.iconRes = R.drawable.outline_devices_black_24;
            item.iconColor = MainApp.iconBackColor;
        }
        return list;
    }
}
