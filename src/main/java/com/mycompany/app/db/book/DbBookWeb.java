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
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;
import android.graphics.Bitmap;
import com.mycompany.app.view.MyStableScrollView;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Bookmarks (list type 17), in folders. Every row sits in the folder named by _dir ("/" is the
 * top). A folder row has _isdir = 1, its name in _title and its own path in _path, the parent's
 * path joined with the name ("/" + "News" gives "/News", "/News" + "Daily" gives "/News/Daily").
 * A bookmark row has _isdir = 0 and its url in _path. Secret mode keeps its own rows
 * (_secret = 1).
 * Table DbBookWeb_table: _id, _isdir, _dir, _path, _title, _time (ms), _order, _secret.
 */
public class DbBookWeb extends DbBookBase
{
    public static final String TABLE = "DbBookWeb_table";
    private static final String ROOT_DIR = "/";

    private static DbBookWeb sInstance;

    public DbBookWeb(Context context) {
        super(context, "DbBookWeb.db", TABLE, "_isdir INTEGER DEFAULT 0,"
                + " _dir TEXT, _path TEXT, _title TEXT, _time INTEGER, _order INTEGER,"
                + " _secret INTEGER DEFAULT 0");
    }

    public static synchronized DbBookWeb getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookWeb(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * An empty dirPath stands for the top folder.
     */
    private static String getDirPath(String dirPath) {
        return TextUtils.isEmpty(dirPath) ? ROOT_DIR : dirPath;
    }

    /**
     * Path of the folder name inside dirPath.
     */
    private static String getFolderPath(String dirPath, String name) {
        dirPath = getDirPath(dirPath);
        if (dirPath.endsWith("/")) {
            return dirPath + name;
        }
        return dirPath + "/" + name;
    }

    private static String getSecretArg() {
        return PrefSync.secretMode ? "1" : "0";
    }

    /**
     * True when dirPath already holds a folder called name (in the current mode).
     */
    public static boolean isExistName(Context context, String dirPath, String name) {
        return findFolderId(context, dirPath, name) > 0L;
    }

    /**
     * Creates the folder name inside dirPath and returns it as a list item, null on failure. With
     * checkExist, a folder of that name already there is returned instead of adding a second one.
     */
    public static MainItem.ChildItem createFolder(Context context, String dirPath, String name,
                                                  boolean checkExist) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        dirPath = getDirPath(dirPath);
        String path = getFolderPath(dirPath, name);
        long time = System.currentTimeMillis();
        long id = checkExist ? findFolderId(context, dirPath, name) : 0L;
        if (id <= 0L) {
            ContentValues values = new ContentValues();
            values.put("_isdir", 1);
            values.put("_dir", dirPath);
            values.put("_path", path);
            values.put("_title", name);
            values.put("_time", time);
            values.put("_order", time);
            values.put("_secret", PrefSync.secretMode ? 1 : 0);
            try {
                id = DbUtil.insert(getInstance(context).getWritableDatabase(), TABLE, values);
            } catch (Exception e) {
                e.printStackTrace();
                id = 0L;
            }
        }
        if (id <= 0L) {
            return null;
        }
        MainItem.ChildItem item = new MainItem.ChildItem();
        item.id = id;
        item.type = 1;
        item.title = name;
        item.name = name;
        item.path = path;
        item.date = time;
        item.iconColor = MainApp.folderIconColor;
        item.iconRes = R.drawable.baseline_folder_white_24;
        item.dateText = MainUtil.formatDate(time);
        return item;
    }

