package com.mycompany.app.db.book;

import android.content.Context;

/**
 * Memos (list type 33). _order is the creation time, so edits keep a memo in place.
 * Table DbBookMemo_table: _id, _text, _time (last edit, ms), _order.
 */
public class DbBookMemo extends DbBookBase
{
    public static final String TABLE = "DbBookMemo_table";

    private static DbBookMemo sInstance;

    public DbBookMemo(Context context) {
        super(context, "DbBookMemo.db", TABLE, "_text TEXT, _time INTEGER, _order INTEGER");
    }

    public static synchronized DbBookMemo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookMemo(context.getApplicationContext());
        }
        return sInstance;
    }
}
