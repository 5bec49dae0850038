/*
 * Runs on a worker thread to open every stored user filter path at once. It reads the _path column
 * of all rows in DbBookUser_table and joins the non-empty values with newlines. The result reaches
 * the UI thread through the view's lastSearchText field, where openFilterUrls uses it with
 * lastSortText, which the caller sets to the title before start. Both fields are cleared after
 * use.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookUser;

class MainListView$70 extends Thread {

    public final MainListView view;

    public MainListView$70(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final void run() {
        MainListView mainListView = this.view;
        Context context = mainListView.context;
        String paths = null;
        if (context != null) {
            // Joins the stored user filter paths, one per line
            StringBuilder builder = null;
            Cursor cursor = null;
            try {
                cursor = DbUtil.query(DbBookUser.getInstance(context).getWritableDatabase(), "DbBookUser_table", null, null, null, null);
                // For example, rows with paths "a", empty and "b" give "a\nb". With no rows, only
                // empty paths or a failed query, the result stays null.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_path");
                    do {
                        String path = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(path)) {
                            if (builder == null) {
                                builder = new StringBuilder();
                            } else {
                                builder.append("\n");
                            }
                            builder.append(path);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cursor is closed after the try block, so it is released whether or not the loop
            // threw.
            if (cursor != null) {
                cursor.close();
            }
            if (builder != null) {
                paths = builder.toString();
            }
        }
        mainListView.lastSearchText = paths;
        // If expandView is null, nothing is posted and both fields keep their values.
        if (this.view.expandView != null) {
            this.view.expandView.post(new Runnable() {
                @Override
                public final void run() {
                    boolean find = MainUtil.openFilterUrls(MainListView$70.this.view.activity, MainListView$70.this.view.lastSearchText, MainListView$70.this.view.lastSortText);
                    MainListView$70.this.view.lastSearchText = null;
                    MainListView$70.this.view.lastSortText = null;
                    // When nothing could be opened, the cover shown by the caller is deactivated
                    // and faded out. On success it stays.
                    if (!find && MainListView$70.this.view.coverView != null) {
                        MainListView$70.this.view.coverView.setActivated(false);
                        MainListView$70.this.view.coverView.fadeOut(false);
                    }
                }
            });
        }
    }
}
