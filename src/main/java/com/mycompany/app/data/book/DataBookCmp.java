package com.mycompany.app.data.book;

/**
 * In-memory copy of the list of compressed-file bookmarks (list type 16). ListBookCmp fills items
 * from DbBookCmp_table on every load. Dialogs edit the copy in place, so it matches the table
 * between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookCmp extends DataBookBase {
    private static DataBookCmp instance;

    public static DataBookCmp getInstance() {
        if (instance == null) {
            synchronized (DataBookCmp.class) {
                if (instance == null) {
                    instance = new DataBookCmp();
                }
            }
        }
        return instance;
    }
}
