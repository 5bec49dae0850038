/*
 * Maps the positions of an expandable list view onto one flat child list and draws its rows. Group
 * rows read GroupItem.index and count to find their children, and child rows record their flat
 * index in ChildHolder.dataIndex. Selection state sits in three arrays and a counter that the
 * check methods keep in step. After a change, the visible rows are rebound in place. Thumbnails
 * come from the loader's cache when present. Otherwise a placeholder is shown and the loader is
 * asked, and its callback re-checks which item the row now shows before it sets the bitmap.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyListChild;
import com.mycompany.app.view.MyRoundImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the expandable list screens. The children of all groups live in one flat childList;
 * each group names its first child (GroupItem.index) and how many it holds (GroupItem.count).
 * Positions handed in and out (setItemChecked, getChildItem, setSelectedItem, the more listener)
 * are indexes into childList. In selection mode childChecks holds one flag per child,
 * groupCounts the checked children per group and groupChecks whether a group is fully checked.
 */
public class MainListAdapter extends BaseExpandableListAdapter {

    /**
     * More button of a row. onMore gets the view and the child index (or the group position for
     * a group row); the other calls are optional.
     */
    public interface ListMoreListener {
        /**
         * For child rows this is called only outside edit mode. For group rows it is called
         * whenever the button is tapped, and bindGroup hides that button in edit mode.
         */
        void onMore(View view, int position);

        default void onItemAction(int position) {
        }

        default void onGroupMoreClick(View view, int position) {
        }

        default void onItemResume(ChildHolder holder, MainItem.ChildItem item) {
        }
    }

    /**
     * Check button of a group row, with the group position.
     */
    public interface ListRectListener {
        /**
         * The position is read from the check button's tag, which bindGroup sets to the group
         * position on every bind.
         */
        void onCheck(int position);
    }

    /**
     * A child's check state changed through its own row.
     */
    public interface ListItemListener {
        /**
         * Called after a tap flips a child in toggleChild and after reloadItems rebuilds the list,
         * so the owner can refresh counts or menus.
         */
        void onItemChanged();
    }

    /**
     * Reports the group pinned above the list, -1 for none.
     */
    public interface ListHeadListener {
        int getHeadSize();
    }

    /**
     * Set as the tag of a group row view. groupPosition is rewritten on every bind, so
     * refreshVisible can rebind a recycled header without knowing its position.
     */
    public static class GroupHolder {
        public int groupPosition;
        public View iconLayout;
        public MyRoundImage itemBack;
        public MyButtonCheck itemIcon;
        public View textLayout;
        public TextView itemName;
        public TextView itemSize;
        public View buttonLayout;
        public MyButtonImage itemMore;
        public MyButtonCheck itemCheck;
    }

    /**
     * Set as the tag of the child row and of its icon view. dataIndex is the childList index the
     * row currently shows, or -1, and is recomputed on every getChildView.
     */
    public static class ChildHolder {
        public int groupPosition;
        public int childPosition;
        public int dataIndex;
        public MyListChild childView;
        public MyRoundImage itemIcon;
        public TextView itemName;
        public TextView itemInfo;
        public View moreFrame;
        public MyButtonImage itemMore;
        public MyButtonCheck itemCheck;
    }

    public Context context;
    public ExpandableListView listView;
    public int listType;
    public MainListLoader loader;
    public List<MainItem.GroupItem> groupList;
    public List<MainItem.ChildItem> childList;
    public List<String> nameList;
    /**
     * groupChecks, groupCounts and childChecks may be null outside selection mode, and every check
     * method returns early when they are.
     */
    public boolean[] groupChecks;
    public int[] groupCounts;
    public boolean[] childChecks;
    /**
     * Number of true entries in childChecks. It is kept by adding or subtracting one per real
     * change, so it is right only while every change goes through the methods below.
     */
    public int checkedCount;
    public int sortOrder;
    /**
     * childList index drawn in the accent colour, or -1 for none.
     */
    public int selectedIndex;
    public int pendingIndex;
    /**
     * Children with a lower index can never be checked or show a check button. It stays 0 unless
     * the owner sets it.
     */
    public int startIndex;
    public String title;
    /**
     * Selection mode: rows show check controls and hide their more buttons.
     */
    public boolean editMode;
    public boolean findMode;
    public boolean groupClicked;
    public boolean autoExpand;
    public boolean isPicker;
    public ListMoreListener moreListener;
    public ListRectListener rectListener;
    public ListItemListener itemListener;

