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
 * Site list for the pop-up setting (list type 20), one row per site url.
 * Table DbBookPop_table: _id, _path (url), _time (added or edited, ms).
 */
public class DbBookPop extends DbBookBase
{
    public static final String TABLE = "DbBookPop_table";

    private static DbBookPop sInstance;

    public DbBookPop(Context context) {
        super(context, "DbBookPop.db", TABLE, "_path TEXT, _time INTEGER");
    }

    public static synchronized DbBookPop getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookPop(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Stores path, or refreshes the _time of the row that already has it, and returns the row as
     * a list item. Returns null for an empty path or when the row cannot be read back.
     */
    public static MainItem.ChildItem addItem(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        long addTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("_path", path);
        values.put("_time", addTime);
        String[] args = {path};
        long id = 0L;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            cursor = DbUtil.query(db, TABLE, new String[]{"_id"}, "_path=?", args, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                DbUtil.updateById(db, TABLE, values, id);
            } else {
                id = DbUtil.insert(db, TABLE, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = 0L;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (id <= 0L) {
            return null;
        }
        MainItem.ChildItem item = new MainItem.ChildItem();
        item.id = id;
        item.path = path;
        item.title = path;
        item.date = addTime;
        item.type = 0;
        item.iconColor = MainApp.iconBackColor;
        item.iconRes = R.drawable.outline_public_black_24;
        item.dateText = MainUtil.formatDate(addTime);
        item.infoText = MainUtil.getDomain(path, false);
        return item;
    }
}
