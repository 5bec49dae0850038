/*
 * Reads and writes the browser's tab rows in DbBookTab's table, telling secret and normal rows
 * apart by _secret. getTabList turns a mode's rows into WebTabItems in _order and marks the store
 * loaded. newTabId picks an id above those of a list, and insertTab stores a tab with that id in
 * _rsv4. updatePositions and deleteTabs each run all their rows in one transaction and keep
 * DbBookTab.sBusy true meanwhile, so isBusy can report them.
 */
package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.web.WebTabAdapter.WebTabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's tab list in DbBookTab's table: its rows read as WebTabItems in their order, and
 * the writes of several tabs at once. Kept apart from DbBookTab, which the list screens use.
 */
public class DbBookTabList {

    /**
     * The stored tabs of secret mode (secret) or of normal mode, in their order.
     */
    public static List<WebTabItem> getTabList(Context context, boolean secret) {
        List<WebTabItem> list = new ArrayList<>();
        // A null context gives an empty list and leaves isLoaded as it was.
        if (context == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(DbBookTab.getInstance(context).getWritableDatabase(),
                    DbBookTab.TABLE, new String[]{"_rsv4", "_path", "_title", "_order", "_rsv3",
                            "_group", "_rsv1", "_time"}, "_secret=?",
                    new String[]{secret ? "1" : "0"}, "_order ASC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    WebTabItem item = new WebTabItem();
                    item.id = cursor.getLong(0);
                    item.url = cursor.getString(1);
                    item.title = cursor.getString(2);
                    // The position is the index in the returned list, not the stored _order: rows
                    // with orders 5, 9 and 20 get positions 0, 1 and 2.
                    item.position = list.size();
                    item.deskMode = cursor.getInt(4) == 1;
                    item.groupId = cursor.getLong(5);
                    item.groupTitle = cursor.getString(6);
                    item.time = cursor.getLong(7);
                    item.isSecret = secret;
                    list.add(item);
                } while (cursor.moveToNext());
            }
            // Set only when the query and the reading finished without an exception, and also when
            // the mode has no rows.
            DbBookTab.isLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closed after the catch, so the cursor is also released when reading failed.
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * An id no tab in list has: one more than the largest.
     */
    public static long newTabId(List<WebTabItem> list) {
        // Starting from 0 makes a null or empty list give id 1; ids 3, 7 and 5 give 8. Null items
        // are skipped.
        long id = 0L;
        if (list != null) {
            for (WebTabItem item : list) {
                if (item != null && item.id > id) {
                    id = item.id;
                }
            }
        }
        return id + 1;
    }

    /**
     * Stores a new tab of secret mode (secret) or of normal mode.
     */
    public static void insertTab(Context context, WebTabItem item, boolean secret) {
        if (context == null || item == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // DbBookTab's TAB_WHERE lookups find this row by _rsv4 together with _secret.
        values.put("_rsv4", item.id);
        values.put("_path", item.url);
        values.put("_title", item.title);
        values.put("_order", item.position);
        values.put("_secret", secret ? 1 : 0);
        values.put("_rsv3", item.deskMode ? 1 : 0);
        values.put("_group", item.groupId);
        values.put("_rsv1", item.groupTitle);
        values.put("_time", System.currentTimeMillis());
        try {
            DbUtil.insert(DbBookTab.getInstance(context).getWritableDatabase(), DbBookTab.TABLE,
                    values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the position of each tab in list, in one transaction.
     */
    public static void updatePositions(Context context, List<WebTabItem> list) {
        if (context == null || list == null || list.isEmpty()) {
            return;
        }
        DbBookTab.sBusy = true;
        SQLiteDatabase db = null;
        try {
            db = DbBookTab.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            for (WebTabItem item : list) {
                if (item == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("_order", item.position);
                // tabArgs takes _secret from PrefSync.secretMode, so only rows of the current mode
                // are updated, whatever item.isSecret says.
                DbUtil.update(db, DbBookTab.TABLE, values, DbBookTab.TAB_WHERE,
                        DbBookTab.tabArgs(item.id));
            }
            // Reached only when every update ran; an exception skips it, and endTransaction then
            // rolls all the updates back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // db stays null when opening the database threw, and endTransaction runs only if a
        // transaction was begun.
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
        // Cleared after the transaction ended, on success and on failure alike.
        DbBookTab.sBusy = false;
    }

    /**
     * Deletes the stored rows of the tabs in list, in one transaction.
     */
    public static void deleteTabs(Context context, List<WebTabItem> list) {
        if (context == null || list == null || list.isEmpty()) {
            return;
        }
        DbBookTab.sBusy = true;
        SQLiteDatabase db = null;
        try {
            db = DbBookTab.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            for (WebTabItem item : list) {
                if (item != null) {
                    // As in updatePositions, the row is matched in the current mode, so a tab of
                    // the other mode in list is not deleted.
                    DbUtil.delete(db, DbBookTab.TABLE, DbBookTab.TAB_WHERE, DbBookTab.tabArgs(item.id));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
        DbBookTab.sBusy = false;
    }
}
