package com.mycompany.app.data.book;

import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory copy of the list of sites allowed to open pop-ups (list type 20). ListBookPop fills
 * items from DbBookPop_table on every load. Dialogs edit the copy in place, so it matches the
 * table between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookPop {
    private static DataBookPop instance;

    // Rows of the last load. Null means not loaded yet.
    public List<MainItem.ChildItem> items;
    // Paths of the rows, looked up by the browser. Null or empty means not read yet.
    public List<String> paths;
    // Find bar state of the list screen. findText is the lowercased filter text.
    public boolean findMode;
    public String findText;

    public static DataBookPop getInstance() {
        if (instance == null) {
            synchronized (DataBookPop.class) {
                if (instance == null) {
                    instance = new DataBookPop();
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
     * Stores the rows a loader read from the table.
     */
    public synchronized void setItems(List<MainItem.ChildItem> list) {
        items = list == null ? null : new ArrayList<>(list);
    }

    /**
     * Adds a path to the path list unless it is already there. The list is created when null.
     */
    public synchronized void addPath(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        if (paths == null) {
            paths = new ArrayList<>();
        }
        if (!paths.contains(path)) {
            paths.add(path);
        }
    }

    /**
     * Adds a row the edit dialog just stored. A cached row with the same id (the dialog's upsert
     * hit an existing path) is replaced in place. A null item, from a failed insert, is ignored.
     */
    public synchronized void addItem(MainItem.ChildItem item) {
        if (item == null || items == null) {
            return;
        }
        List<MainItem.ChildItem> list = new ArrayList<>(items);
        for (int i = 0; i < list.size(); i++) {
            MainItem.ChildItem old = list.get(i);
            if (old != null && old.id == item.id) {
                list.set(i, item);
                items = list;
                return;
            }
        }
        list.add(item);
        items = list;
    }
}