    /**
     * Saves url as a bookmark titled title at the end of the folder dirPath (in the current mode)
     * and returns its id, or 0 on failure.
     */
    public static long addBook(Context context, String dirPath, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return 0L;
        }
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("_isdir", 0);
        values.put("_dir", getDirPath(dirPath));
        values.put("_path", url);
        values.put("_title", title);
        values.put("_time", time);
        values.put("_order", time);
        values.put("_secret", PrefSync.secretMode ? 1 : 0);
        long id = DbUtil.insert(getInstance(context).getWritableDatabase(), TABLE, values);
        return id > 0L ? id : 0L;
    }

    /**
     * Puts the bookmarks with these ids at the end of the folder dirPath. Folders among the ids
     * stay where they are. Returns the number of bookmarks moved.
     */
    public static int moveBooks(Context context, List<Long> ids, String dirPath) {
        if (context == null || ids == null || ids.isEmpty()) {
            return 0;
        }
        int count = 0;
        long order = System.currentTimeMillis();
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        for (Long id : ids) {
            if (id == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("_dir", getDirPath(dirPath));
            values.put("_order", order++);
            count += DbUtil.update(db, TABLE, values, "_id=? AND _isdir=0",
                    new String[]{Long.toString(id)});
        }
        return count;
    }

    /**
     * Folders directly inside dirPath (in the current mode), in their order, as list items.
     */
    public static List<MainItem.ChildItem> getFolders(Context context, String dirPath) {
        List<MainItem.ChildItem> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        Cursor cursor = DbUtil.query(getInstance(context).getWritableDatabase(), TABLE,
                new String[]{"_id", "_path", "_title"}, "_isdir=1 AND _secret=? AND _dir=?",
                new String[]{getSecretArg(), getDirPath(dirPath)}, "_order ASC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                MainItem.ChildItem item = new MainItem.ChildItem();
                item.id = cursor.getLong(0);
                item.type = 1;
                item.path = cursor.getString(1);
                item.title = cursor.getString(2);
                item.name = item.title;
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return list;
    }

    /**
     * Gives row id the title name and returns its path, null on failure. A folder's path follows
     * the new name, and so do the paths of the rows inside it, at any depth.
     */
    public static String renameItem(Context context, long id, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        String path = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            cursor = DbUtil.queryById(db, TABLE, new String[]{"_isdir", "_dir", "_path", "_secret"}, id);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(2);
                ContentValues values = new ContentValues();
                values.put("_title", name);
                if (cursor.getInt(0) == 1 && !TextUtils.isEmpty(path)) {
                    // "/Old" renamed "New": "/Old" and "/Old/x" become "/New" and "/New/x".
                    String oldPath = path;
                    String prefix = oldPath + "/";
                    path = getFolderPath(cursor.getString(1), name);
                    values.put("_path", path);
                    Object[] args = {path, oldPath.length() + 1, cursor.getInt(3), oldPath,
                            prefix.length(), prefix};
                    db.execSQL("UPDATE " + TABLE + " SET _dir=? || substr(_dir,?) WHERE _secret=?"
                            + " AND (_dir=? OR substr(_dir,1,?)=?)", args);
                    db.execSQL("UPDATE " + TABLE + " SET _path=? || substr(_path,?) WHERE _isdir=1"
                            + " AND _secret=? AND (_path=? OR substr(_path,1,?)=?)", args);
                }
                if (DbUtil.updateById(db, TABLE, values, id) <= 0) {
                    path = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return path;
    }

    /**
     * Deletes one row. A folder takes every row inside it, at any depth, along.
     */
    public static void deleteItem(Context context, long id) {
        if (context == null) {
            return;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            cursor = DbUtil.queryById(db, TABLE, new String[]{"_isdir", "_path", "_secret"}, id);
            if (cursor != null && cursor.moveToFirst()) {
                boolean isDir = cursor.getInt(cursor.getColumnIndex("_isdir")) == 1;
                String path = cursor.getString(cursor.getColumnIndex("_path"));
                String secret = Integer.toString(cursor.getInt(cursor.getColumnIndex("_secret")));
                if (isDir && !TextUtils.isEmpty(path)) {
                    String prefix = path + "/";
                    DbUtil.delete(db, TABLE, "_secret=? AND (_dir=? OR substr(_dir,1,?)=?)",
                            new String[]{secret, path, Integer.toString(prefix.length()), prefix});
                }
            }
            DbUtil.deleteRow(db, TABLE, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Deletes every bookmark and folder of the current mode.
     */
    public static void deleteAll(Context context) {
        if (context == null) {
            return;
        }
        try {
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE, "_secret=?",
                    new String[]{getSecretArg()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static long findFolderId(Context context, String dirPath, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0L;
        }
        long id = 0L;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), TABLE,
                    new String[]{"_id"}, "_isdir=1 AND _secret=? AND _dir=? AND _title=?",
                    new String[]{getSecretArg(), getDirPath(dirPath), name}, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * Id of the bookmark of url in the current mode, or 0 when there is none.
     */
    public static long findBookId(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return 0L;
        }
        long id = 0L;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), TABLE,
                    new String[]{"_id"}, "_isdir=0 AND _path=? AND _secret=?",
                    new String[]{url, getSecretArg()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * True when url is bookmarked in the current mode.
     */
    public static boolean hasUrl(Context context, String url) {
        return findBookId(context, url) > 0L;
    }

    /**
     * Saves the page icon of a bookmarked url as a PNG in the app's files and gives its path to
     * handler (an empty path when url is no bookmark or the icon could not be saved).
     */
    public static void updateIcon(Context context, String url, Bitmap icon,
                                  MyStableScrollView.BookHandler handler) {
        String path = null;
        if (icon != null && hasUrl(context, url)) {
            File file = new File(context.getFilesDir(), "book_icon/" + Integer.toHexString(url.hashCode()) + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (icon.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    path = file.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (handler != null) {
            handler.run(path);
        }
    }
}
