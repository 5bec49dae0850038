package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * User agents (list type 32): a name and the agent string per row.
 * Table DbBookAgent_table: _id, _title (name), _text (user agent).
 */
public class DbBookAgent extends SQLiteOpenHelper
{
    private static final String DB_NAME = "DbBookAgent.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE = "DbBookAgent_table";

    private static DbBookAgent sInstance;

    public DbBookAgent(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbBookAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookAgent(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _title TEXT, _text TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
