package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.db.book.DbBookMemo;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Loader of list type 33: the memos, read from DbBookMemo_table in _order order, so a new memo
 * comes last and an edited one keeps its place. The text is the title, the path and the name.
 */
public class ListBookMemo extends ListBookBase {

    public ListBookMemo(Context context, ListTaskListener listener) {
        super(context, 33, false, listener);
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookMemo.getInstance(context).getWritableDatabase(),
                "DbBookMemo_table", null, null, "_order ASC");
        for (MainItem.ChildItem item : list) {
            item.listType = 33;
            item.title = item.text;
            // The editor opens with the path as its text, and the delete dialog names the item.
            item.path = item.text;
            item.name = item.text;
            item.dateText = formatDate(item.date);
            item.iconRes = R.drawable.outline_sticky_note_2_black_24;
            item.iconColor = MainApp.iconBackColor;
        }
        return list;
    }
}
