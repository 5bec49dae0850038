package com.mycompany.app.db.book;

import android.content.Context;

/**
 * Blocked images (list type 21): one row per page and image pair.
 * Table DbBookBlock_table: _id, _type, _path (page url), _image (image url), _time (ms).
 */
public class DbBookBlock extends DbBookBase
{
    public static final String TABLE = "DbBookBlock_table";

    private static DbBookBlock sInstance;

    public DbBookBlock(Context context) {
        super(context, "DbBookBlock.db", TABLE, "_type INTEGER DEFAULT 0, _path TEXT, _image TEXT, _time INTEGER");
    }

    public static synchronized DbBookBlock getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookBlock(context.getApplicationContext());
        }
        return sInstance;
    }
}
