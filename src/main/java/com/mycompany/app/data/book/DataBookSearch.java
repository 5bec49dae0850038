package com.mycompany.app.data.book;

/**
 * In-memory copy of the list of search engines (list type 31). ListBookSearch fills items from
 * DbBookSearch_table on every load. Dialogs edit the copy in place, so it matches the table
 * between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookSearch extends DataBookBase {
    private static DataBookSearch instance;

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

}
