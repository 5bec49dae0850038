package com.mycompany.app.quick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyRoundImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cells of the quick access grid. mode 0 is the editor, 1 a folder's dialog and 2 the grid over
 * the page. In select mode a tap checks a cell; the checked cells are what delete and edit act on.
 */
public class QuickAdapter extends RecyclerView.Adapter<QuickAdapter.QuickHolder> {
    // Rebinds a cell in place for a check change, so a cell being dragged keeps its holder.
    public static final Object PAYLOAD_CHECK = new Object();

    public Context context;
    public int mode;
    public boolean showAll;
    public GridLayoutManager layoutManager;
    public QuickListener listener;
    public List<QuickItem> items = new ArrayList<>();
    public boolean selectMode;
    public boolean gridMode;
    public int gridHeight;

    public QuickAdapter(Context context, int mode, boolean showAll,
                        GridLayoutManager layoutManager, QuickListener listener) {
        this.context = context;
        this.mode = mode;
        this.showAll = showAll;
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    public QuickItem getQuickItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Shows list (null for none) and leaves select mode.
     */
    public void setList(List<QuickItem> list, boolean anim) {
        items = list == null ? new ArrayList<>() : new ArrayList<>(list);
        selectMode = false;
        for (QuickItem item : items) {
            item.checked = false;
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onListReset();
        }
    }

    public int getListSize() {
        return items == null ? 0 : items.size();
    }

    /**
     * Entries that can be checked: every row but the full-width ones.
     */
    public int getTotalCount() {
        int count = 0;
        for (QuickItem item : items) {
            if (item.type == 0) {
                count++;
            }
        }
        return count;
    }

    public int getCheckedCount() {
        int count = 0;
        for (QuickItem item : items) {
            if (item.checked) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first checked entry, null when none is checked.
     */
    public QuickItem getCheckedItem() {
        for (QuickItem item : items) {
            if (item.checked) {
                return item;
            }
        }
        return null;
    }

    public boolean isAllChecked() {
        return getCheckedCount() >= getTotalCount();
    }

    public void setAllChecked(boolean check, boolean notify) {
        for (QuickItem item : items) {
            if (item.type == 0) {
                item.checked = check;
            }
        }
        if (notify) {
            notifyItemRangeChanged(0, getItemCount(), PAYLOAD_CHECK);
        }
        if (listener != null) {
            listener.onAllChecked(check);
        }
    }

    public void toggleCheck(int position) {
        QuickItem item = getQuickItem(position);
        if (item == null || item.type != 0) {
            return;
        }
        item.checked = !item.checked;
        notifyItemChanged(position, PAYLOAD_CHECK);
        if (listener != null) {
            listener.onItemChecked(item, item.checked);
        }
    }

    /**
     * Enters select mode with the entry at position checked (-1 for none), or leaves it with
     * nothing checked.
     */
    public void setSelectMode(boolean select, int position) {
        selectMode = select;
        for (QuickItem item : items) {
            item.checked = false;
        }
        QuickItem item = select ? getQuickItem(position) : null;
        if (item != null && item.type == 0) {
            item.checked = true;
        }
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_CHECK);
        if (listener != null) {
            listener.onModeChanged(select);
            if (!select) {
                listener.onEditDone();
            }
            if (item != null) {
                listener.onItemSelected(item);
            }
        }
    }

    public boolean moveItem(int from, int to) {
        QuickItem fromItem = getQuickItem(from);
        QuickItem toItem = getQuickItem(to);
        if (fromItem == null || toItem == null || from == to || toItem.type != 0) {
            return false;
        }
        items.add(to, items.remove(from));
        notifyItemMoved(from, to);
        return true;
    }

    /**
     * Saves the shown order when it differs from the loaded one; returns whether it did.
     */
    public boolean saveOrder(View view) {
        boolean changed = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).order != i) {
                changed = true;
                break;
            }
        }
        if (!changed) {
            return false;
        }
        DbBookQuick.saveOrder(context, items);
        if (listener != null) {
            listener.onListChanged();
        }
        return true;
    }

    /**
     * Deletes the checked entries from the table and the grid; key is the folder they are in,
     * null for the top entries. Returns whether any was deleted.
     */
    public boolean deleteItem(String key) {
        boolean deleted = false;
        List<QuickItem> removed = new ArrayList<>();
        for (QuickItem item : items) {
            if (item.checked && (TextUtils.isEmpty(key) ? TextUtils.isEmpty(item.folder)
                    : key.equals(item.folder))) {
                if (DbBookQuick.deleteItem(context, item.path)) {
                    deleted = true;
                }
                removed.add(item);
            }
        }
        items.removeAll(removed);
        notifyDataSetChanged();
        if (listener != null) {
            for (QuickItem item : removed) {
                listener.onItemChanged(item, true);
            }
        }
        return deleted;
    }

    /**
     * Shows an entry the edit dialog has saved; folder 0 puts it among the top entries, which
     * are the ones this grid shows.
     */
    public void addItem(String title, String url, int bookType, int folder) {
        if (TextUtils.isEmpty(url) || folder != 0) {
            return;
        }
        QuickItem item = new QuickItem();
        item.type = 0;
        item.isFolder = bookType == 1;
        item.path = url;
        item.title = title;
        item.icon = DbBookQuick.getIcon(context, url);
        item.order = items.size();
        items.add(item);
        notifyItemInserted(items.size() - 1);
        if (listener != null) {
            listener.onAddItem();
        }
    }

    /**
     * Shows the change the edit dialog has saved to the entry dbKey.
     */
    public void updateItem(String title, String url, String dbKey, int bookType,
                           List<QuickSubItem> folders) {
        for (int i = 0; i < items.size(); i++) {
            QuickItem item = items.get(i);
            if (dbKey != null && dbKey.equals(item.path)) {
                item.title = title;
                item.path = url;
                item.icon = DbBookQuick.getIcon(context, url);
                item.isFolder = bookType == 1;
                if (folders != null) {
                    item.subList = folders;
                }
                notifyItemChanged(i);
                if (listener != null) {
                    listener.onItemChanged(item, false);
                }
                return;
            }
        }
    }

    /**
     * In grid mode the rows share height between them.
     */
    public void setGridHeight(boolean grid, int height) {
        gridMode = grid;
        gridHeight = height;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        listener = null;
        layoutManager = null;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return getListSize();
    }

    @Override
    public int getItemViewType(int position) {
        QuickItem item = getQuickItem(position);
        return item == null ? 0 : item.type;
    }

    @Override
    public QuickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.quick_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        QuickHolder holder = new QuickHolder(view);
        holder.itemType = viewType;
        holder.bgResId = MainApp.nightMode ? R.drawable.selector_normal_dark
                : R.drawable.selector_normal;
        view.setBackgroundResource(holder.bgResId);
        view.setTag(holder);
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemLongClick(holder, position);
            }
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(QuickHolder holder, int position) {
        QuickItem item = getQuickItem(position);
        if (item == null) {
            return;
        }
        holder.itemType = item.type;
        if (gridMode && gridHeight > 0 && layoutManager != null) {
            int spans = layoutManager.getSpanCount();
            int rows = (getListSize() + spans - 1) / Math.max(spans, 1);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = gridHeight / Math.max(rows, 1);
            holder.itemView.setLayoutParams(params);
        }
        String name = TextUtils.isEmpty(item.title) ? item.path : item.title;
        holder.nameView.setText(name);
        holder.nameView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
        if (item.isFolder) {
            holder.iconView.setIcon(item.iconColor == 0 ? MainApp.iconBackColor : item.iconColor,
                    DbBookQuick.getIconRes(item.iconColor));
        } else if (item.icon != null) {
            holder.iconView.resetImage(new BitmapDrawable(context.getResources(), item.icon),
                    false);
        } else {
            holder.iconView.setWebIcon(item.iconColor == 0 ? MainApp.iconBackColor
                    : item.iconColor, R.drawable.outline_public_black_24, item.path);
        }
        if (selectMode && item.type == 0) {
            holder.checkView.setCheck(item.checked, false);
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
    }

    public static class QuickHolder extends RecyclerView.ViewHolder {
        public int itemType;
        public int bgResId;
        public MyRoundImage iconView;
        public TextView nameView;
        public MyButtonCheck checkView;

        public QuickHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon_view);
            nameView = view.findViewById(R.id.name_view);
            checkView = view.findViewById(R.id.check_view);
        }
    }

    /**
     * One cell: type 0 is an entry (a site, or a folder when isFolder), 1 the add cell, other
     * types take a whole row.
     */
    public static class QuickItem {
        public long id;
        public int type;
        public boolean isFolder;
        public String path;
        public String title;
        public int order;
        public int iconColor;
        public Bitmap icon;
        public String folder;
        public List<QuickSubItem> subList;
        // another address of the item, opened in its place on request
        public String mAltUrl;
        public boolean checked;
        // a news item's source and time (ms)
        public String source;
        public long time;
    }

    /**
     * An entry inside a folder, as the edit dialog lists it.
     */
    public static class QuickSubItem {
        public String path;
        public String title;
    }

    /**
     * Taps reach onItemClick and onItemLongClick; the other calls tell of changes made through
     * the adapter, for the hosts that follow them.
     */
    public interface QuickListener {
        void onItemClick(QuickHolder holder, int position);
        void onItemLongClick(QuickHolder holder, int position);

        default void onItemChecked(QuickItem item, boolean add) {
        }

        default void onAllChecked(boolean add) {
        }

        default void onItemEdit(QuickItem item) {
        }

        default void onAddItem() {
        }

        default void onEditDone() {
        }

        default void onModeChanged(boolean allFlag) {
        }

        default void onListReset() {
        }

        default void onItemSelected(QuickItem item) {
        }

        default void onListChanged() {
        }

        default void onItemChanged(QuickItem item, boolean remove) {
        }
    }
}
