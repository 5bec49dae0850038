package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;

/**
 * Files that belong to another file, e.g. the audio saved beside a downloaded video.
 * Table DbBookSub_table: _id, _path (the main file), _sub (the file that belongs to it), _type.
 */
public class DbBookSub extends SQLiteOpenHelper
{
    private static final String DB_NAME = "DbBookSub.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE = "DbBookSub_table";

    private static DbBookSub sInstance;

    public DbBookSub(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbBookSub getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookSub(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _path TEXT, _sub TEXT, _type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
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
