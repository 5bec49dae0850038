package com.mycompany.app.db.book;

import android.content.Context;

/**
 * Site list for the ads setting (list type 19), one row per site url.
 * Table DbBookAds_table: _id, _path (url), _time (added or edited, ms).
 */
public class DbBookAds extends DbBookBase
{
    public static final String TABLE = "DbBookAds_table";

    private static DbBookAds sInstance;

    public DbBookAds(Context context) {
        super(context, "DbBookAds.db", TABLE, "_path TEXT, _time INTEGER");
    }

    public static synchronized DbBookAds getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookAds(context.getApplicationContext());
        }
        return sInstance;
    }
}
