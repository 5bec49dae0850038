package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.pref.PrefSync;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Open tabs (list type 37), kept so they come back after a restart. _rsv4 holds the tab's id and
 * is the key the browser uses. _thumb is a PNG of the page, made for the page key _tkey. Secret
 * mode keeps its own rows (_secret = 1).
 * Table DbBookTab2_table: _id, _path (url), _title, _order (position), _secret, _state (saved
 * page state), _thumb, _tkey, _time (ms), _rsv1 (group title), _rsv2 (the tab's pages, a JSON
 * list of urls), _rsv3 (1 in desktop mode), _rsv4, _group (group id, 0 for none).
 */
public class DbBookTab extends DbBookBase
{
    public static final String TABLE = "DbBookTab2_table";

    private static DbBookTab sInstance;

    // The browser's tab store state: the tabs were read (isLoaded), the browser finished, the
    // store is to be read again (needUpdate), tabs are kept in the backup (sBackup).
    // A tab's row: its id within the current mode, as the secret and normal tabs number their
    // ids apart and share the table.
    public static final String TAB_WHERE = "_rsv4=? AND _secret=?";

    public static String[] tabArgs(long tabId) {
        return new String[]{Long.toString(tabId), PrefSync.secretMode ? "1" : "0"};
    }

    public static boolean isLoaded;
    public static boolean isFinished;
    public static boolean needUpdate;
    public static boolean sBackup;
    // Set while a write of several rows runs.
    static volatile boolean sBusy;

    public DbBookTab(Context context) {
        super(context, "DbBookTab.db", TABLE, "_path TEXT, _title TEXT,"
                + " _order INTEGER DEFAULT 0, _secret INTEGER DEFAULT 0, _state BLOB, _thumb BLOB,"
                + " _tkey TEXT, _time INTEGER, _rsv1 TEXT, _rsv2 TEXT, _rsv3 INTEGER DEFAULT 0,"
                + " _rsv4 INTEGER DEFAULT 0, _group INTEGER DEFAULT 0");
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
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE, TAB_WHERE,
                    tabArgs(tabId));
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

    /**
     * True while a write of several tab rows runs; the browser then waits before switching mode.
     */
    public static boolean isBusy() {
        return sBusy;
    }

    /**
     * Makes the next read of the tab list come from the table again (after a sync changed it).
     */
    public static void resetTabs(Context context, boolean sync) {
        isLoaded = false;
        needUpdate = sync;
    }

    /**
     * Writes values into the row of tab tabId.
     */
    private static void updateRow(Context context, long tabId, ContentValues values) {
        if (context == null) {
            return;
        }
        try {
            DbUtil.update(getInstance(context).getWritableDatabase(), TABLE, values, TAB_WHERE,
                    tabArgs(tabId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the page a tab shows: its url, title, desktop mode and, when given, its icon as the
     * thumbnail. secret is the mode the tab belongs to.
     */
    public static void updateTab(Context context, long tabId, String url, String title,
                                 boolean deskMode, Bitmap icon, boolean secret) {
        ContentValues values = new ContentValues();
        values.put("_path", url);
        values.put("_title", title);
        values.put("_rsv3", deskMode ? 1 : 0);
        values.put("_secret", secret ? 1 : 0);
        values.put("_time", System.currentTimeMillis());
        if (icon != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (icon.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                values.put("_thumb", out.toByteArray());
                values.put("_tkey", url);
            }
        }
        if (context == null) {
            return;
        }
        try {
            DbUtil.update(getInstance(context).getWritableDatabase(), TABLE, values, TAB_WHERE,
                    new String[]{Long.toString(tabId), secret ? "1" : "0"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a tab's page state when the browser closes: its url, the web view's state (JSON)
     * and its pages (a JSON list of urls).
     */
    public static void saveWebState(Context context, long tabId, String url, String viewJson,
                                    String pagesJson) {
        ContentValues values = new ContentValues();
        values.put("_path", url);
        values.put("_state", viewJson);
        values.put("_rsv2", pagesJson);
        updateRow(context, tabId, values);
    }

    /**
     * Puts tab tabId into the group groupId (0 for none).
     */
    public static void updateGroupId(Context context, long tabId, long groupId) {
        ContentValues values = new ContentValues();
        values.put("_group", groupId);
        updateRow(context, tabId, values);
    }

    private static String getColumn(Context context, long tabId, String column) {
        if (context == null) {
            return null;
        }
        return DbUtil.queryString(getInstance(context).getWritableDatabase(), TABLE, column,
                TAB_WHERE, tabArgs(tabId));
    }

    /**
     * The saved web view state (JSON) of tab tabId, or null.
     */
    public static String getState(Context context, long tabId) {
        return getColumn(context, tabId, "_state");
    }

    /**
     * The group title of tab tabId, or null.
     */
    public static String getTabGroup(Context context, long tabId) {
        return getColumn(context, tabId, "_rsv1");
    }

    /**
     * The urls of the pages saved for tab tabId, or null when none were saved.
     */
    public static List<String> getBlockedUrls(Context context, long tabId) {
        String json = getColumn(context, tabId, "_rsv2");
        if (json == null || json.isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
