package com.mycompany.app.data.book;

import com.mycompany.app.main.MainItem;

/**
 * In-memory copy of the list of content filters (list type 22). ListBookFilter fills items from
 * DbBookFilter_table on every load. Dialogs edit the copy in place, so it matches the table
 * between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookFilter extends DataBookBase {
    private static DataBookFilter instance;

    public static DataBookFilter getInstance() {
        if (instance == null) {
            synchronized (DataBookFilter.class) {
                if (instance == null) {
                    instance = new DataBookFilter();
                }
            }
        }
        return instance;
    }

    // Path of the entry that stands for the user's own filters.
    public static final String USER_FILTER_PATH = "sb_user_filter_path";

    /**
     * Puts an entry into the cache: a cached entry with the same path is replaced, otherwise the
     * entry is added. A null item is ignored.
     */
    public synchronized void putItem(MainItem.ChildItem item) {
        if (item != null && items != null) {
            setItem(item, indexOf(item, false));
        }
    }

    /**
     * Replaces the cached entry with the same id, or else with the same path. An entry found
     * under neither is added. A null item is ignored.
     */
    public synchronized void updateItem(MainItem.ChildItem item) {
        if (item != null && items != null) {
            int index = indexOf(item, true);
            setItem(item, index < 0 ? indexOf(item, false) : index);
        }
    }

    /**
     * Removes the user filter entry from the cache.
     */
    public void removeUserFilter() {
        removeItem(0, USER_FILTER_PATH);
    }
}