    /**
     * The config's lists and arrays are assigned by reference, so the adapter and the config share
     * the same objects.
     */
    public MainListAdapter(Context context, ExpandableListView listView, ListTask.ListTaskConfig config) {
        this.context = context;
        this.listView = listView;
        this.listType = config.type;
        this.isPicker = config.recursive;
        this.groupList = config.groups;
        this.childList = config.children;
        this.nameList = config.names;
        this.groupChecks = config.checkedFlags;
        this.groupCounts = config.positions;
        this.childChecks = config.selectedFlags;
        this.checkedCount = config.depth;
        this.sortOrder = config.sortOrder;
        MainItem.ChildItem item = config.childItem;
        // The selected child comes from config.childItem's index, and is -1 when the config names
        // none.
        this.selectedIndex = item != null ? item.index : -1;
        this.pendingIndex = -1;
        this.title = config.title;
        this.autoExpand = true;
        this.loader = new MainListLoader(context, false, new MainListLoader.ListLoadListener() {
            @Override
            public void onLoadStart(MainItem.ChildItem item, View view) {
            }

            @Override
            public void onLoadComplete(MainItem.ChildItem item, View view, Bitmap bitmap) {
                // The icon is tagged with its row holder. A row recycled for another item keeps
                // its own icon.
                if (view == null || !(view.getTag() instanceof ChildHolder)) {
                    return;
                }
                ChildHolder holder = (ChildHolder) view.getTag();
                // dataIndex reflects the row's binding at callback time, so a row reused for
                // another child yields that child here and the path test below rejects the stale
                // bitmap.
                MainItem.ChildItem rowItem = getChildItem(holder.dataIndex);
                if (rowItem == null || holder.itemIcon == null || item.path == null
                        || !item.path.equals(getIconPath(rowItem))) {
                    return;
                }
                holder.itemIcon.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public int getGroupCount() {
        return groupList != null ? groupList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        MainItem.GroupItem group = getGroup(groupPosition);
        if (group == null || childList == null) {
            return 0;
        }
        // Clamps the group to the list's end. With index 8, count 5 and 10 children, min(5, 2)
        // gives 2. An index past the end gives a negative count, which the next line turns into 0.
        int count = Math.min(group.count, childList.size() - group.index);
        return Math.max(count, 0);
    }

    @Override
    public MainItem.GroupItem getGroup(int groupPosition) {
        if (groupList == null || groupPosition < 0 || groupPosition >= groupList.size()) {
            return null;
        }
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(getDataIndex(groupPosition, childPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, not item identities, which is why hasStableIds returns false:
        // reloadItems can shift which child sits at an id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its flat childList index, or -1 when the position is out of range.
        return getDataIndex(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Index in childList of a group's child, -1 when there is none.
     */
    public int getDataIndex(int groupPosition, int childPosition) {
        MainItem.GroupItem group = getGroup(groupPosition);
        // Checks against the clamped count, so a position past the list's end gives -1 even if
        // group.count is larger.
        if (group == null || childPosition < 0 || childPosition >= getChildrenCount(groupPosition)) {
            return -1;
        }
        // A group starting at index 4 maps its child 2 to childList index 6.
        return group.index + childPosition;
    }

    public MainItem.ChildItem getChildItem(int index) {
        if (childList == null || index < 0 || index >= childList.size()) {
            return null;
        }
        return childList.get(index);
    }

    /**
     * Number of children over all groups.
     */
    public int getTotalCount() {
        return childList != null ? childList.size() : 0;
    }

    /**
     * Children of one group, as a new list. Null when the group does not exist.
     */
    public List<MainItem.ChildItem> getChildList(int groupPosition) {
        MainItem.GroupItem group = getGroup(groupPosition);
        if (group == null || childList == null) {
            return null;
        }
        int count = getChildrenCount(groupPosition);
        // Copies the range into a new ArrayList, so the caller can change the result without
        // touching childList.
        return new ArrayList<>(childList.subList(group.index, group.index + count));
    }

    /**
     * Group holding a child index, -1 when none does.
     */
    public int getGroupOf(int index) {
        if (groupList == null || index < 0) {
            return -1;
        }
        int size = groupList.size();
        for (int i = 0; i < size; i++) {
            MainItem.GroupItem group = groupList.get(i);
            // Returns the first group whose raw range holds the index. With groups at index 0
            // count 3 and index 3 count 2, index 4 gives group 1.
            if (group != null && index >= group.index && index < group.index + group.count) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Row of the list view that shows a child: the child's own row when its group is open, else
     * its group's row. -1 for an unknown index.
     */
    public int getFlatPosition(int index) {
        int group = getGroupOf(index);
        if (group == -1 || listView == null) {
            return -1;
        }
        long packed;
        // A child of a closed group has no row of its own, so the group row is used instead.
        if (listView.isGroupExpanded(group)) {
            // The child position inside the group is the flat index less the group's start: index
            // 6 in a group starting at 4 is child 2.
            packed = ExpandableListView.getPackedPositionForChild(group, index - groupList.get(group).index);
        } else {
            packed = ExpandableListView.getPackedPositionForGroup(group);
        }
        return listView.getFlatListPosition(packed);
    }

    /**
     * Child index shown at a row of the list view (a flat position, as item clicks report it).
     * -1 for a group, header or footer row.
     */
    public int getIndexAt(int flatPosition) {
        if (listView == null) {
            return -1;
        }
        long packed = listView.getExpandableListPosition(flatPosition);
        // Group, header and footer rows are not of the child type and give -1.
        if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            return -1;
        }
        return getDataIndex(ExpandableListView.getPackedPositionGroup(packed),
                ExpandableListView.getPackedPositionChild(packed));
    }

    /**
     * Children that can be checked: all from startIndex on.
     */
    public int getCheckableCount() {
        if (childList == null) {
            return 0;
        }
        // With 10 children and startIndex 2, eight can be checked. The max stops a startIndex past
        // the end from giving a negative count.
        return Math.max(childList.size() - startIndex, 0);
    }

    public boolean isAllChecked() {
        // Requiring at least one check keeps an empty list from counting as all checked.
        return checkedCount > 0 && checkedCount >= getCheckableCount();
    }

    public boolean isGroupChecked(int groupPosition) {
        return groupChecks != null && groupPosition >= 0 && groupPosition < groupChecks.length
                && groupChecks[groupPosition];
    }

    public boolean isItemChecked(int index) {
        return childChecks != null && index >= 0 && index < childChecks.length && childChecks[index];
    }

    /**
     * Checked children in list order. Empty outside selection mode.
     */
    public List<MainItem.ChildItem> getCheckedItems() {
        List<MainItem.ChildItem> list = new ArrayList<>();
        if (childChecks == null || childList == null) {
            return list;
        }
        // Uses the shorter length in case the flag array and the list differ in size.
        int size = Math.min(childChecks.length, childList.size());
        for (int i = 0; i < size; i++) {
            if (childChecks[i]) {
                list.add(childList.get(i));
            }
        }
        return list;
    }

    /**
     * Checks or clears one child and keeps its group's count and flag in step. Outside selection
     * mode, or for an index out of range, nothing changes.
     */
    public void setItemChecked(int index, boolean checked) {
        // Indexes below startIndex are refused, the same as out of range.
        if (childChecks == null || index < startIndex || index >= childChecks.length) {
            return;
        }
        // Setting the state a child already has returns here, so a repeated call cannot count the
        // child twice in checkedCount or groupCounts.
        if (childChecks[index] == checked) {
            return;
        }
        childChecks[index] = checked;
        checkedCount += checked ? 1 : -1;
        int group = getGroupOf(index);
        if (group != -1) {
            updateGroupCheck(group, checked ? 1 : -1);
        }
        // Rebinds the visible rows in place, so both the child's check and its group header's
        // check update without a full relayout.
        refreshVisible();
    }

    /**
     * Checks or clears every child of a group.
     */
    public void setGroupChecked(int groupPosition, boolean checked) {
        MainItem.GroupItem group = getGroup(groupPosition);
        if (group == null || childChecks == null) {
            return;
        }
        int end = Math.min(group.index + group.count, childChecks.length);
        // Starts at startIndex when the group begins earlier, so children below it keep their
        // state. Each real change adjusts the counter and the group count by one.
        for (int i = Math.max(group.index, startIndex); i < end; i++) {
            if (childChecks[i] != checked) {
                childChecks[i] = checked;
                checkedCount += checked ? 1 : -1;
                updateGroupCheck(groupPosition, checked ? 1 : -1);
            }
        }
        // An empty group still shows the check that was asked for.
        if (groupChecks != null && groupPosition < groupChecks.length && group.count == 0) {
            groupChecks[groupPosition] = checked;
        }
        refreshVisible();
    }

    public void setAllChecked(boolean checked) {
        if (childChecks != null) {
            int count = 0;
            for (int i = 0; i < childChecks.length; i++) {
                // Children below startIndex are always cleared, even when checking all.
                boolean value = checked && i >= startIndex;
                childChecks[i] = value;
                if (value) {
                    count++;
                }
            }
            checkedCount = count;
            if (groupList != null) {
                int size = groupList.size();
                for (int i = 0; i < size; i++) {
                    if (groupCounts != null && i < groupCounts.length) {
                        // Every group is reset first, so clearing all leaves each count at 0 and
                        // each flag false.
                        groupCounts[i] = 0;
                    }
                    if (groupChecks != null && i < groupChecks.length) {
                        groupChecks[i] = false;
                    }
                    MainItem.GroupItem group = groupList.get(i);
                    if (checked && group != null) {
                        int end = Math.min(group.index + group.count, childChecks.length);
                        int groupCount = 0;
                        // Recounts the group's checked children from the flags just written,
                        // instead of adding deltas.
                        for (int j = Math.max(group.index, 0); j < end; j++) {
                            if (childChecks[j]) {
                                groupCount++;
                            }
                        }
                        if (groupCounts != null && i < groupCounts.length) {
                            groupCounts[i] = groupCount;
                        }
                        if (groupChecks != null && i < groupChecks.length) {
                            // A group is flagged only when all of its children are checked. With
                            // index 0, count 3 and startIndex 1, only two can be checked, so 2
                            // never equals 3 and the flag stays false.
                            groupChecks[i] = groupCount > 0 && groupCount == group.count;
                        }
                    }
                }
            }
        }
        refreshVisible();
    }

    private void updateGroupCheck(int groupPosition, int delta) {
        if (groupCounts == null || groupPosition >= groupCounts.length) {
            return;
        }
        // Clamped at 0, so an extra decrement cannot make the count negative.
        groupCounts[groupPosition] = Math.max(groupCounts[groupPosition] + delta, 0);
        if (groupChecks != null && groupPosition < groupChecks.length) {
            MainItem.GroupItem group = groupList.get(groupPosition);
            // An empty group never becomes checked here, which is why setGroupChecked sets the
            // flag of an empty group itself.
            groupChecks[groupPosition] = group != null && group.count > 0
                    && groupCounts[groupPosition] >= group.count;
        }
    }

    /**
     * Marks the selected child. The row is redrawn at once.
     */
    public void setSelectedItem(int index, boolean animate) {
        // Rebinding the visible rows recolours the old and new selected rows and the headers of
        // their groups.
        selectedIndex = index;
        refreshVisible();
    }

    public void setFindMode(boolean findMode) {
        if (this.findMode == findMode) {
            return;
        }
        this.findMode = findMode;
        // A full notify relays out the list, unlike refreshVisible, and is skipped when the mode
        // does not change.
        notifyDataSetChanged();
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    /**
     * Rebinds the visible row of one child, if it is on screen.
     */
    public void refreshItem(int index) {
        if (listView == null) {
            return;
        }
        // Only rows on screen are children of the list view. Off-screen rows are bound by
        // getChildView when they scroll in.
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View row = listView.getChildAt(i);
            Object tag = row != null ? row.getTag() : null;
            if (tag instanceof ChildHolder && ((ChildHolder) tag).dataIndex == index) {
                MainItem.ChildItem item = getChildItem(index);
                if (item != null) {
                    updateChildView((ChildHolder) tag, item);
                }
            }
        }
    }

    /**
     * Rebinds every visible row in place, without a new layout pass.
     */
    private void refreshVisible() {
        if (listView == null) {
            // Without a list view there are no rows to walk, so the adapter falls back to a full
            // notify.
            notifyDataSetChanged();
            return;
        }
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View row = listView.getChildAt(i);
            Object tag = row != null ? row.getTag() : null;
            if (tag instanceof ChildHolder) {
                ChildHolder holder = (ChildHolder) tag;
                MainItem.ChildItem item = getChildItem(holder.dataIndex);
                if (item != null) {
                    updateChildView(holder, item);
                }
            } else if (tag instanceof GroupHolder) {
                GroupHolder holder = (GroupHolder) tag;
                bindGroup(holder, getGroup(holder.groupPosition));
            }
        }
    }

    /**
     * Drops children whose local file no longer exists, after files were deleted or renamed
     * outside the list, and moves the groups' ranges to match. A bookmark folder's path (type 17)
     * is no file.
     */
    public void reloadItems() {
        if (childList == null) {
            return;
        }
        List<MainItem.ChildItem> kept = new ArrayList<>();
        int size = childList.size();
        // removedBefore[i] counts the children dropped at indexes below i, with one extra slot for
        // the list's end.
        int[] removedBefore = new int[size + 1];
        int removed = 0;
        for (int i = 0; i < size; i++) {
            removedBefore[i] = removed;
            MainItem.ChildItem item = childList.get(i);
            // Type 17 lists skip the file test, so they never lose children here.
            if (item != null && listType != 17 && isMissingFile(item.path)) {
                removed++;
            } else {
                kept.add(item);
            }
        }
        removedBefore[size] = removed;
        if (removed > 0) {
            if (groupList != null) {
                for (MainItem.GroupItem group : groupList) {
                    if (group == null) {
                        continue;
                    }
                    int start = Math.min(Math.max(group.index, 0), size);
                    int end = Math.min(Math.max(group.index + group.count, start), size);
                    // A group's new count drops by the removed children inside its range, and its
                    // start moves back by those removed before it. With children 0 to 5, indexes 1
                    // and 4 removed and a group at 3 with count 3, removedBefore is 0,0,1,1,1,2,2,
                    // giving count 3 - (2 - 1) = 2 and index 3 - 1 = 2.
                    group.count -= removedBefore[end] - removedBefore[start];
                    group.index = start - removedBefore[start];
                }
            }
            childList = kept;
            if (editMode) {
                // The old flags index the old positions, so in edit mode fresh, all-clear arrays
                // of the new sizes replace them.
                groupChecks = new boolean[getGroupCount()];
                groupCounts = new int[getGroupCount()];
                childChecks = new boolean[kept.size()];
            }
            // The counter and the selection refer to old indexes, so both are reset whenever
            // anything was removed.
            checkedCount = 0;
            selectedIndex = -1;
        }
        notifyDataSetChanged();
        if (itemListener != null) {
            itemListener.onItemChanged();
        }
    }

    private static boolean isMissingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only absolute paths and file URIs are tested. Empty paths and any other scheme never
        // count as missing.
        if (path.startsWith("/")) {
            return !new File(path).exists();
        }
        if (path.startsWith("file://")) {
            String filePath = Uri.parse(path).getPath();
            return filePath != null && !new File(filePath).exists();
        }
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Only a view already tagged with a GroupHolder is reused, because child rows use another
        // layout. Anything else gets a freshly inflated row.
        if (convertView == null || !(convertView.getTag() instanceof GroupHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_group, parent,
                    false);
            holder = new GroupHolder();
            holder.iconLayout = convertView.findViewById(R.id.icon_layout);
            holder.itemBack = convertView.findViewById(R.id.item_back);
            holder.itemIcon = convertView.findViewById(R.id.item_icon);
            holder.textLayout = convertView.findViewById(R.id.text_layout);
            holder.itemName = convertView.findViewById(R.id.item_name);
            holder.itemSize = convertView.findViewById(R.id.item_size);
            holder.buttonLayout = convertView.findViewById(R.id.button_layout);
            holder.itemMore = convertView.findViewById(R.id.item_more);
            holder.itemCheck = convertView.findViewById(R.id.item_check);
            // The click listeners are set once per inflated row and read the position from the
            // button's tag at click time, so a recycled row reports the group it shows now.
            holder.itemMore.setOnClickListener(v -> {
                Object tag = v.getTag();
                if (moreListener != null && tag instanceof Integer) {
                    moreListener.onMore(v, (Integer) tag);
                }
            });
            holder.itemCheck.setOnClickListener(v -> {
                Object tag = v.getTag();
                if (rectListener != null && tag instanceof Integer) {
                    rectListener.onCheck((Integer) tag);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Must be set before bindGroup, which reads holder.groupPosition for the checked state and
        // the button tags.
        holder.groupPosition = groupPosition;
        bindGroup(holder, getGroup(groupPosition));
        return convertView;
    }

    private void bindGroup(GroupHolder holder, MainItem.GroupItem group) {
        boolean dark = MainApp.nightMode;
        // Groups without a title (view type 1) are only containers and show nothing.
        if (group == null || group.viewType == 1 || TextUtils.isEmpty(group.title)) {
            holder.iconLayout.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.GONE);
            return;
        }
        boolean checked = isGroupChecked(holder.groupPosition);
        holder.textLayout.setVisibility(View.VISIBLE);
        holder.textLayout.setBackgroundResource(dark ? R.drawable.selector_list_back_black
                : R.drawable.selector_list_back_gray);
        holder.textLayout.setActivated(checked);
        holder.iconLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // A checked group swaps its icon for the itemBack image. INVISIBLE keeps both in place, so
        // the layout does not shift.
        holder.itemIcon.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
        holder.itemBack.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        holder.itemName.setText(group.title);
        holder.itemName.setSingleLine(PrefUtil.getSingle(listType));
        // A header takes the accent colour when the selected child lies in its group and the
        // list's option is on.
        int selectedGroup = getGroupOf(selectedIndex);
        if (holder.groupPosition == selectedGroup && PrefUtil.getOptionDefault(listType)) {
            holder.itemName.setTextColor(MainApp.accentColor);
        } else {
            holder.itemName.setTextColor(dark ? MainApp.DARK_TEXT : Color.BLACK);
        }
        if (PrefUtil.getDetail(listType)) {
            // A count above 1 uses R.string.items, and a count of 0 or 1 uses R.string.item.
            holder.itemSize.setText(group.count
                    + context.getString(group.count > 1 ? R.string.items : R.string.item));
            holder.itemSize.setTextColor(dark ? MainApp.DARK_TEXT : MainApp.lightNormalColor);
            holder.itemSize.setVisibility(View.VISIBLE);
        } else {
            holder.itemSize.setVisibility(View.GONE);
        }
        holder.itemMore.setImageResource(dark ? R.drawable.outline_more_vert_dark_24
                : R.drawable.outline_more_vert_black_24);
        holder.itemMore.setTag(holder.groupPosition);
        holder.itemCheck.setTag(holder.groupPosition);
        // With neither listener the whole button area is hidden and neither button is shown.
        if (moreListener == null && rectListener == null) {
            holder.buttonLayout.setVisibility(View.GONE);
            return;
        }
        holder.buttonLayout.setVisibility(View.VISIBLE);
        holder.itemMore.setVisibility(moreListener != null && !editMode ? View.VISIBLE : View.GONE);
        if (rectListener != null && editMode) {
            holder.itemCheck.setVisibility(View.VISIBLE);
            holder.itemCheck.setCheck(checked, false);
        } else {
            holder.itemCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildHolder holder;
        // Only a view already tagged with a ChildHolder is reused. Group rows carry a GroupHolder
        // and are never bound as children.
        if (convertView == null || !(convertView.getTag() instanceof ChildHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_child, parent,
                    false);
            holder = new ChildHolder();
            holder.childView = (MyListChild) convertView;
            holder.itemIcon = convertView.findViewById(R.id.item_icon);
            holder.itemName = convertView.findViewById(R.id.item_name);
            holder.itemInfo = convertView.findViewById(R.id.item_info);
            holder.moreFrame = convertView.findViewById(R.id.more_frame);
            holder.itemMore = convertView.findViewById(R.id.item_more);
            holder.itemCheck = convertView.findViewById(R.id.item_check);
            // The listeners capture the holder, not a position, and read dataIndex when tapped, so
            // recycled rows act on the child they show now.
            final ChildHolder rowHolder = holder;
            holder.itemMore.setOnClickListener(v -> {
                if (moreListener != null && !editMode) {
                    moreListener.onMore(v, rowHolder.dataIndex);
                }
            });
            holder.itemCheck.setOnClickListener(v -> toggleChild(rowHolder));
            holder.itemIcon.setOnClickListener(v -> toggleChild(rowHolder));
            // Setting a click listener makes an Android view clickable, so the icon is turned back
            // off here. updateChildView makes it clickable only in edit mode.
            holder.itemIcon.setClickable(false);
            convertView.setTag(holder);
            // The icon view carries the holder so the loader's callback, which gets only the view,
            // can find the row.
            holder.itemIcon.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.groupPosition = groupPosition;
        holder.childPosition = childPosition;
        // An out-of-range position gives -1 and no item, so the row keeps its previous contents.
        holder.dataIndex = getDataIndex(groupPosition, childPosition);
        MainItem.ChildItem item = getChildItem(holder.dataIndex);
        if (item != null) {
            updateChildView(holder, item);
        }
        return convertView;
    }

    /**
     * In selection mode a tap on the row's check or icon flips that child.
     */
    private void toggleChild(ChildHolder holder) {
        if (!editMode || childChecks == null) {
            return;
        }
        // Goes through setItemChecked, so the counters stay in step and rows below startIndex are
        // ignored.
        setItemChecked(holder.dataIndex, !isItemChecked(holder.dataIndex));
        if (itemListener != null) {
            itemListener.onItemChanged();
        }
    }

    /**
     * Binds one child row: name, info line, icon or thumbnail, and the more and check controls
     * for the current mode.
     */
    public void updateChildView(ChildHolder holder, MainItem.ChildItem item) {
        boolean dark = MainApp.nightMode;
        boolean checked = isItemChecked(holder.dataIndex);
        // Checked rows are drawn activated only in edit mode. Leftover flags do not highlight rows
        // outside it.
        holder.childView.setActivated(editMode && checked);
        holder.childView.setBackgroundResource(dark ? R.drawable.selector_normal_dark
                : R.drawable.selector_normal);

        // The shown name falls back from title to name, and then to path when both are empty.
        String name = !TextUtils.isEmpty(item.title) ? item.title : item.name;
        if (TextUtils.isEmpty(name)) {
            name = item.path;
        }
        holder.itemName.setText(name);
        holder.itemName.setSingleLine(PrefUtil.getSingle(listType));
        if (holder.dataIndex == selectedIndex && PrefUtil.getOptionDefault(listType)) {
            holder.itemName.setTextColor(MainApp.accentColor);
        } else {
            holder.itemName.setTextColor(dark ? MainApp.DARK_TEXT : Color.BLACK);
        }

        // The info line takes the first non-empty of infoText, sizeText and dateText. It is hidden
        // when all are empty or the list's detail option is off.
        String info = item.infoText;
        if (TextUtils.isEmpty(info)) {
            info = item.sizeText;
        }
        if (TextUtils.isEmpty(info)) {
            info = item.dateText;
        }
        if (!TextUtils.isEmpty(info) && PrefUtil.getDetail(listType)) {
            holder.itemInfo.setText(info);
            holder.itemInfo.setTextColor(dark ? MainApp.DARK_TEXT : MainApp.lightNormalColor);
            holder.itemInfo.setVisibility(View.VISIBLE);
        } else {
            holder.itemInfo.setVisibility(View.GONE);
        }

        bindIcon(holder, item);

        holder.itemIcon.setClickable(editMode);
        if (moreListener != null) {
            holder.itemMore.setImageResource(dark ? R.drawable.outline_more_vert_dark_24
                    : R.drawable.outline_more_vert_black_24);
            // INVISIBLE rather than GONE keeps the more button's space, so text width does not
            // change when edit mode toggles.
            holder.moreFrame.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
            holder.itemMore.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.moreFrame.setVisibility(View.INVISIBLE);
        }
        // Rows below startIndex never show a check button, matching setItemChecked's refusal of
        // those indexes.
        if (editMode && holder.dataIndex >= startIndex) {
            holder.itemCheck.setVisibility(View.VISIBLE);
            holder.itemCheck.setCheck(checked, false);
        } else {
            holder.itemCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Where a child's thumbnail comes from: the saved icon for web entries, else the item itself.
     */
    private static String getIconPath(MainItem.ChildItem item) {
        // Type 11 items with a saved icon use iconPath. Every other item, and type 11 without one,
        // uses its own path.
        return item.fileType == 11 && !TextUtils.isEmpty(item.iconPath) ? item.iconPath : item.path;
    }

    private void bindIcon(ChildHolder holder, MainItem.ChildItem item) {
        MyRoundImage icon = holder.itemIcon;
        String path = getIconPath(item);
        // Only file types 1 to 5 and 11 with a non-empty path get a thumbnail. Others show just
        // the coloured placeholder.
        boolean thumb = !TextUtils.isEmpty(path) && (item.fileType >= 1 && item.fileType <= 5
                || item.fileType == 11);
        if (thumb) {
            Bitmap bitmap = MainListLoader.getCachedBitmap(context, path);
            // A cache hit is shown at once, and neither the placeholder nor a load is needed.
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
                return;
            }
        }
        // The placeholder stays until the loader's callback replaces it. An iconColor of 0 means
        // the app's default colour.
        icon.setIcon(item.iconColor != 0 ? item.iconColor : MainApp.iconBackColor, item.iconRes);
        if (thumb && loader != null) {
            MainItem.ChildItem load = item;
            // This reference test is true when getIconPath picked iconPath, and only then is a
            // copy needed.
            if (path != item.path) {
                // The saved icon lives at iconPath, so the loader gets a copy keyed by it.
                load = new MainItem.ChildItem();
                load.fileType = item.fileType;
                load.path = path;
                load.position = item.position;
            }
            // The icon view is passed so the completion callback can find its ChildHolder tag and
            // check the row still wants this path.
            loader.loadIcon(load, icon);
        }
    }
}
