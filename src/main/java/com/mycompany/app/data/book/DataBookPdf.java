package com.mycompany.app.data.book;

/**
 * In-memory copy of the list of pdf bookmarks (list type 15). ListBookPdf fills items from
 * DbBookPdf_table on every load. Dialogs edit the copy in place, so it matches the table between
 * loads, and the edit dialog checks it for duplicates.
 */
public class DataBookPdf extends DataBookBase {
    private static DataBookPdf instance;

    public static DataBookPdf getInstance() {
        if (instance == null) {
            synchronized (DataBookPdf.class) {
                if (instance == null) {
                    instance = new DataBookPdf();
                }
            }
        }
        return instance;
    }
}
