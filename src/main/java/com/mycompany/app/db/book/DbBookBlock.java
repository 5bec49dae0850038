package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Blocked images (list type 21): one row per page and image pair.
 * Table DbBookBlock_table: _id, _type, _path (page url), _image (image url), _time (ms).
 */
public class DbBookBlock extends SQLiteOpenHelper
{
    private static final String DB_NAME = "DbBookBlock.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE = "DbBookBlock_table";

    private static DbBookBlock sInstance;

    public DbBookBlock(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbBookBlock getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookBlock(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _type INTEGER DEFAULT 0, _path TEXT, _image TEXT, _time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
