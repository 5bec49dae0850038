package com.mycompany.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;

/**
 * Generic helpers over SQLiteDatabase. Every table keeps its row id in "_id". Values always go
 * through ContentValues or selection arguments. Each call catches its own failure: a failed
 * query gives null, a failed insert -1 and a failed update or delete 0.
 */
public class DbUtil
{
    public static final String COLUMN_ID = "_id";

    /**
     * Queries table. columns null reads every column, selection null every row. orderBy may be
     * null. The caller closes the cursor.
     */
    public static Cursor query(SQLiteDatabase db, String table, String[] columns,
                               String selection, String[] selectionArgs, String orderBy) {
        if (db == null || TextUtils.isEmpty(table)) {
            return null;
        }
        try {
            return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the row whose _id is id. The caller closes the cursor.
     */
    public static Cursor queryById(SQLiteDatabase db, String table, String[] columns, long id) {
        return query(db, table, columns, COLUMN_ID + "=?", new String[]{Long.toString(id)},
                null);
    }

    /**
     * The text in column of the first row that selection finds, or null.
     */
    public static String queryString(SQLiteDatabase db, String table, String column,
                                     String selection, String[] selectionArgs) {
        String value = null;
        Cursor cursor = query(db, table, new String[]{column}, selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * Inserts one row and returns its _id, or -1 on failure.
     */
    public static long insert(SQLiteDatabase db, String table, ContentValues values) {
        if (db == null || TextUtils.isEmpty(table) || values == null) {
            return -1L;
        }
        try {
            return db.insert(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * Updates the rows matched by selection and returns their count.
     */
    public static int update(SQLiteDatabase db, String table, ContentValues values,
                             String selection, String[] selectionArgs) {
        if (db == null || TextUtils.isEmpty(table) || values == null || values.size() == 0) {
            return 0;
        }
        try {
            return db.update(table, values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Updates the row whose _id is id.
     */
    public static int updateById(SQLiteDatabase db, String table, ContentValues values, long id) {
        return update(db, table, values, COLUMN_ID + "=?", new String[]{Long.toString(id)});
    }

    /**
     * Deletes the rows matched by selection, every row when selection is null.
     */
    public static int delete(SQLiteDatabase db, String table, String selection,
                             String[] selectionArgs) {
        if (db == null || TextUtils.isEmpty(table)) {
            return 0;
        }
        try {
            return db.delete(table, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Deletes the row whose _id is id.
     */
    public static int deleteRow(SQLiteDatabase db, String table, long id) {
        return delete(db, table, COLUMN_ID + "=?", new String[]{Long.toString(id)});
    }

    /**
     * Deletes a cached icon or thumbnail file of a removed row. Only files inside the app's own
     * folders are touched, so a path that points at a user's file is left alone.
     */
    public static void deleteIconFile(Context context, String iconPath) {
        if (context == null || TextUtils.isEmpty(iconPath)) {
            return;
        }
        try {
            File file = new File(iconPath);
            String path = file.getCanonicalPath();
            File[] dirs = {context.getFilesDir(), context.getCacheDir(),
                    context.getExternalFilesDir(null), context.getExternalCacheDir()};
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String base = dir.getCanonicalPath() + File.separator;
                if (path.startsWith(base)) {
                    if (file.isFile()) {
                        file.delete();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
