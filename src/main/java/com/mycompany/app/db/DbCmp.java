/*
 * Keeps one SQLite table of files the app created, one row each with path, name, on-disk size and
 * time. addItem writes a row at once, while removals wait in pendingList, guarded by LOCK, until
 * processPending drains it. All access goes through one helper built on the application context.
 */
package com.mycompany.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.main.MainUri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The compressed files the app made (zips of downloaded images). Removals are queued in
 * pendingList and run by processPending.
 */
public class DbCmp extends SQLiteOpenHelper {
    private static final String DB_NAME = "DbCmp.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE = "DbCmp_table";

    public static final Object LOCK = new Object();
    /**
     * Null until something is queued; it is read and cleared only while holding LOCK.
     */
    public static List<DbConst.DbItem> pendingList;

    private static DbCmp sInstance;

    public DbCmp(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbCmp getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding on to an activity.
            sInstance = new DbCmp(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _path TEXT, _name TEXT, _size INTEGER,"
                + " _time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every recorded row rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Records a file the app created.
     */
    public static void addItem(Context context, MainUri.UriItem item) {
        if (context == null || item == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_path", item.path);
        values.put("_name", item.fileName);
        // File.length gives 0 for a missing file, so the row is still inserted with size 0.
        values.put("_size", new File(item.path).length());
        values.put("_time", System.currentTimeMillis());
        try {
            getInstance(context).getWritableDatabase().insert(TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the queued changes in order.
     */
    public static void processPending() {
        List<DbConst.DbItem> items;
        synchronized (LOCK) {
            if (pendingList == null || pendingList.isEmpty()) {
                return;
            }
            // Copying and clearing inside the lock lets other threads keep queueing while the
            // deletes below run without it. Items queued meanwhile wait for the next call.
            items = new ArrayList<>(pendingList);
            pendingList.clear();
        }
        for (DbConst.DbItem item : items) {
            // Only type 1 is acted on; other types are dropped from the queue, not kept for later.
            if (item.type != 1 || item.context == null) {
                continue;
            }
            try {
                // Matches on path, so every row recorded for that file is removed.
                getInstance(item.context).getWritableDatabase().delete(TABLE, "_path=?",
                        new String[]{item.path});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
