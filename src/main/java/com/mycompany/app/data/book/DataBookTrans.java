package com.mycompany.app.data.book;

/**
 * In-memory copy of the list of sites translated automatically (list type 26). ListBookTrans fills
 * items from DbBookTrans_table on every load. Dialogs edit the copy in place, so it matches the
 * table between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookTrans extends DataBookSite {
    private static DataBookTrans instance;

    public static DataBookTrans getInstance() {
        if (instance == null) {
            synchronized (DataBookTrans.class) {
                if (instance == null) {
                    instance = new DataBookTrans();
                }
            }
        }
        return instance;
    }
}
