package com.mycompany.app.data;

import com.mycompany.app.main.MainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory cache of the album (image) files found in the download folder (list type 1). ListTaskAlbum
 * scans the folder when the cache is empty or a reload is asked for, and keeps the result here.
 */
public class DataAlbum {
    private static DataAlbum instance;

    // Files of the last scan, null until the folder was scanned.
    public List<MainItem.ChildItem> items;
    // Folder the items were scanned from.
    public String folder;
    // Find bar state of the list screen. findText is the lowercased filter text.
    public boolean findMode;
    public String findText;

    public static DataAlbum getInstance() {
        if (instance == null) {
            synchronized (DataAlbum.class) {
                if (instance == null) {
                    instance = new DataAlbum();
                }
            }
        }
        return instance;
    }

    public synchronized void startFind() {
        findMode = true;
    }

    /**
     * Leaves find mode. The find text is kept for the next find unless clearText is set.
     */
    public synchronized void endFind(boolean clearText) {
        findMode = false;
        if (clearText) {
            findText = null;
        }
    }

    /**
     * Copy of the cached files of this folder, or null when it has to be scanned.
     */
    public synchronized List<MainItem.ChildItem> getItems(String path) {
        if (items == null || (folder == null ? path != null : !folder.equals(path))) {
            return null;
        }
        return new ArrayList<>(items);
    }

    /**
     * Stores the files a scan of this folder found.
     */
    public synchronized void setItems(String path, List<MainItem.ChildItem> list) {
        folder = path;
        items = list == null ? null : new ArrayList<>(list);
    }

    /**
     * Drops the cached files at path, or under it when path is a folder.
     */
    public synchronized void removePath(String path) {
        items = DataUtil.removePath(items, path);
    }

    /**
     * Drops the cached rows and folder, so the next load reads them again.
     */
    public synchronized void clear() {
        items = null;
        folder = null;
    }
}
