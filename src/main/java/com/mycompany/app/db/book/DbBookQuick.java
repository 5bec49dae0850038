package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.soulbrowses.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Quick access entries. A row is found by _secret and _path. A folder is a row with _rsv2 = 1
 * whose _path is the folder key; the entries it holds keep that key in _rsv1, top entries keep
 * "" or null there.
 * Table DbBookQuick_table: _id, _secret (1 in secret mode), _path, _title, _order, _icon (PNG),
 * _rsv1 (folder key), _rsv2 (1 for a folder), _rsv3, _rsv4 (icon colour).
 */
public class DbBookQuick extends DbBookBase
{
    public static final String TABLE = "DbBookQuick_table";

    private static DbBookQuick sInstance;

    public DbBookQuick(Context context) {
        super(context, "DbBookQuick.db", TABLE, "_secret INTEGER, _path TEXT, _title TEXT, _order INTEGER, _icon BLOB, _rsv1 TEXT, _rsv2 INTEGER, _rsv3 TEXT, _rsv4 INTEGER");
    }

    public static synchronized DbBookQuick getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookQuick(context.getApplicationContext());
        }
        return sInstance;
    }

    private static SQLiteDatabase db(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    private static String secret() {
        return PrefSync.secretMode ? "1" : "0";
    }

    // rows of one folder, or the top rows when key is empty
    private static String folderWhere(String key) {
        return TextUtils.isEmpty(key) ? "_secret=? AND (_rsv1 IS NULL OR _rsv1='')"
                : "_secret=? AND _rsv1=?";
    }

    private static String[] folderArgs(String key) {
        return TextUtils.isEmpty(key) ? new String[]{secret()} : new String[]{secret(), key};
    }

    public static boolean hasPath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        boolean found = false;
        Cursor cursor = DbUtil.query(db(context), TABLE, new String[]{"_id"},
                "_secret=? AND _path=?", new String[]{secret(), path}, null);
        if (cursor != null) {
            found = cursor.moveToFirst();
            cursor.close();
        }
        return found;
    }

    /**
     * Top entries in their order; a folder carries the entries it holds in subList.
     */
    public static List<QuickAdapter.QuickItem> getList(Context context) {
        List<QuickAdapter.QuickItem> list = getItems(context, null);
        for (QuickAdapter.QuickItem item : list) {
            if (item.isFolder) {
                item.subList = new ArrayList<>();
                for (QuickAdapter.QuickItem child : getItems(context, item.path)) {
                    QuickAdapter.QuickSubItem sub = new QuickAdapter.QuickSubItem();
                    sub.path = child.path;
                    sub.title = child.title;
                    item.subList.add(sub);
                }
            }
        }
        return list;
    }

    /**
     * Entries held by the folder key (top entries when key is empty), in their order.
     */
    public static List<QuickAdapter.QuickItem> getItems(Context context, String key) {
        List<QuickAdapter.QuickItem> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        Cursor cursor = DbUtil.query(db(context), TABLE, null, folderWhere(key), folderArgs(key),
                "_order ASC, _id ASC");
        if (cursor == null) {
            return list;
        }
        if (cursor.moveToFirst()) {
            int idxId = cursor.getColumnIndex("_id");
            int idxPath = cursor.getColumnIndex("_path");
            int idxTitle = cursor.getColumnIndex("_title");
            int idxOrder = cursor.getColumnIndex("_order");
            int idxIcon = cursor.getColumnIndex("_icon");
            int idxFolder = cursor.getColumnIndex("_rsv2");
            int idxColor = cursor.getColumnIndex("_rsv4");
            do {
                QuickAdapter.QuickItem item = new QuickAdapter.QuickItem();
                item.id = cursor.getLong(idxId);
                item.path = cursor.getString(idxPath);
                item.title = cursor.getString(idxTitle);
                item.order = cursor.getInt(idxOrder);
                item.isFolder = cursor.getInt(idxFolder) == 1;
                item.iconColor = cursor.getInt(idxColor);
                item.folder = key;
                byte[] icon = cursor.getBlob(idxIcon);
                if (icon != null && icon.length > 0) {
                    item.icon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                }
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static int getCount(Context context, String key) {
        if (context == null) {
            return 0;
        }
        int count = 0;
        Cursor cursor = DbUtil.query(db(context), TABLE, new String[]{"_id"}, folderWhere(key),
                folderArgs(key), null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * One past the highest order of the top entries, 0 for an empty table.
     */
    public static int getNextOrder(Context context) {
        int order = 0;
        Cursor cursor = DbUtil.query(db(context), TABLE, new String[]{"MAX(_order)"},
                folderWhere(null), folderArgs(null), null);
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                order = cursor.getInt(0) + 1;
            }
            cursor.close();
        }
        return order;
    }

    /**
     * The order of the folder row key, -1 when there is none.
     */
    public static int getFolderOrder(Context context, String key) {
        int order = -1;
        if (context == null || TextUtils.isEmpty(key)) {
            return order;
        }
        Cursor cursor = DbUtil.query(db(context), TABLE, new String[]{"_order"},
                "_secret=? AND _path=? AND _rsv2=1", new String[]{secret(), key}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                order = cursor.getInt(0);
            }
            cursor.close();
        }
        return order;
    }

    /**
     * Deletes the folder row key; withItems also deletes the entries it holds, otherwise they
     * are left to the caller.
     */
    public static void removeFolder(Context context, String key, boolean withItems) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SQLiteDatabase db = db(context);
        DbUtil.delete(db, TABLE, "_secret=? AND _path=? AND _rsv2=1", new String[]{secret(), key});
        if (withItems) {
            DbUtil.delete(db, TABLE, "_secret=? AND _rsv1=?", new String[]{secret(), key});
        }
    }

    /**
     * The icon of the entry path, null when it has none.
     */
    public static Bitmap getIcon(Context context, String path) {
        Bitmap icon = null;
        if (context == null || TextUtils.isEmpty(path)) {
            return icon;
        }
        Cursor cursor = DbUtil.query(db(context), TABLE, new String[]{"_icon"},
                "_secret=? AND _path=?", new String[]{secret(), path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                byte[] bytes = cursor.getBlob(0);
                if (bytes != null && bytes.length > 0) {
                    icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
            cursor.close();
        }
        return icon;
    }

    // the icon as PNG bytes in _icon; no valid icon leaves the column as it is
    private static void putIcon(ContentValues values, Bitmap icon) {
        if (!MainUtil.isValidBitmap(icon)) {
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (icon.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
            values.put("_icon", stream.toByteArray());
        }
    }

    /**
     * Adds an entry at the end of the top entries, or of the folder key, with icon (null for
     * none); returns its _id or -1.
     */
    public static long insertItem(Context context, String title, String path, String key,
                                  boolean isFolder, int iconColor, Bitmap icon) {
        if (context == null || TextUtils.isEmpty(path)) {
            return -1L;
        }
        int order;
        if (TextUtils.isEmpty(key)) {
            order = getNextOrder(context);
        } else {
            order = getCount(context, key);
        }
        ContentValues values = new ContentValues();
        values.put("_secret", PrefSync.secretMode ? 1 : 0);
        values.put("_path", path);
        values.put("_title", title);
        values.put("_order", order);
        values.put("_rsv1", key == null ? "" : key);
        values.put("_rsv2", isFolder ? 1 : 0);
        values.put("_rsv4", iconColor);
        putIcon(values, icon);
        return DbUtil.insert(db(context), TABLE, values);
    }

    /**
     * Changes the title, path, colour and icon (null keeps it) of the entry found by oldPath; a
     * folder's new key is carried to the entries it holds.
     */
    public static boolean updateItem(Context context, String oldPath, String title, String path,
                                     int iconColor, Bitmap icon) {
        if (context == null || TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(path)) {
            return false;
        }
        SQLiteDatabase db = db(context);
        ContentValues values = new ContentValues();
        values.put("_title", title);
        values.put("_path", path);
        values.put("_rsv4", iconColor);
        putIcon(values, icon);
        int count = DbUtil.update(db, TABLE, values, "_secret=? AND _path=?",
                new String[]{secret(), oldPath});
        if (count > 0 && !oldPath.equals(path)) {
            ContentValues keyValues = new ContentValues();
            keyValues.put("_rsv1", path);
            DbUtil.update(db, TABLE, keyValues, "_secret=? AND _rsv1=?",
                    new String[]{secret(), oldPath});
        }
        return count > 0;
    }

    /**
     * Deletes the entry path; a folder goes with the entries it holds.
     */
    public static boolean deleteItem(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        SQLiteDatabase db = db(context);
        int count = DbUtil.delete(db, TABLE, "_secret=? AND _path=?",
                new String[]{secret(), path});
        DbUtil.delete(db, TABLE, "_secret=? AND _rsv1=?", new String[]{secret(), path});
        return count > 0;
    }

    /**
     * Saves each entry's position in list as its order.
     */
    public static void saveOrder(Context context, List<QuickAdapter.QuickItem> list) {
        if (context == null || list == null) {
            return;
        }
        SQLiteDatabase db = db(context);
        for (int i = 0; i < list.size(); i++) {
            QuickAdapter.QuickItem item = list.get(i);
            if (item == null || TextUtils.isEmpty(item.path)) {
                continue;
            }
            item.order = i;
            ContentValues values = new ContentValues();
            values.put("_order", i);
            DbUtil.update(db, TABLE, values, "_secret=? AND _path=?",
                    new String[]{secret(), item.path});
        }
    }

    /**
     * Icon of a folder drawn in iconColor.
     */
    public static int getIconRes(int iconColor) {
        return R.drawable.outline_folder_white_24;
    }
}
