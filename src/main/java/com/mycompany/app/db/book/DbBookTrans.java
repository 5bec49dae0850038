package com.mycompany.app.db.book;

import android.content.Context;

/**
 * Site list for the translate setting (list type 26), one row per site url.
 * Table DbBookTrans_table: _id, _path (url), _time (added or edited, ms).
 */
public class DbBookTrans extends DbBookBase
{
    public static final String TABLE = "DbBookTrans_table";

    private static DbBookTrans sInstance;

    public DbBookTrans(Context context) {
        super(context, "DbBookTrans.db", TABLE, "_path TEXT, _time INTEGER");
    }

    public static synchronized DbBookTrans getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookTrans(context.getApplicationContext());
        }
        return sInstance;
    }
}
