package com.mycompany.app.data.book;

import com.mycompany.app.data.DataUtil;
import com.mycompany.app.main.MainItem;

/**
 * In-memory copy of the list of downloads and saved pages (list type 28). ListBookDown fills items
 * from DbBookDown_table on every load. Dialogs edit the copy in place, so it matches the table
 * between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookDown extends DataBookBase {
    private static DataBookDown instance;

    public static DataBookDown getInstance() {
        if (instance == null) {
            synchronized (DataBookDown.class) {
                if (instance == null) {
                    instance = new DataBookDown();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the cached rows of the file at path. Nothing happens when the cache is not loaded.
     */
    public synchronized void removePath(String path) {
        if (items == null) {
            return;
        }
        items = DataUtil.removePath(items, path);
    }

    /**
     * Sets the state of the cached download with this id, e.g. 3 once it is stopped.
     */
    public synchronized void setState(long id, int state) {
        if (items == null) {
            return;
        }
        for (MainItem.ChildItem item : items) {
            if (item != null && item.id == id) {
                item.state = state;
            }
        }
    }
}
