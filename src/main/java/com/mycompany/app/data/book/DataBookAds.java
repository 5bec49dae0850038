package com.mycompany.app.data.book;

/**
 * In-memory copy of the list of sites allowed to show ads (list type 19). ListBookAds fills items
 * from DbBookAds_table on every load. Dialogs edit the copy in place, so it matches the table
 * between loads, and the edit dialog checks it for duplicates.
 */
public class DataBookAds extends DataBookSite {
    private static DataBookAds instance;

    public static DataBookAds getInstance() {
        if (instance == null) {
            synchronized (DataBookAds.class) {
                if (instance == null) {
                    instance = new DataBookAds();
                }
            }
        }
        return instance;
    }
}
