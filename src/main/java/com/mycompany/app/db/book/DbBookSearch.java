package com.mycompany.app.db.book;

import android.content.Context;

/**
 * User search engines (list type 31): a name and a query url per row.
 * Table DbBookSearch_table: _id, _title (name), _path (query url), _type (item type), _time (ms).
 */
public class DbBookSearch extends DbBookBase
{
    public static final String TABLE = "DbBookSearch_table";

    private static DbBookSearch sInstance;

    public DbBookSearch(Context context) {
        super(context, "DbBookSearch.db", TABLE, "_title TEXT, _path TEXT, _type INTEGER DEFAULT 0, _time INTEGER");
    }

    public static synchronized DbBookSearch getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookSearch(context.getApplicationContext());
        }
        return sInstance;
    }
}
