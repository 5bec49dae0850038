package com.mycompany.app.data.book;

/**
 * In-memory copy of the list of sites allowed to run JavaScript (list type 25). ListBookJava fills
 * items from DbBookJava_table on every load. Dialogs edit the copy in place, so it matches the
 * table between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookJava extends DataBookSite {
    private static DataBookJava instance;

    public static DataBookJava getInstance() {
        if (instance == null) {
            synchronized (DataBookJava.class) {
                if (instance == null) {
                    instance = new DataBookJava();
                }
            }
        }
        return instance;
    }
}
