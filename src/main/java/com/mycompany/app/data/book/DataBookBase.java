package com.mycompany.app.data.book;

import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the in-memory copies of the book lists share: the rows of the last load, the find bar state
 * and the edits that dialogs make to the copy, so that it matches the table between loads.
 */
public class DataBookBase {
    // Rows of the last load. Null means not loaded yet.
    public List<MainItem.ChildItem> items;
    // Find bar state of the list screen. findText is the lowercased filter text.
    public boolean findMode;
    public String findText;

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
     * Removes the cached rows with this id, or with this path when path is not null. Nothing
     * happens when the cache is not loaded.
     */
    protected synchronized void removeItem(long id, String path) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<MainItem.ChildItem> list = new ArrayList<>(items);
        for (int i = list.size() - 1; i >= 0; i--) {
            MainItem.ChildItem item = list.get(i);
            if (item != null && (path == null ? item.id == id : path.equals(item.path))) {
                list.remove(i);
            }
        }
        items = list;
    }

    public void removeItem(long id) {
        removeItem(id, null);
    }

    /**
     * Stores the rows a loader read from the table.
     */
    public synchronized void setItems(List<MainItem.ChildItem> list) {
        items = list == null ? null : new ArrayList<>(list);
    }

    /**
     * Index of the cached row with the item's id (byId) or path, -1 when none.
     */
    protected int indexOf(MainItem.ChildItem item, boolean byId) {
        for (int i = 0; i < items.size(); i++) {
            MainItem.ChildItem old = items.get(i);
            if (old != null && (byId ? old.id == item.id : old.path != null && old.path.equals(item.path))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the item at index into a copy of the cache, or adds it when index is -1.
     */
    protected void setItem(MainItem.ChildItem item, int index) {
        List<MainItem.ChildItem> list = new ArrayList<>(items);
        if (index < 0) {
            list.add(item);
        } else {
            list.set(index, item);
        }
        items = list;
    }

    /**
     * Adds a row the edit dialog just stored. A cached row with the same id (the dialog's upsert
     * hit an existing path) is replaced in place. A null item, from a failed insert, is ignored.
     */
    public synchronized void addItem(MainItem.ChildItem item) {
        if (item != null && items != null) {
            setItem(item, indexOf(item, true));
        }
    }
}
