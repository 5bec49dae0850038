package com.mycompany.app.list;

import android.content.Context;

import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.list.book.ListBookBase;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Loader of list type 1: the image files in the download folder and its subfolders, read from
 * the disk and cached in DataAlbum until a reload. Sort modes by folder group the files by the
 * folder holding them.
 */
public class ListTaskAlbum extends ListBookBase {
    public static final String[] EXTS = {"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic"};

    public ListTaskAlbum(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 1, recursive, listener);
        groupByFolder = true;
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        String folder = getFileFolder();
        DataAlbum data = DataAlbum.getInstance();
        List<MainItem.ChildItem> list = reload ? null : data.getItems(folder);
        if (list == null) {
            list = scanFiles(context, folder, EXTS, recursive, 1, 1, R.drawable.outline_image_black_24);
            data.setItems(folder, list);
        }
        return list;
    }

    @Override
    protected String getFindText() {
        DataAlbum data = DataAlbum.getInstance();
        return data.findMode ? data.findText : null;
    }

    @Override
    protected void onFindText(String text) {
        DataAlbum.getInstance().findText = text;
    }
}
