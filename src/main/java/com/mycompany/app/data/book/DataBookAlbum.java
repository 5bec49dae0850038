package com.mycompany.app.data.book;

/**
 * In-memory copy of the list of album bookmarks (list type 14). ListBookAlbum fills items from
 * DbBookAlbum_table on every load. Dialogs edit the copy in place, so it matches the table between
 * loads, and the edit dialog checks it for duplicates.
 */
public class DataBookAlbum extends DataBookBase {
    private static DataBookAlbum instance;

    public static DataBookAlbum getInstance() {
        if (instance == null) {
            synchronized (DataBookAlbum.class) {
                if (instance == null) {
                    instance = new DataBookAlbum();
                }
            }
        }
        return instance;
    }
}
