package com.mycompany.app.main;

/**
 * Plain data holders shared by the list screens, their loaders and dialogs. Every field is public
 * and filled by whoever builds the item (list tasks, data loaders, dialogs); unset fields keep
 * the Java defaults.
 */
public class MainItem {

    /**
     * One row of a list: a file, a bookmark-like entry, a search or memo entry. Which fields are
     * meaningful depends on the list type that built it.
     */
    public static class ChildItem {
        // Identity and position
        public long id;
        public int type;
        public int subType;
        public int fileType;
        public int listType;
        public int viewType;
        public int itemType;
        public int itemId;
        public int tabId;
        public int index;
        public int groupIndex;
        public int listIndex;
        public int position;
        public int sourceIndex;
        public int count;
        public int state;
        public int nextPos;

        // Text
        public String title;
        public String name;
        public String path;
        public String url;
        public String text;
        public String info;
        public String source;
        public String pageUrl;
        public String localPath;
        public String filePath;
        public String targetPath;
        public String targetInfo;
        public String infoText;
        public String sizeText;
        public String dateText;

        // Icon
        public String iconPath;
        public int iconRes;
        public int iconColor;

        // Size and times (ms)
        public long fileSize;
        public long dataLength;
        public long date;
        public long startTime;
        public long endTime;

        // Flags
        public boolean isFile;
        public boolean isEnabled;

        // Saved login and site permissions
        public String userName;
        public String password;
        public int pmsAllow;
        public int pmsBlock;
    }

    /**
     * Header of one group of an expandable list. count is the number of children it holds and
     * index the flat index of its first child.
     */
    public static class GroupItem {
        public long id;
        public int viewType;
        public int fileType;
        public int subType;
        public int index;
        public int groupIndex;
        public int count;
        public String title;
        public String name;
        public String path;
    }

    /**
     * Request for one icon or thumbnail load, handed to the image loader in place of the list
     * item. itemId ties the result back to the row that asked for it.
     */
    public static class ViewItem {
        public int type;
        public int viewType;
        public int iconType;
        public int itemId;
        public boolean isIcon;
        public String path;
        public String url;
        public String referer;
        public long fileDate;
    }
}
