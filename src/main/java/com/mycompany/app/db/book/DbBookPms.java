package com.mycompany.app.db.book;

import android.content.Context;

/**
 * Site permissions (list type 27): per site url, the permission flags allowed and blocked.
 * Table DbBookPms_table: _id, _path (site url), _allow (allowed flags), _block (blocked flags), _time (ms).
 */
public class DbBookPms extends DbBookBase
{
    public static final String TABLE = "DbBookPms_table";

    private static DbBookPms sInstance;

    public DbBookPms(Context context) {
        super(context, "DbBookPms.db", TABLE, "_path TEXT, _allow INTEGER DEFAULT 0, _block INTEGER DEFAULT 0, _time INTEGER");
    }

    public static synchronized DbBookPms getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookPms(context.getApplicationContext());
        }
        return sInstance;
    }
}
