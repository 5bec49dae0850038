package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Site list for the gesture setting (list type 24), one row per site url.
 * Table DbBookGesture_table: _id, _path (url), _time (added or edited, ms).
 */
public class DbBookGesture extends SQLiteOpenHelper
{
    private static final String DB_NAME = "DbBookGesture.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE = "DbBookGesture_table";

    private static DbBookGesture sInstance;

    public DbBookGesture(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbBookGesture getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookGesture(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _path TEXT, _time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
