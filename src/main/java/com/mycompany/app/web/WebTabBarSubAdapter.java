package com.mycompany.app.web;

import java.util.List;

/**
 * Names the listener of a tab group's sub bar: the group's tabs after a change and the tab shown.
 */
public class WebTabBarSubAdapter {
    public interface SubBarListener {
        void onTabsChanged(List<WebTabAdapter.WebTabItem> list, int index);

        void onTabOpen(int subIndex, int childId, int childPos, boolean childGroup);
    }
}
