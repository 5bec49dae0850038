package com.mycompany.app.data.book;

/**
 * In-memory copy of the list of sites with gestures (list type 24). ListBookGesture fills items
 * from DbBookGesture_table on every load. Dialogs edit the copy in place, so it matches the table
 * between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookGesture extends DataBookSite {
    private static DataBookGesture instance;

    public static DataBookGesture getInstance() {
        if (instance == null) {
            synchronized (DataBookGesture.class) {
                if (instance == null) {
                    instance = new DataBookGesture();
                }
            }
        }
        return instance;
    }
}
