package com.mycompany.app.db.book;

import android.content.Context;

/**
 * Site list for the gesture setting (list type 24), one row per site url.
 * Table DbBookGesture_table: _id, _path (url), _time (added or edited, ms).
 */
public class DbBookGesture extends DbBookBase
{
    public static final String TABLE = "DbBookGesture_table";

    private static DbBookGesture sInstance;

    public DbBookGesture(Context context) {
        super(context, "DbBookGesture.db", TABLE, "_path TEXT, _time INTEGER");
    }

    public static synchronized DbBookGesture getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookGesture(context.getApplicationContext());
        }
        return sInstance;
    }
}
