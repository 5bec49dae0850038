package com.mycompany.app.db.book;

import android.content.Context;
import com.mycompany.app.db.DbUtil;

/**
 * User agents (list type 32): a name and the agent string per row.
 * Table DbBookAgent_table: _id, _title (name), _text (user agent).
 */
public class DbBookAgent extends DbBookBase
{
    public static final String TABLE = "DbBookAgent_table";

    private static DbBookAgent sInstance;

    public DbBookAgent(Context context) {
        super(context, "DbBookAgent.db", TABLE, "_title TEXT, _text TEXT");
    }

    public static synchronized DbBookAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookAgent(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Name of the stored agent whose row id is id, or null.
     */
    public static String getTitle(Context context, int id) {
        if (context == null) {
            return null;
        }
        return DbUtil.queryString(getInstance(context).getWritableDatabase(), TABLE, "_title",
                DbUtil.COLUMN_ID + "=?", new String[]{Long.toString(id)});
    }
}
