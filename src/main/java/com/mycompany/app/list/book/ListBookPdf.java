package com.mycompany.app.list.book;

import android.content.Context;

import com.mycompany.app.data.book.DataBookPdf;
import com.mycompany.app.db.book.DbBookPdf;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Loader of list type 15: the pdf bookmarks, read from DbBookPdf_table newest first. Each row is a
 * file path with its title. The rows also fill DataBookPdf.
 */
public class ListBookPdf extends ListBookBase {

    public ListBookPdf(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 15, recursive, listener);
        data = DataBookPdf.getInstance();
        groupByFolder = true;
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        return loadFiles(DbBookPdf.getInstance(context), DbBookPdf.TABLE, 5, R.drawable.outline_picture_as_pdf_black_24);
    }
}
