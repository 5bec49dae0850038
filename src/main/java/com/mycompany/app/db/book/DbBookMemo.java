package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Memos (list type 33). _order is the creation time, so edits keep a memo in place.
 * Table DbBookMemo_table: _id, _text, _time (last edit, ms), _order.
 */
public class DbBookMemo extends SQLiteOpenHelper
{
    private static final String DB_NAME = "DbBookMemo.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE = "DbBookMemo_table";

    private static DbBookMemo sInstance;

    public DbBookMemo(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbBookMemo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookMemo(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _text TEXT, _time INTEGER, _order INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
