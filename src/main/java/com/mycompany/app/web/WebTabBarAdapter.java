package com.mycompany.app.web;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.db.book.DbBookTabList;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tab bar: one entry per tab, and one per tab group holding the group's tabs as children.
 * A tap opens a tab (or the group's sub bar), the close button closes it (a group after asking),
 * a long press opens its menu and starts a drag. Moved entries are saved back to the tab list and DbBookTab.
 */
public class WebTabBarAdapter extends RecyclerView.Adapter<WebTabBarAdapter.WebTabBarHolder> {
    // A group's icon choice, as set in the group's editor.
    private static final int[] GROUP_ICONS = {
            R.drawable.outline_folder_white_24, R.drawable.baseline_folder_white_24, R.drawable.outline_tab_black_24
    };

    public interface TabBarListener {
        // The close button: index is the tab's place in the tab list; a group asks to close all
        // its tabs, a plain tab closes.
        void onTabClick(int index, boolean group);

        void onTabsChanged(List<WebTabAdapter.WebTabItem> items, int index);

        void onTabLongClick(WebTabBarHolder holder, View itemView, int index, int dragPos, boolean editMenu);

        // A group's entry opens its sub bar at subPos, its tab shown.
        void onTabOpen(int pos, int index, int subPos, boolean group);
    }

    public static class WebTabBarHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public ImageView closeView;

        public WebTabBarHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon_view);
            titleView = view.findViewById(R.id.title_view);
            closeView = view.findViewById(R.id.close_view);
        }
    }

    public Context context;
    // The bar's entries; a group entry has children.
    public ArrayList<WebTabAdapter.WebTabItem> items = new ArrayList<>();
    // The tab list the entries are built from, and the current tab's place in it.
    public List<WebTabAdapter.WebTabItem> tabList;
    public int position;
    public WebTabAdapter.WebTabItem selectedItem;
    // The child shown of the group whose sub bar is open; -1 for none.
    public int selectedPos = -1;
    public boolean darkMode;
    public boolean secretMode;
    public int barColor;
    public int barBgColor;
    public int iconType;
    public LinearLayoutManager layoutManager;
    // False in a group's sub bar, which lists the group's tabs one by one.
    public boolean grouped = true;
    private final TabBarListener listener;

    // color and bgColor are the bar's colours, as setTabList takes them.
    public WebTabBarAdapter(Context context, List<WebTabAdapter.WebTabItem> list, int index, boolean darkMode,
                            int color, int bgColor, TabBarListener listener) {
        this.context = context;
        this.darkMode = darkMode;
        this.listener = listener;
        setTabList(list, index, darkMode, color, bgColor, false);
    }

    // The art of a group's icon choice; def when the choice is not known.
    public static int getGroupIcon(int icon, int def) {
        return GROUP_ICONS[icon >= 0 && icon < GROUP_ICONS.length ? icon : def];
    }

    // Builds the entries from the tab list, the tabs of a group gathered under one entry.
    public void setTabList(List<WebTabAdapter.WebTabItem> list, int index, boolean darkMode, int color,
                           int bgColor, boolean force) {
        this.darkMode = darkMode;
        if (color != 0) {
            barColor = color;
            barBgColor = bgColor;
        }
        buildItems(list, index);
        if (force || list != null) {
            refresh();
        }
    }

    /**
     * After the tab at removed (its place in the list before) left the list: the bar drops its
     * entry with the remove animation, or redraws when a group only lost one of its tabs.
     */
    public void updateList(List<WebTabAdapter.WebTabItem> list, int index, int removed) {
        int pos = -1;
        int count = 0;
        for (int i = 0; i < items.size() && pos < 0; i++) {
            WebTabAdapter.WebTabItem entry = items.get(i);
            count += entry.children == null ? 1 : entry.children.size();
            if (removed < count) {
                pos = i;
            }
        }
        int size = items.size();
        buildItems(list, index);
        if (pos >= 0 && items.size() < size) {
            notifyItemRemoved(pos);
        } else {
            refresh();
        }
    }

    private void buildItems(List<WebTabAdapter.WebTabItem> list, int index) {
        tabList = list;
        position = index;
        items.clear();
        if (list != null) {
            for (WebTabAdapter.WebTabItem item : list) {
                if (item.groupId == 0 || !grouped) {
                    items.add(item);
                    continue;
                }
                WebTabAdapter.WebTabItem group = findGroup(item.groupId);
                if (group == null) {
                    group = new WebTabAdapter.WebTabItem();
                    group.groupId = item.groupId;
                    group.groupTitle = item.groupTitle;
                    group.groupIcon = item.groupIcon;
                    group.groupColor = item.groupColor;
                    group.children = new ArrayList<>();
                    items.add(group);
                }
                group.children.add(item);
            }
        }
        selectedItem = list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private WebTabAdapter.WebTabItem findGroup(long groupId) {
        for (WebTabAdapter.WebTabItem entry : items) {
            if (entry.children != null && entry.groupId == groupId) {
                return entry;
            }
        }
        return null;
    }

    public WebTabAdapter.WebTabItem getItem(int pos) {
        if (pos < 0 || pos >= items.size()) {
            return null;
        }
        return items.get(pos);
    }

    // The tab of the tab list with this row id.
    public WebTabAdapter.WebTabItem findItem(long id) {
        if (tabList != null) {
            for (WebTabAdapter.WebTabItem item : tabList) {
                if (item.id == id) {
                    return item;
                }
            }
        }
        return null;
    }

    public String getUrl(int index) {
        if (tabList == null || index < 0 || index >= tabList.size()) {
            return null;
        }
        return tabList.get(index).url;
    }

    // The tab's place in the tab list.
    public int getPageId(WebTabAdapter.WebTabItem item) {
        return tabList == null ? -1 : tabList.indexOf(item);
    }

    // The entry showing the tab at index: the tab's own or its group's.
    public int getPosition(int index) {
        if (tabList == null || index < 0 || index >= tabList.size()) {
            return RecyclerView.NO_POSITION;
        }
        WebTabAdapter.WebTabItem tab = tabList.get(index);
        for (int i = 0; i < items.size(); i++) {
            WebTabAdapter.WebTabItem entry = items.get(i);
            if (entry == tab || (entry.children != null && entry.children.contains(tab))) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public void selectTab(int index) {
        position = index;
        selectedItem = tabList != null && index >= 0 && index < tabList.size() ? tabList.get(index) : null;
        refreshSelection();
        scrollToSelected();
    }

    public void scrollToSelected() {
        int pos = getPosition(position);
        if (layoutManager != null && pos != RecyclerView.NO_POSITION) {
            layoutManager.scrollToPosition(pos);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, items.size());
    }

    // Redraws the entry of the tab at index.
    public void refreshItem(int index) {
        int pos = getPosition(index);
        if (pos != RecyclerView.NO_POSITION) {
            notifyItemChanged(pos);
        }
    }

    public boolean moveItem(int from, int to) {
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return false;
        }
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
        return true;
    }

    /**
     * Writes the entries' order and groups back as the tab list: places and group ids that
     * changed go to DbBookTab, and the listener gets the new list with the current tab's place.
     * notify also redraws the bar.
     */
    public void saveTabs(boolean notify) {
        List<WebTabAdapter.WebTabItem> list = new ArrayList<>();
        for (WebTabAdapter.WebTabItem entry : items) {
            if (entry.children == null) {
                if (grouped) {
                    setGroup(entry, 0);
                }
                list.add(entry);
                continue;
            }
            if (entry.groupId == 0) {
                entry.groupId = System.currentTimeMillis();
            }
            for (WebTabAdapter.WebTabItem child : entry.children) {
                setGroup(child, entry.groupId);
                list.add(child);
            }
        }
        List<WebTabAdapter.WebTabItem> moved = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            WebTabAdapter.WebTabItem item = list.get(i);
            if (item.position != i) {
                item.position = i;
                WebTabAdapter.WebTabItem dbItem = new WebTabAdapter.WebTabItem();
                dbItem.id = item.id;
                dbItem.position = i;
                moved.add(dbItem);
            }
            item.dirty = false;
            item.moved = false;
        }
        if (!moved.isEmpty()) {
            DbBookTabList.updatePositions(context, moved);
        }
        int index = selectedItem != null ? list.indexOf(selectedItem) : -1;
        tabList = list;
        position = index < 0 ? 0 : index;
        if (listener != null) {
            listener.onTabsChanged(list, position);
        }
        if (notify) {
            refresh();
        }
    }

    private void setGroup(WebTabAdapter.WebTabItem item, long groupId) {
        if (item.groupId != groupId) {
            item.groupId = groupId;
            DbBookTab.updateGroupId(context, item.id, groupId);
        }
    }

    public void release() {
        items.clear();
        tabList = null;
        selectedItem = null;
        layoutManager = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public WebTabBarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WebTabBarHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.web_tab_bar_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final WebTabBarHolder holder, int pos) {
        final WebTabAdapter.WebTabItem entry = items.get(pos);
        final boolean group = entry.children != null;
        boolean selected = group ? entry.children.contains(selectedItem) : entry == selectedItem;
        String title;
        if (group) {
            title = TextUtils.isEmpty(entry.groupTitle) ? context.getString(R.string.group_title) : entry.groupTitle;
            holder.iconView.setImageResource(getGroupIcon(entry.groupIcon, 0));
        } else {
            title = TextUtils.isEmpty(entry.title) ? entry.url : entry.title;
            if (entry.icon != null) {
                holder.iconView.setImageBitmap(entry.icon);
            } else {
                holder.iconView.setImageResource(R.drawable.outline_tab_black_24);
            }
        }
        holder.titleView.setText(title);
        boolean dark = darkMode || secretMode || iconType != 0;
        holder.titleView.setTextColor(dark ? MainApp.DARK_TEXT : 0xFF000000);
        holder.closeView.setImageResource(dark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24);
        int color = barColor != 0 ? barBgColor : (darkMode ? MainApp.nightColor : MainApp.iconBackColor);
        holder.itemView.setBackgroundColor(selected ? color : 0);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            if (listener == null || at == RecyclerView.NO_POSITION) {
                return;
            }
            if (group) {
                int subPos = entry.children.indexOf(selectedItem);
                WebTabAdapter.WebTabItem shown = entry.children.get(subPos < 0 ? 0 : subPos);
                listener.onTabOpen(at, getPageId(shown), subPos, true);
            } else {
                listener.onTabOpen(at, getPageId(entry), -1, false);
            }
        });
        holder.closeView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTabClick(getPageId(group ? entry.children.get(0) : entry), group);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            if (listener == null || at == RecyclerView.NO_POSITION) {
                return false;
            }
            listener.onTabLongClick(holder, v, getPageId(group ? entry.children.get(0) : entry), at, group);
            return true;
        });
    }
}
