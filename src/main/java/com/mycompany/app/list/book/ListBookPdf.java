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
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        List<MainItem.ChildItem> list = readTable(DbBookPdf.getInstance(context).getWritableDatabase(),
                "DbBookPdf_table", null, null, null);
        sortByDate(list);
        for (MainItem.ChildItem item : list) {
            fillFile(item, 15, 5, R.drawable.outline_picture_as_pdf_black_24);
        }
        DataBookPdf.getInstance().setItems(list);
        return list;
    }

    @Override
    protected String getFindText() {
        DataBookPdf data = DataBookPdf.getInstance();
        return data.findMode ? data.findText : null;
    }

    @Override
    protected void onFindText(String text) {
        DataBookPdf.getInstance().findText = text;
    }

    @Override
    protected String getGroupKey(MainItem.ChildItem item, int sortMode) {
        if (sortMode % 2 == 1) {
            return formatDay(item.date);
        }
        return item.infoText;
    }
}
