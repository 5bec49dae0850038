package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookDown;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of list type 28: the downloads of the current (secret or normal) mode from
 * DbBookDown_table and the saved pages of that mode from DbBookPage_table (list type 8), newest
 * first. The download list type picks all (0), the running (1) or the finished (2) downloads;
 * saved pages show only in the full list. DataBookDown keeps the pages under their negated ids,
 * so they never meet a download id.
 */
public class ListBookDown extends ListBookBase {
    // Download states (_status): below 3 waiting or working, 3 stopped, 4 and up ended.
    public static final int STATE_STOP = 3;
    public static final int STATE_DONE = 4;

    public ListBookDown(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 28, recursive, listener);
        data = DataBookDown.getInstance();
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        String[] args = {PrefSync.secretMode ? "1" : "0"};
        List<MainItem.ChildItem> downs = readTable(DbBookDown.getInstance(context).getWritableDatabase(),
                "DbBookDown_table", "_secret=?", args, null);
        List<MainItem.ChildItem> pages = readTable(DbBookPage.getInstance(context).getWritableDatabase(),
                "DbBookPage_table", "_secret=?", args, null);
        List<MainItem.ChildItem> cache = new ArrayList<>();
        for (MainItem.ChildItem item : downs) {
            String title = item.title;
            fillFile(item, 28, getFileKind(item.path), R.drawable.outline_file_download_black_24);
            if (title != null && !title.isEmpty()) {
                item.title = title;
            }
            cache.add(item);
        }
        for (MainItem.ChildItem item : pages) {
            String title = item.title;
            fillFile(item, 8, 0, R.drawable.outline_web_black_24);
            item.pageUrl = item.url;
            if (title != null && !title.isEmpty()) {
                item.title = title;
            }
            item.state = STATE_DONE;
            MainItem.ChildItem copy = copyOf(item);
            copy.id = -item.id;
            cache.add(copy);
        }
        data.setItems(cache);

        int downType = PrefList.mBookDownType;
        List<MainItem.ChildItem> list = new ArrayList<>();
        for (MainItem.ChildItem item : downs) {
            boolean done = item.state >= STATE_DONE;
            boolean running = item.state < STATE_STOP;
            if (downType == 0 || (downType == 1 && running) || (downType == 2 && done)) {
                list.add(item);
            }
        }
        if (downType == 0) {
            list.addAll(pages);
        }
        sortByDate(list);
        return list;
    }

    private static MainItem.ChildItem copyOf(MainItem.ChildItem item) {
        MainItem.ChildItem copy = new MainItem.ChildItem();
        copy.id = item.id;
        copy.listType = item.listType;
        copy.path = item.path;
        copy.title = item.title;
        copy.name = item.name;
        copy.url = item.url;
        copy.iconPath = item.iconPath;
        copy.date = item.date;
        copy.state = item.state;
        copy.fileSize = item.fileSize;
        return copy;
    }
}
