package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * User search engines (list type 31): a name and a query url per row.
 * Table DbBookSearch_table: _id, _title (name), _path (query url), _type (item type), _time (ms).
 */
public class DbBookSearch extends SQLiteOpenHelper
{
    private static final String DB_NAME = "DbBookSearch.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE = "DbBookSearch_table";

    private static DbBookSearch sInstance;

    public DbBookSearch(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbBookSearch getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookSearch(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _title TEXT, _path TEXT, _type INTEGER DEFAULT 0, _time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
