package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;

/**
 * Files that belong to another file, e.g. the audio saved beside a downloaded video.
 * Table DbBookSub_table: _id, _path (the main file), _sub (the file that belongs to it), _type.
 */
public class DbBookSub extends DbBookBase
{
    public static final String TABLE = "DbBookSub_table";

    private static DbBookSub sInstance;

    public DbBookSub(Context context) {
        super(context, "DbBookSub.db", TABLE, "_path TEXT, _sub TEXT, _type INTEGER");
    }

    public static synchronized DbBookSub getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookSub(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Links subPath to path; returns the row's _id, or -1 when a path is empty.
     */
    public static long insertSub(Context context, String path, String subPath, int type) {
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(subPath)) {
            return -1L;
        }
        ContentValues values = new ContentValues();
        values.put("_path", path);
        values.put("_sub", subPath);
        values.put("_type", type);
        return DbUtil.insert(getInstance(context).getWritableDatabase(), TABLE, values);
    }
}
