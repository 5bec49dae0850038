package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Site permissions (list type 27): per site url, the permission flags allowed and blocked.
 * Table DbBookPms_table: _id, _path (site url), _allow (allowed flags), _block (blocked flags), _time (ms).
 */
public class DbBookPms extends SQLiteOpenHelper
{
    private static final String DB_NAME = "DbBookPms.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE = "DbBookPms_table";

    private static DbBookPms sInstance;

    public DbBookPms(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbBookPms getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookPms(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _path TEXT, _allow INTEGER DEFAULT 0, _block INTEGER DEFAULT 0, _time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
