package com.mycompany.app.data.book;

import java.util.ArrayList;

/**
 * In-memory copy of the list of sites allowed to open pop-ups (list type 20). ListBookPop fills
 * items from DbBookPop_table on every load. Dialogs edit the copy in place, so it matches the
 * table between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookPop extends DataBookSite {
    private static DataBookPop instance;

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
}
