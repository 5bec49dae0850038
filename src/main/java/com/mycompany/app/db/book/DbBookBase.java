package com.mycompany.app.db.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;

/**
 * What the book tables share: one database per class (named after it, version 1) holding one
 * table with an _id key and the class's columns, dropped and made again on an upgrade.
 */
public class DbBookBase extends SQLiteOpenHelper
{
    private final String mTable;
    private final String mColumns;

    public DbBookBase(Context context, String name, String table, String columns) {
        super(context, name, null, 1);
        mTable = table;
        mColumns = columns;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + mTable + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + mColumns + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + mTable);
        onCreate(db);
    }

    /**
     * Deletes one row and its cached thumbnail, if it has one.
     */
    protected void deleteIconRow(Context context, long id, String iconPath) {
        try {
            DbUtil.deleteRow(getWritableDatabase(), mTable, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DbUtil.deleteIconFile(context, iconPath);
    }

    /**
     * Deletes every row and the cached thumbnails they name (tables with an _icon column).
     */
    protected void deleteIconRows(Context context) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = DbUtil.query(db, mTable, new String[]{"_icon"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_icon");
                do {
                    DbUtil.deleteIconFile(context, cursor.getString(index));
                } while (cursor.moveToNext());
            }
            DbUtil.delete(db, mTable, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
