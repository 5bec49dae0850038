package com.mycompany.app.db.book;

import android.content.Context;

/**
 * Site list for the script setting (list type 25), one row per site url.
 * Table DbBookJava_table: _id, _path (url), _time (added or edited, ms).
 */
public class DbBookJava extends DbBookBase
{
    public static final String TABLE = "DbBookJava_table";

    private static DbBookJava sInstance;

    public DbBookJava(Context context) {
        super(context, "DbBookJava.db", TABLE, "_path TEXT, _time INTEGER");
    }

    public static synchronized DbBookJava getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookJava(context.getApplicationContext());
        }
        return sInstance;
    }
}
