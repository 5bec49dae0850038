package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

/**
 * Browsing history (list type 18). Rows of secret mode have _secret = 1 and are kept apart from
 * the normal ones.
 * Table DbBookHistory_table: _id, _path (url), _title, _time (last visit, ms), _secret (0 or 1).
 */
public class DbBookHistory extends DbBookBase
{
    public static final String TABLE = "DbBookHistory_table";

    private static DbBookHistory sInstance;

    public DbBookHistory(Context context) {
        super(context, "DbBookHistory.db", TABLE, "_path TEXT, _title TEXT,"
                + " _time INTEGER, _secret INTEGER DEFAULT 0");
    }

    public static synchronized DbBookHistory getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookHistory(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Records a visit of url in the current mode, one row per url. A new visit (a page start)
     * moves the row to now; a later call for the same page (its title or icon arrived) only
     * fills in the title. The list shows a globe for every row, so the icon is not kept.
     */
    public static void addHistory(Context context, String url, String title, Bitmap icon,
                                  boolean newVisit) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        String secret = PrefSync.secretMode ? "1" : "0";
        String[] args = {secret, url};
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            cursor = DbUtil.query(db, TABLE, new String[]{"_id"}, "_secret=? AND _path=?", args,
                    null);
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(title)) {
                values.put("_title", title);
            }
            if (cursor != null && cursor.moveToFirst()) {
                if (newVisit) {
                    values.put("_time", System.currentTimeMillis());
                }
                DbUtil.updateById(db, TABLE, values, cursor.getLong(0));
            } else {
                values.put("_path", url);
                values.put("_time", System.currentTimeMillis());
                values.put("_secret", PrefSync.secretMode ? 1 : 0);
                DbUtil.insert(db, TABLE, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Deletes history. With currentOnly only the rows of the current mode (secret or normal) go,
     * as shown in the list; otherwise every row of both modes.
     */
    public static void deleteAll(Context context, boolean currentOnly) {
        if (context == null) {
            return;
        }
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            if (currentOnly) {
                DbUtil.delete(db, TABLE, "_secret=?",
                        new String[]{PrefSync.secretMode ? "1" : "0"});
            } else {
                DbUtil.delete(db, TABLE, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteItem(Context context, long id) {
        if (context != null) {
            getInstance(context).deleteIconRow(context, id, null);
        }
    }

    /**
     * Deletes the rows older than the kept period PrefWeb.mHistoryTime (days). A period of 0
     * deletes everything and -1 keeps everything.
     */
    public static void deleteOld(Context context) {
        if (context == null) {
            return;
        }
        int days = PrefWeb.mHistoryTime;
        if (days == -1) {
            return;
        }
        if (days == 0) {
            deleteAll(context, false);
            return;
        }
        long limit = System.currentTimeMillis() - (long) days * DateUtils.DAY_IN_MILLIS;
        try {
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE, "_time<?",
                    new String[]{Long.toString(limit)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
