package com.mycompany.app.list;

import android.content.Context;

import com.mycompany.app.data.DataCmp;
import com.mycompany.app.list.book.ListBookBase;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Loader of list type 3: the compressed files in the download folder and its subfolders, read from
 * the disk and cached in DataCmp until a reload. Sort modes by folder group the files by the
 * folder holding them.
 */
public class ListTaskCmp extends ListBookBase {
    public static final String[] EXTS = {"zip", "cbz", "rar", "cbr", "7z", "cb7", "tar", "gz", "alz", "egg"};

    public ListTaskCmp(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 3, recursive, listener);
        groupByFolder = true;
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        String folder = getFileFolder();
        DataCmp data = DataCmp.getInstance();
        List<MainItem.ChildItem> list = reload ? null : data.getItems(folder);
        if (list == null) {
            list = scanFiles(context, folder, EXTS, recursive, 3, 0, R.drawable.outline_archive_black_24);
            data.setItems(folder, list);
        }
        return list;
    }

    @Override
    protected String getFindText() {
        DataCmp data = DataCmp.getInstance();
        return data.findMode ? data.findText : null;
    }

    @Override
    protected void onFindText(String text) {
        DataCmp.getInstance().findText = text;
    }
}
