package com.mycompany.app.db.book;

import android.content.Context;

/**
 * Bookmarked archive files (list type 16), one row per file. _icon is the path of the row's cached thumbnail.
 * Table DbBookCmp_table: _id, _path (file path or uri), _title, _icon, _time (added, ms).
 */
public class DbBookCmp extends DbBookBase
{
    public static final String TABLE = "DbBookCmp_table";

    private static DbBookCmp sInstance;

    public DbBookCmp(Context context) {
        super(context, "DbBookCmp.db", TABLE, "_path TEXT, _title TEXT, _icon TEXT,"
                + " _time INTEGER");
    }

    public static synchronized DbBookCmp getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookCmp(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Deletes one row and its cached thumbnail.
     */
    public static void deleteItem(Context context, long id, String iconPath) {
        if (context != null) {
            getInstance(context).deleteIconRow(context, id, iconPath);
        }
    }

    /**
     * Deletes every row and the cached thumbnails they name.
     */
    public static void deleteAll(Context context) {
        if (context != null) {
            getInstance(context).deleteIconRows(context);
        }
    }
}
