package com.mycompany.app.db.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;

/**
 * Bookmarked albums and images (list type 14), one row per file. _icon is the path of the row's cached thumbnail.
 * Table DbBookAlbum_table: _id, _path (file path or uri), _title, _icon, _time (added, ms).
 */
public class DbBookAlbum extends SQLiteOpenHelper
{
    private static final String DB_NAME = "DbBookAlbum.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE = "DbBookAlbum_table";

    private static DbBookAlbum sInstance;

    public DbBookAlbum(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbBookAlbum getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookAlbum(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _path TEXT, _title TEXT, _icon TEXT,"
                + " _time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Deletes one row and its cached thumbnail.
     */
    public static void deleteItem(Context context, long id, String iconPath) {
        if (context == null) {
            return;
        }
        try {
            DbUtil.deleteRow(getInstance(context).getWritableDatabase(), TABLE, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DbUtil.deleteIconFile(context, iconPath);
    }

    /**
     * Deletes every row and the cached thumbnails they name.
     */
    public static void deleteAll(Context context) {
        if (context == null) {
            return;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            cursor = DbUtil.query(db, TABLE, new String[]{"_icon"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_icon");
                do {
                    DbUtil.deleteIconFile(context, cursor.getString(index));
                } while (cursor.moveToNext());
            }
            DbUtil.delete(db, TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
