package com.mycompany.app.data.book;

/**
 * In-memory copy of the list of blocked page images (list type 21). ListBookBlock fills items from
 * DbBookBlock_table on every load. Dialogs edit the copy in place, so it matches the table between
 * loads, and the edit dialog checks it for duplicates.
 */
public class DataBookBlock extends DataBookBase {
    private static DataBookBlock instance;

    public static DataBookBlock getInstance() {
        if (instance == null) {
            synchronized (DataBookBlock.class) {
                if (instance == null) {
                    instance = new DataBookBlock();
                }
            }
        }
        return instance;
    }
}
