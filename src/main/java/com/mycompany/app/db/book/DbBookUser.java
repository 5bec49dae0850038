package com.mycompany.app.db.book;

import android.content.Context;

import com.mycompany.app.db.DbUtil;

/**
 * User filter rules (list type 23), one rule per row. Rows with _use = 1 are parsed when the
 * filter entry "sb_user_filter_path" of DbBookFilter is enabled.
 * Table DbBookUser_table: _id, _path (rule text), _time (ms), _use (1 = in use).
 */
public class DbBookUser extends DbBookBase
{
    public static final String TABLE = "DbBookUser_table";

    private static DbBookUser sInstance;

    public DbBookUser(Context context) {
        super(context, "DbBookUser.db", TABLE, "_path TEXT, _time INTEGER,"
                + " _use INTEGER DEFAULT 1");
    }

    public static synchronized DbBookUser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookUser(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Deletes every user rule.
     */
    public static void deleteAll(Context context) {
        if (context == null) {
            return;
        }
        try {
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
