package com.mycompany.app.db.book;

import android.content.Context;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.mycompany.app.db.DbUtil;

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

    /**
     * Stores the permission flags site host allows and blocks, in place of any it had.
     */
    public static void setPermission(Context context, String host, int allow, int block) {
        if (context == null || TextUtils.isEmpty(host)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_path", host);
        values.put("_allow", allow);
        values.put("_block", block);
        values.put("_time", System.currentTimeMillis());
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            if (DbUtil.update(db, TABLE, values, "_path=?", new String[]{host}) < 1) {
                DbUtil.insert(db, TABLE, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
