package com.mycompany.app.db.book;

import android.content.Context;

import com.mycompany.app.db.DbUtil;

/**
 * Open tabs (list type 37), kept so they come back after a restart. _rsv4 holds the tab's id and
 * is the key the browser uses. _thumb is a PNG of the page, made for the page key _tkey. Secret
 * mode keeps its own rows (_secret = 1).
 * Table DbBookTab2_table: _id, _path (url), _title, _order (position), _secret, _state (saved
 * page state), _thumb, _tkey, _time (ms), _rsv1 to _rsv4.
 */
public class DbBookTab extends DbBookBase
{
    public static final String TABLE = "DbBookTab2_table";

    private static DbBookTab sInstance;

    public DbBookTab(Context context) {
        super(context, "DbBookTab.db", TABLE, "_path TEXT, _title TEXT,"
                + " _order INTEGER DEFAULT 0, _secret INTEGER DEFAULT 0, _state BLOB, _thumb BLOB,"
                + " _tkey TEXT, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 INTEGER DEFAULT 0,"
                + " _rsv4 INTEGER DEFAULT 0");
    }

    public static synchronized DbBookTab getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookTab(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Deletes the stored row of the tab whose id is tabId.
     */
    public static void deleteTab(Context context, long tabId) {
        if (context == null) {
            return;
        }
        try {
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE, "_rsv4=?",
                    new String[]{Long.toString(tabId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the stored tabs of secret mode (secret) or of normal mode.
     */
    public static void deleteAll(Context context, boolean secret) {
        if (context == null) {
            return;
        }
        try {
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE, "_secret=?",
                    new String[]{secret ? "1" : "0"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
