package com.mycompany.app.data;

import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory cache of the media found on the device for the cast list (list type 13). ListTaskCast
 * reads the media store when the cache is empty or was made for another media kind.
 */
public class DataCast {
    private static DataCast instance;

    // Media of the last query, null until queried.
    public List<MainItem.ChildItem> items;
    // Media kind of the items (MainConst.CAST_TYPES).
    public int castType;
    // Find bar state of the list screen. findText is the lowercased filter text.
    public boolean findMode;
    public String findText;

    public static DataCast getInstance() {
        if (instance == null) {
            synchronized (DataCast.class) {
                if (instance == null) {
                    instance = new DataCast();
                }
            }
        }
        return instance;
    }

    public synchronized void startFind() {
        findMode = true;
    }

    /**
     * Leaves find mode. The find text is kept for the next find unless clearText is set.
     */
    public synchronized void endFind(boolean clearText) {
        findMode = false;
        if (clearText) {
            findText = null;
        }
    }

    /**
     * Drops the cached media so the next load queries the device again.
     */
    public synchronized void refresh() {
        items = null;
    }

    /**
     * Forgets the cached media and the find text, e.g. after the media kind changed.
     */
    public synchronized void reset() {
        items = null;
        findText = null;
    }

    /**
     * Copy of the cached media of this kind, or null when it has to be queried.
     */
    public synchronized List<MainItem.ChildItem> getItems(int type) {
        if (items == null || castType != type) {
            return null;
        }
        return new ArrayList<>(items);
    }

    /**
     * Stores the media a query of this kind found.
     */
    public synchronized void setItems(int type, List<MainItem.ChildItem> list) {
        castType = type;
        items = list == null ? null : new ArrayList<>(list);
    }

    /**
     * Drops the cached media at path.
     */
    public synchronized void removePath(String path) {
        items = DataUtil.removePath(items, path);
    }
}
