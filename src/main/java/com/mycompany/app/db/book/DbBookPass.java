/*
 * Keeps saved logins in their own SQLite database, reached through one shared helper instance.
 * Callers queue entries in addList under lock, and runPending writes them on a new thread,
 * stamping each row with the current mode's secret flag and the time of writing. getPassList reads
 * back one host's logins for the current mode. Any change of DB_VERSION drops the table and
 * recreates it empty.
 */
package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved logins of the browser's autofill. _path is the site's host, _user_val and _pass_val the
 * user name and password, _note the page the login was sent from. Secret mode keeps its own rows
 * (_secret = 1).
 * Table DbBookPass_table: _id, _path, _user_val, _pass_val, _note, _time (saved, ms), _secret.
 */
public class DbBookPass extends SQLiteOpenHelper
{
    private static final String DB_NAME = "DbBookPass.db";
    /**
     * Raising this runs onUpgrade, which discards every stored login.
     */
    private static final int DB_VERSION = 1;
    public static final String TABLE = "DbBookPass_table";

    // Entries waiting to be written, added under lock; runPending writes them.
    public static final Object lock = new Object();
    /**
     * Null when nothing is queued; runPending takes the whole list and sets this back to null, so
     * entries added after that do not reach the running write.
     */
    public static List<DbBookConst.BookItem> addList;

    private static DbBookPass sInstance;

    public DbBookPass(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbBookPass getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton holds no activity.
            sInstance = new DbBookPass(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _path TEXT, _user_val TEXT,"
                + " _pass_val TEXT, _note TEXT, _time INTEGER, _secret INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: the old table and all its rows are dropped before onCreate builds a new
        // one.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Writes the queued entries on a worker thread; each entry's listener is told how it ended.
     */
    public static void runPending() {
        new Thread() {
            @Override
            public void run() {
                List<DbBookConst.BookItem> list;
                // The list is swapped out under the lock and written outside it, so a second
                // runPending started meanwhile finds null and returns at once.
                synchronized (lock) {
                    list = addList;
                    addList = null;
                }
                if (list == null) {
                    return;
                }
                for (DbBookConst.BookItem item : list) {
                    if (item == null || item.context == null) {
                        continue;
                    }
                    // Stays -1 when the item's type is not 4 or the insert throws, so such entries
                    // report onFail, as does an insert returning -1.
                    long id = -1;
                    if (item.type == 4) {
                        ContentValues values = new ContentValues();
                        values.put("_path", item.path);
                        values.put("_user_val", item.user);
                        values.put("_pass_val", item.pass);
                        values.put("_note", item.note);
                        values.put("_time", System.currentTimeMillis());
                        // The mode is read when the row is written, not when the entry was queued.
                        values.put("_secret", PrefSync.secretMode ? 1 : 0);
                        try {
                            id = DbUtil.insert(getInstance(item.context).getWritableDatabase(), TABLE, values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Listeners are called on this worker thread, not on the caller's.
                    if (item.listener != null) {
                        if (id != -1) {
                            item.listener.onSuccess();
                        } else {
                            item.listener.onFail();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * The saved logins of a host in the current mode, oldest first; null without a host.
     */
    public static List<MainItem.ChildItem> getPassList(Context context, String host) {
        if (context == null || TextUtils.isEmpty(host)) {
            return null;
        }
        List<MainItem.ChildItem> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), TABLE,
                    new String[]{"_id", "_user_val", "_pass_val"}, "_secret=? AND _path=?",
                    new String[]{PrefSync.secretMode ? "1" : "0", host}, "_id ASC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MainItem.ChildItem item = new MainItem.ChildItem();
                    item.id = cursor.getLong(0);
                    // Set from the argument rather than read back, since the query matched _path
                    // to host.
                    item.path = host;
                    item.userName = cursor.getString(1);
                    item.password = cursor.getString(2);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // An empty list means no logins or a failed query; null comes only from a missing context
        // or host.
        return list;
    }
}
