package com.mycompany.app.web;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyTabFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab group's sub bar, shown over the browser when the group's entry on the tab bar is tapped:
 * the group's tabs in a bar of their own. A tap shows a tab, the close button closes it (it can
 * be brought back while tabList still holds its place), a long press takes it out of the group;
 * a tap outside the bar closes the sub bar.
 */
public class WebTabBarSubView extends android.widget.FrameLayout {
    public interface TabBarSubListener {
        void onTabClick(int position);

        void onTabPress(int position, boolean isMenu);

        void onTabChanged(int position, boolean isReset);

        void onTabMenu(View anchor, int xOffset, int yOffset);

        void onSubItemsChanged(int parentPos, List<WebTabAdapter.WebTabItem> subItems);

        void moveSubTab(int groupPos, int childPos);

        void onTabBarClosed();

        void onDismiss();
    }

    public WebViewActivity activity;
    // The group's tabs, and the one shown.
    public List<WebTabAdapter.WebTabItem> tabList = new ArrayList<>();
    public int tabIndex;
    // The tab last closed here and its place, for the undo.
    public WebTabAdapter.WebTabItem deletedItem;
    public int deletedIndex;
    public WebTabBarAdapter tabView;
    public MyTabFrame tabFrame;
    public RecyclerView frameView;
    public boolean colorTheme;
    public int colorBack;
    public int colorIcon;
    public TabBarSubListener listener;
    private TextView countView;
    private LinearLayoutManager layoutManager;
    private WebTabBarSubAdapter.SubBarListener barListener;
    // The group's entry on the tab bar, and the group.
    private int groupPos;
    private long groupId;

    public WebTabBarSubView(WebViewActivity activity) {
        super(activity);
        this.activity = activity;
        View.inflate(activity, R.layout.web_tab_bar_sub, this);
        tabFrame = findViewById(R.id.tab_frame);
        frameView = findViewById(R.id.list_view);
        countView = findViewById(R.id.count_view);
        setOnClickListener(v -> dismiss());
        tabFrame.setOnClickListener(v -> {
        });
        findViewById(R.id.menu_view).setOnClickListener(v -> {
            if (listener != null && tabIndex >= 0 && tabIndex < tabList.size()) {
                listener.onTabMenu(v, -1, activity.tabItems.indexOf(tabList.get(tabIndex)));
            }
        });
    }

    public void setListener(TabBarSubListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the group of the tab at index in tabs: pos is the group's entry on the tab bar, current
     * the browser's tab and subPos the tab's place in the group.
     */
    public void init(ViewGroup parent, int pos, List<WebTabAdapter.WebTabItem> tabs, int current, int index,
                     int subPos, boolean darkMode, int darkColor, int lightColor,
                     WebTabBarSubAdapter.SubBarListener listener) {
        groupPos = pos;
        barListener = listener;
        colorTheme = darkMode;
        colorBack = darkColor;
        colorIcon = lightColor;
        groupId = index >= 0 && index < tabs.size() ? tabs.get(index).groupId : 0;
        loadGroup(tabs);
        // Without a place in the group, the browser's current tab (current) is shown if it is in it.
        tabIndex = subPos >= 0 ? subPos
                : Math.max(current >= 0 && current < tabs.size() ? tabList.indexOf(tabs.get(current)) : 0, 0);
        tabView = new WebTabBarAdapter(getContext(), null, 0, darkMode, 0, 0, new WebTabBarAdapter.TabBarListener() {
            @Override
            public void onTabClick(int i, boolean isClose) {
                closeTab(i);
            }

            @Override
            public void onTabsChanged(List<WebTabAdapter.WebTabItem> items, int i) {
            }

            @Override
            public void onTabLongClick(WebTabBarAdapter.WebTabBarHolder holder, View itemView, int i, int dragPos,
                                       boolean editMenu) {
                if (WebTabBarSubView.this.listener != null) {
                    WebTabBarSubView.this.listener.moveSubTab(groupPos, i);
                }
            }

            @Override
            public void onTabOpen(int at, int i, int sub, boolean group) {
                if (i < 0 || i >= tabList.size()) {
                    return;
                }
                tabIndex = i;
                tabView.selectTab(i);
                if (barListener != null) {
                    barListener.onTabOpen(groupPos, activity.tabItems.indexOf(tabList.get(i)), i, false);
                }
            }
        });
        tabView.grouped = false;
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tabView.layoutManager = layoutManager;
        frameView.setLayoutManager(layoutManager);
        frameView.setAdapter(tabView);
        tabView.setTabList(tabList, tabIndex, colorTheme, colorBack, colorIcon, true);
        updateCount();
        scrollToCurrent();
    }

    private void loadGroup(List<WebTabAdapter.WebTabItem> tabs) {
        tabList.clear();
        if (tabs == null || groupId == 0) {
            return;
        }
        for (WebTabAdapter.WebTabItem item : tabs) {
            if (item.groupId == groupId) {
                tabList.add(item);
            }
        }
    }

    // Closes the group's tab at i in the browser; the sub bar closes with the group's last tab.
    private void closeTab(int i) {
        if (i < 0 || i >= tabList.size()) {
            return;
        }
        WebTabAdapter.WebTabItem item = tabList.get(i);
        int position = activity.tabItems.indexOf(item);
        deletedItem = item;
        deletedIndex = i;
        tabList.remove(i);
        if (i < tabIndex) {
            tabIndex--;
        } else if (tabIndex >= tabList.size()) {
            tabIndex = tabList.size() - 1;
        }
        if (listener != null) {
            listener.onTabPress(position, false);
            listener.onSubItemsChanged(groupPos, new ArrayList<>(tabList));
        }
        if (tabList.isEmpty()) {
            closeView();
            return;
        }
        tabView.setTabList(tabList, tabIndex, colorTheme, colorBack, colorIcon, true);
        updateCount();
    }

    // Reads the group again from the browser's tabs, after they changed.
    public void updateView() {
        if (tabView == null) {
            return;
        }
        loadGroup(activity.tabItems);
        if (tabList.isEmpty()) {
            closeView();
            return;
        }
        int shown = activity.tabItems != null && activity.tabIndex >= 0 && activity.tabIndex < activity.tabItems.size()
                ? tabList.indexOf(activity.tabItems.get(activity.tabIndex)) : -1;
        if (shown >= 0) {
            tabIndex = shown;
        } else if (tabIndex >= tabList.size()) {
            tabIndex = tabList.size() - 1;
        }
        tabView.setTabList(tabList, tabIndex, colorTheme, colorBack, colorIcon, true);
        updateCount();
    }

    public void updateCount() {
        countView.setText(String.valueOf(tabList.size()));
    }

    public void scrollToCurrent() {
        if (layoutManager != null && tabIndex >= 0 && tabIndex < tabList.size()) {
            layoutManager.scrollToPosition(tabIndex);
        }
    }

    // The back key closes the sub bar.
    public void closeView() {
        if (listener != null) {
            listener.onTabBarClosed();
        }
    }

    public void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void release() {
        if (frameView != null) {
            frameView.setAdapter(null);
        }
        tabView = null;
        listener = null;
        barListener = null;
        deletedItem = null;
        tabList.clear();
    }
}
