package com.mycompany.app.data.book;

import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory copy of the list of content filters (list type 22). ListBookFilter fills items from
 * DbBookFilter_table on every load. Dialogs edit the copy in place, so it matches the table
 * between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookFilter {
    private static DataBookFilter instance;

    // Rows of the last load. Null means not loaded yet.
    public List<MainItem.ChildItem> items;
    // Find bar state of the list screen. findText is the lowercased filter text.
    public boolean findMode;
    public String findText;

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

    // Path of the entry that stands for the user's own filters.
    public static final String USER_FILTER_PATH = "sb_user_filter_path";

    /**
     * Puts an entry into the cache: a cached entry with the same path is replaced, otherwise the
     * entry is added. A null item is ignored.
     */
    public synchronized void putItem(MainItem.ChildItem item) {
        if (item == null || items == null) {
            return;
        }
        List<MainItem.ChildItem> list = new ArrayList<>(items);
        for (int i = 0; i < list.size(); i++) {
            MainItem.ChildItem old = list.get(i);
            if (old != null && old.path != null && old.path.equals(item.path)) {
                list.set(i, item);
                items = list;
                return;
            }
        }
        list.add(item);
        items = list;
    }

    /**
     * Replaces the cached entry with the same id, or else with the same path. An entry found
     * under neither is added. A null item is ignored.
     */
    public synchronized void updateItem(MainItem.ChildItem item) {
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
        items = list;
        putItem(item);
    }

    /**
     * Removes the user filter entry from the cache.
     */
    public synchronized void removeUserFilter() {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<MainItem.ChildItem> list = new ArrayList<>(items);
        for (int i = list.size() - 1; i >= 0; i--) {
            MainItem.ChildItem item = list.get(i);
            if (item != null && USER_FILTER_PATH.equals(item.path)) {
                list.remove(i);
            }
        }
        items = list;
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
