package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

/**
 * Ad filter lists (list type 22). _path is the list's url or file, or "sb_user_filter_path" for
 * the user rules kept in DbBookUser. Only rows with _use = 1 are loaded by WebClean.
 * Table DbBookFilter_table: _id, _path, _title, _time (added or updated, ms), _use (1 = in use).
 */
public class DbBookFilter extends DbBookBase
{
    public static final String TABLE = "DbBookFilter_table";
    /**
     * _path of the entry that stands for the user rules.
     */
    private static final String USER_FILTER = "sb_user_filter_path";

    private static DbBookFilter sInstance;

    public DbBookFilter(Context context) {
        super(context, "DbBookFilter.db", TABLE, "_path TEXT, _title TEXT,"
                + " _time INTEGER, _use INTEGER DEFAULT 1");
    }

    public static synchronized DbBookFilter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookFilter(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Adds a filter list entered by the user and returns it as a list item.
     */
    public static MainItem.ChildItem addItem(Context context, String path, String title) {
        return putFilter(context, path, title);
    }

    /**
     * Puts the entry for path back into the table (or refreshes it) and returns it.
     */
    public static MainItem.ChildItem insertItem(Context context, String path, String title) {
        return putFilter(context, path, title);
    }

    /**
     * Returns the entry for path with a fresh _time, creating it when it is missing.
     */
    public static MainItem.ChildItem getFilterItem(Context context, String path, String title) {
        return putFilter(context, path, title);
    }

    /**
     * Marks the list at source as updated now, with the given title, and returns it.
     */
    public static MainItem.ChildItem updateFilter(Context context, String source, String title) {
        return putFilter(context, source, title);
    }

    /**
     * Deletes the entry of the user rules. The rules themselves stay in DbBookUser.
     */
    public static void deleteUserFilter(Context context) {
        if (context == null) {
            return;
        }
        try {
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE, "_path=?",
                    new String[]{USER_FILTER});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed on _path: an existing row gets the new title and _time and keeps its _use, a
     * new row starts in use. The row is read back into a list item, or null on failure.
     */
    private static MainItem.ChildItem putFilter(Context context, String path, String title) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        if (TextUtils.isEmpty(title)) {
            title = path;
        }
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("_path", path);
        values.put("_title", title);
        values.put("_time", time);
        String[] args = {path};
        MainItem.ChildItem item = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            cursor = DbUtil.query(db, TABLE, new String[]{"_id"}, "_path=?", args, null);
            if (cursor != null && cursor.moveToFirst()) {
                DbUtil.update(db, TABLE, values, "_path=?", args);
            } else {
                values.put("_use", 1);
                DbUtil.insert(db, TABLE, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            cursor = DbUtil.query(db, TABLE, null, "_path=?", args, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = new MainItem.ChildItem();
                item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                item.path = cursor.getString(cursor.getColumnIndex("_path"));
                item.title = cursor.getString(cursor.getColumnIndex("_title"));
                item.date = cursor.getLong(cursor.getColumnIndex("_time"));
                item.isEnabled = cursor.getInt(cursor.getColumnIndex("_use")) == 1;
                item.type = 0;
                item.iconColor = MainApp.iconBackColor;
                item.iconRes = R.drawable.outline_public_black_24;
                item.dateText = MainUtil.formatDate(item.date);
                item.infoText = MainUtil.getDomain(item.path, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }
}
