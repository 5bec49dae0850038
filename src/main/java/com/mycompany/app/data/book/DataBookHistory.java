package com.mycompany.app.data.book;

/**
 * In-memory copy of the list of browsing history (list type 18). ListBookHistory fills items from
 * DbBookHistory_table on every load. Dialogs edit the copy in place, so it matches the table
 * between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookHistory extends DataBookBase {
    private static DataBookHistory instance;

    public static DataBookHistory getInstance() {
        if (instance == null) {
            synchronized (DataBookHistory.class) {
                if (instance == null) {
                    instance = new DataBookHistory();
                }
            }
        }
        return instance;
    }

    /**
     * Forgets the cached history and the find text, after the history settings changed.
     */
    public synchronized void reset() {
        items = null;
        findText = null;
    }
}
