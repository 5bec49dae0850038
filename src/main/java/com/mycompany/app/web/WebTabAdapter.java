package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.List;

/**
 * Holds the browser's tab entry. A tab keeps its page frame, its saved row in DbBookTab and, as
 * the head of a tab group, the tabs of the group.
 */
public class WebTabAdapter {
    public static class WebTabItem {
        // Row id in DbBookTab.
        public long id;
        public String url;
        public String title;
        public Bitmap icon;
        public long time;
        // Place in the tab list, as saved.
        public int position;
        public boolean deskMode;
        public boolean isSecret;
        public int webMode;
        public int setting;
        // The tab's frame of pages; null until the tab is first shown.
        public WebNestFrame frame;
        // The page state saved when the tab was left.
        public Bundle state;
        // Set when the entry stands for a saved page, not a tab.
        public String pageInfo;
        // Tab group: 0 for a tab in no group.
        public long groupId;
        public String groupTitle;
        public int groupIcon;
        public int groupColor;
        public String groupUrl;
        public int groupIndex;
        public int groupSize;
        public List<WebTabItem> children;
        // Changed since the last save, and moved to another place or group.
        public boolean dirty;
        public boolean moved;
    }
}
