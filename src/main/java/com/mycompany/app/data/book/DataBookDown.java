package com.mycompany.app.data.book;

import com.mycompany.app.data.DataUtil;
import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory copy of the list of downloads and saved pages (list type 28). ListBookDown fills items
 * from DbBookDown_table on every load. Dialogs edit the copy in place, so it matches the table
 * between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookDown {
    private static DataBookDown instance;

    // Rows of the last load. Null means not loaded yet.
    public List<MainItem.ChildItem> items;
    // Find bar state of the list screen. findText is the lowercased filter text.
    public boolean findMode;
    public String findText;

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
     * Drops the cached rows. The next load fills them again.
     */
    public synchronized void refresh() {
        items = null;
    }

    /**
     * Empties the cache after the table was cleared. The list stays loaded (empty).
     */
    public synchronized void clearItems() {
        items = new ArrayList<>();
    }

    /**
     * Removes the cached row with this id. Nothing happens when the cache is not loaded.
     */
    public synchronized void removeItem(long id) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<MainItem.ChildItem> list = new ArrayList<>(items);
        for (int i = list.size() - 1; i >= 0; i--) {
            MainItem.ChildItem item = list.get(i);
            if (item != null && item.id == id) {
                list.remove(i);
            }
        }
        items = list;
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
     * Stores the rows a loader read from the table.
     */
    public synchronized void setItems(List<MainItem.ChildItem> list) {
        items = list == null ? null : new ArrayList<>(list);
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
