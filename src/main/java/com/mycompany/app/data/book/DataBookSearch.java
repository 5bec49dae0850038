package com.mycompany.app.data.book;

import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory copy of the list of search engines (list type 31). ListBookSearch fills items from
 * DbBookSearch_table on every load. Dialogs edit the copy in place, so it matches the table
 * between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookSearch {
    private static DataBookSearch instance;

    // Rows of the last load. Null means not loaded yet.
    public List<MainItem.ChildItem> items;
    // Find bar state of the list screen. findText is the lowercased filter text.
    public boolean findMode;
    public String findText;

    public static DataBookSearch getInstance() {
        if (instance == null) {
            synchronized (DataBookSearch.class) {
                if (instance == null) {
                    instance = new DataBookSearch();
                }
            }
        }
        return instance;
    }

    public synchronized void startFind() {
        findMode = true;
    }

    /**
     * Stores the rows a loader read from the table.
     */
    public synchronized void setItems(List<MainItem.ChildItem> list) {
        items = list == null ? null : new ArrayList<>(list);
    }
}
