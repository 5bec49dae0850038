package com.mycompany.app.data.book;

/**
 * In-memory copy of the list of site permissions (list type 27). ListBookPms fills items from
 * DbBookPms_table on every load. Dialogs edit the copy in place, so it matches the table between
 * loads, and the edit dialog checks it for duplicates.
 */
public class DataBookPms extends DataBookBase {
    private static DataBookPms instance;

    public static DataBookPms getInstance() {
        if (instance == null) {
            synchronized (DataBookPms.class) {
                if (instance == null) {
                    instance = new DataBookPms();
                }
            }
        }
        return instance;
    }
}
