package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.data.book.DataBookDown;
import com.mycompany.app.main.MainUri;

/**
 * Downloads (list type 28). _status is the item's state: 1 and 2 while working, 3 stopped, 4 and
 * 5 ended. For status 2, _rsv4 = 1 marks the row paused. Secret mode keeps its own rows
 * (_secret = 1).
 * Table DbBookDown_table: _id, _url, _path (target file), _title (file name), _mime, _icon
 * (thumbnail file), _size (total bytes), _loaded (bytes done), _status, _start and _end (ms, 0
 * when not yet), _time (added, ms), _secret, _rsv1 to _rsv4.
 */
public class DbBookDown extends DbBookBase
{
    public static final String TABLE = "DbBookDown_table";

    private static DbBookDown sInstance;

    public DbBookDown(Context context) {
        super(context, "DbBookDown.db", TABLE, "_url TEXT, _path TEXT, _title TEXT,"
                + " _mime TEXT, _icon TEXT, _size INTEGER DEFAULT 0, _loaded INTEGER DEFAULT 0,"
                + " _status INTEGER DEFAULT 0, _start INTEGER DEFAULT 0, _end INTEGER DEFAULT 0,"
                + " _time INTEGER, _secret INTEGER DEFAULT 0, _rsv1 TEXT, _rsv2 TEXT,"
                + " _rsv3 INTEGER DEFAULT 0, _rsv4 INTEGER DEFAULT 0");
    }

    public static synchronized DbBookDown getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbBookDown(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Marks the download stopped (status 3, not paused). The row and its file stay.
     */
    public static void stopDown(Context context, long id) {
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_status", 3);
        values.put("_rsv4", 0);
        try {
            DbUtil.updateById(getInstance(context).getWritableDatabase(), TABLE, values, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the download back to working (status 2) with its start and end times, paused when
     * paused is set, as after a restart left it unfinished.
     */
    public static void updateStatus(Context context, long id, long start, long end, boolean paused) {
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_status", 2);
        values.put("_start", start);
        values.put("_end", end);
        values.put("_rsv4", paused ? 1 : 0);
        try {
            DbUtil.updateById(getInstance(context).getWritableDatabase(), TABLE, values, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the record, and with deleteFile the downloaded file at path as well. The cached
     * thumbnail at iconPath is dropped with the record.
     */
    public static void deleteItem(Context context, long id, String path, String iconPath,
                                  boolean deleteFile) {
        if (context == null) {
            return;
        }
        getInstance(context).deleteIconRow(context, id, iconPath);
        if (deleteFile && !TextUtils.isEmpty(path)) {
            MainUtil.deleteFile(context, path);
        }
    }

    /**
     * Deletes the records of the downloaded file at path, once the file itself was deleted.
     */
    public static void deletePath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE, "_path=?",
                    new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new file path and file name of download id, after its file was renamed.
     */
    public static void updatePath(Context context, long id, String path, String title) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_path", path);
        if (!TextUtils.isEmpty(title)) {
            values.put("_title", title);
        }
        try {
            DbUtil.updateById(getInstance(context).getWritableDatabase(), TABLE, values, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the records of every download that is not working (status other than 1 and 2);
     * the downloaded files stay.
     */
    public static void deleteAll(Context context) {
        if (context == null) {
            return;
        }
        try {
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE,
                    "_status<>? AND _status<>?", new String[]{"1", "2"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a download: status 0 when the service takes it, 4 when its file was saved, 5 when
     * it failed. Returns the new row id, or -1.
     */
    public static long insertItem(Context context, int status, String url, String path,
                                  String title, String mime, long size, long loaded) {
        if (context == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("_url", url);
        values.put("_path", path);
        values.put("_title", title);
        values.put("_mime", mime);
        values.put("_size", size);
        values.put("_loaded", loaded);
        values.put("_status", status);
        long now = System.currentTimeMillis();
        values.put("_end", status >= 4 ? now : 0);
        values.put("_time", now);
        try {
            return DbUtil.insert(getInstance(context).getWritableDatabase(), TABLE, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Ends the row of download id, unless it was stopped or is gone: status 4 when its file was
     * saved, 5 when it failed.
     */
    public static void endItem(Context context, long id, int status, String mime, long size,
                               long loaded) {
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_mime", mime);
        values.put("_size", size);
        values.put("_loaded", loaded);
        values.put("_status", status);
        values.put("_end", System.currentTimeMillis());
        try {
            DbUtil.update(getInstance(context).getWritableDatabase(), TABLE, values,
                    DbUtil.COLUMN_ID + "=? AND _status<?", new String[]{Long.toString(id), "3"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a file saved beside a download (the audio track MainDownSvc$10 could not mux) as a
     * saved row for uriItem's path. type and kind tell what made it; parentId is the download it
     * belongs to. Returns the new row id, or -1.
     */
    public static long insertItem(Context context, int type, int kind, String url, String pageUrl,
                                  com.mycompany.app.main.MainUri.UriItem uriItem, long size, long loaded,
                                  boolean isHidden, int parentId,
                                  com.mycompany.app.main.MainDownSvc.DownSaveListener listener,
                                  boolean notify) {
        if (uriItem == null) {
            return -1;
        }
        return insertItem(context, 4, url, uriItem.uriPath, uriItem.fileName, null, size, loaded);
    }

    /**
     * Records a file saved from a page (an image): a saved row for uriItem's file, titled title,
     * from url. Returns the new row id, or -1.
     */
    public static long insert(Context context, String title, String url, MainUri.UriItem uriItem) {
        if (uriItem == null) {
            return -1;
        }
        return insertItem(context, 4, url, uriItem.uriPath, title, uriItem.mimeType, uriItem.size,
                uriItem.size);
    }

    private static String getColumn(Context context, long id, String column) {
        if (context == null) {
            return null;
        }
        return DbUtil.queryString(getInstance(context).getWritableDatabase(), TABLE, column,
                DbUtil.COLUMN_ID + "=?", new String[]{Long.toString(id)});
    }

    /**
     * Target file of download id (_path), or null.
     */
    public static String getDownPath(Context context, long id) {
        return getColumn(context, id, "_path");
    }

    /**
     * Address download id is fetched from (_url), or null: a failed download's result bar marks
     * it failed, and tells a stream's apart.
     */
    public static String getTempPath(Context context, long id) {
        return getColumn(context, id, "_url");
    }

    /**
     * Drops the cached download list after the table changed, so the list reads it again.
     */
    public static void refreshDown(Context context) {
        DataBookDown.getInstance().refresh();
    }
}
