package com.mycompany.app.db.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import android.content.ContentValues;
import java.util.List;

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
     * Deletes the saved pages stored at path, after their file was deleted.
     */
    public static void deletePath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE, "_path=?",
                    new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    /**
     * Saved pages waiting to be stored, added under sLock; runQueue stores them in order.
     */
    public static List<DbBookConst.BookItem> sPendingList;
    public static final Object sLock = new Object();

    /**
     * Stores the queued pages (type 4 adds one: its file is uriItem, from page path) off the main
     * thread, and tells each item's listener how it went.
     */
    public static void runQueue() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    DbBookConst.BookItem item;
                    synchronized (sLock) {
                        if (sPendingList == null || sPendingList.isEmpty()) {
                            return;
                        }
                        item = sPendingList.remove(0);
                    }
                    boolean done = false;
                    if (item != null && item.type == 4 && item.context != null && item.uriItem != null) {
                        ContentValues values = new ContentValues();
                        values.put("_url", item.path);
                        values.put("_path", item.uriItem.uriPath);
                        values.put("_title", item.title);
                        values.put("_time", System.currentTimeMillis());
                        values.put("_secret", PrefSync.secretMode ? 1 : 0);
                        try {
                            done = DbUtil.insert(getInstance(item.context).getWritableDatabase(),
                                    TABLE, values) != -1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (item != null && item.listener != null) {
                        if (done) {
                            item.listener.onSuccess();
                        } else {
                            item.listener.onFail();
                        }
                    }
                }
            }
        }).start();
    }
}
