package com.mycompany.app.db.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;

/**
 * Saved web pages, listed with the downloads (list type 28, item list type 8). _path is the
 * saved file and _url the page it came from. Secret mode keeps its own rows (_secret = 1).
 * Table DbBookPage_table: _id, _url, _path, _title, _icon (thumbnail file), _time (saved, ms),
 * _secret.
 */
public class DbBookPage extends DbBookBase
{
    public static final String TABLE = "DbBookPage_table";

    private static DbBookPage sInstance;

    public DbBookPage(Context context) {
        super(context, "DbBookPage.db", TABLE, "_url TEXT, _path TEXT, _title TEXT,"
                + " _icon TEXT, _time INTEGER, _secret INTEGER DEFAULT 0");
    }

    public static synchronized DbBookPage getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookPage(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Deletes one saved page, and with deleteFile its file at path too.
     */
    public static void deleteItem(Context context, long id, String path, boolean deleteFile) {
        if (context == null) {
            return;
        }
        String iconPath = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            cursor = DbUtil.queryById(db, TABLE, new String[]{"_icon"}, id);
            if (cursor != null && cursor.moveToFirst()) {
                iconPath = cursor.getString(cursor.getColumnIndex("_icon"));
            }
            DbUtil.deleteRow(db, TABLE, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        if (deleteFile && !TextUtils.isEmpty(path)) {
            MainUtil.deleteFile(context, path);
        }
        DbUtil.deleteIconFile(context, iconPath);
    }

    /**
     * Deletes the saved pages of the current mode, and with deleteFile their files too.
     */
    public static void deleteAll(Context context, boolean deleteFile) {
        if (context == null) {
            return;
        }
        String[] args = {PrefSync.secretMode ? "1" : "0"};
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            cursor = DbUtil.query(db, TABLE, new String[]{"_path", "_icon"}, "_secret=?", args,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex("_path");
                int iconIndex = cursor.getColumnIndex("_icon");
                do {
                    String path = cursor.getString(pathIndex);
                    if (deleteFile && !TextUtils.isEmpty(path)) {
                        MainUtil.deleteFile(context, path);
                    }
                    DbUtil.deleteIconFile(context, cursor.getString(iconIndex));
                } while (cursor.moveToNext());
            }
            DbUtil.delete(db, TABLE, "_secret=?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
