package com.mycompany.app.list;

import android.content.Context;

import com.mycompany.app.data.DataPdf;
import com.mycompany.app.list.book.ListBookBase;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Loader of list type 2: the pdf files in the download folder and its subfolders, read from
 * the disk and cached in DataPdf until a reload. Sort modes by folder group the files by the
 * folder holding them.
 */
public class ListTaskPdf extends ListBookBase {
    public static final String[] EXTS = {"pdf"};

    public ListTaskPdf(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 2, recursive, listener);
        groupByFolder = true;
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        String folder = getFileFolder();
        DataPdf data = DataPdf.getInstance();
        List<MainItem.ChildItem> list = reload ? null : data.getItems(folder);
        if (list == null) {
            list = scanFiles(context, folder, EXTS, recursive, 2, 5, R.drawable.outline_picture_as_pdf_black_24);
            data.setItems(folder, list);
        }
        return list;
    }

    @Override
    protected String getFindText() {
        DataPdf data = DataPdf.getInstance();
        return data.findMode ? data.findText : null;
    }

    @Override
    protected void onFindText(String text) {
        DataPdf.getInstance().findText = text;
    }
}
