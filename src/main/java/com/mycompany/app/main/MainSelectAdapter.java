/*
 * Binds MainSelectItem rows into main_select_item views and keeps one selected type, mSelectType,
 * which every row of that type shows as activated and in the accent colour. A row tap first moves
 * the mark with updateSelect, then reports the type to MainSelectListener. A tap on the check
 * instead flips the item's isUsed flag, redraws that row and reports the change to the drag
 * listener. release drops the list and both listeners; after that the adapter shows no rows and
 * ignores taps.
 */
package com.mycompany.app.main;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyRoundImage;

import java.util.List;

/**
 * Single-choice list of fixed entries (open types, user agents, search engines). A tap reports
 * the row's type. Mode 0 shows text rows, mode 1 a lettered colour icon with a title, mode 3 an
 * icon with a name and a check that switches the entry on or off.
 */
public class MainSelectAdapter extends RecyclerView.Adapter<MainSelectAdapter.SelectHolder> {

    public interface MainSelectListener {
        void onSelect(int type);
    }

    /**
     * Fields a constructor leaves out stay 0 or null. A textRes other than 0 is shown instead of
     * title, and every constructor but the last sets isUsed to true.
     */
    public static class MainSelectItem {
        public int type;
        public int textRes;
        public int color;
        public int iconRes;
        public String title;
        public String iconText;
        public boolean isUsed;
        // the row the item stands in; 0, the first row, unless set
        public int index;

        public MainSelectItem(int type, int textRes) {
            this.type = type;
            this.textRes = textRes;
            this.isUsed = true;
        }

        public MainSelectItem(int type, int color, String title, String iconText) {
            this.type = type;
            this.color = color;
            this.title = title;
            this.iconText = iconText;
            this.isUsed = true;
        }

        public MainSelectItem(String title) {
            this.title = title;
            this.isUsed = true;
        }

        public MainSelectItem(int type, String title, int iconRes, boolean isUsed) {
            this.type = type;
            this.title = title;
            this.iconRes = iconRes;
            this.isUsed = isUsed;
        }
    }

    public static class SelectHolder extends RecyclerView.ViewHolder {
        public MyRoundImage iconView;
        public TextView iconText;
        public TextView nameView;
        public MyButtonCheck checkView;

        public SelectHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon_view);
            iconText = view.findViewById(R.id.icon_text);
            nameView = view.findViewById(R.id.name_view);
            checkView = view.findViewById(R.id.check_view);
        }
    }

    public List<MainSelectItem> mItemList;
    public int mSelectType;
    public int mMode;
    public MainSelectListener mListener;
    public MainDragAdapter.MainDragListener mDragListener;

    /**
     * Uses selection type -1 and mode 0, so no row is marked unless an item has type -1.
     */
    public MainSelectAdapter(List<MainSelectItem> items, MainSelectListener listener) {
        this(items, -1, 0, listener);
    }

    public MainSelectAdapter(List<MainSelectItem> items, int selectType, int mode, MainSelectListener listener) {
        mItemList = items;
        mSelectType = selectType;
        mMode = mode;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public SelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_select_item, parent, false);
        SelectHolder holder = new SelectHolder(view);
        view.setOnClickListener(v -> {
            // getAdapterPosition can be -1 while the list is changing; getItem then gives null and
            // the tap is dropped.
            MainSelectItem item = getItem(holder.getAdapterPosition());
            if (item == null || mListener == null) {
                return;
            }
            // An entry switched off cannot be chosen.
            if (mMode == 3 && !item.isUsed) {
                return;
            }
            // The mark moves before the listener runs, so the list already shows the new choice
            // when onSelect is called.
            updateSelect(item.type);
            mListener.onSelect(item.type);
        });
        holder.checkView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            MainSelectItem item = getItem(position);
            if (item == null) {
                return;
            }
            // The flip changes the item in the list itself, so the next bind draws the new state;
            // the check is visible only in mode 3.
            item.isUsed = !item.isUsed;
            notifyItemChanged(position);
            if (mDragListener != null) {
                mDragListener.onUseChanged(item.type, item.isUsed);
            }
        });
        return holder;
    }

    /**
     * Null for a released list or any position outside 0..size-1, so callers need no bounds checks
     * of their own.
     */
    private MainSelectItem getItem(int position) {
        if (mItemList == null || position < 0 || position >= mItemList.size()) {
            return null;
        }
        return mItemList.get(position);
    }

    @Override
    public void onBindViewHolder(SelectHolder holder, int position) {
        MainSelectItem item = getItem(position);
        if (item == null) {
            return;
        }
        boolean dark = MainApp.nightMode;
        boolean selected = item.type == mSelectType;
        holder.itemView.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        holder.itemView.setActivated(selected);
        if (item.textRes != 0) {
            holder.nameView.setText(item.textRes);
        } else {
            holder.nameView.setText(item.title);
        }
        int textColor = dark ? MainApp.DARK_TEXT : Color.BLACK;
        // In mode 3 a switched-off entry is greyed even when it is the selected type; otherwise
        // the selected row takes the accent colour.
        if (mMode == 3 && !item.isUsed) {
            textColor = dark ? MainApp.colorDarkDisabled : MainApp.colorDisabled;
        } else if (selected) {
            textColor = MainApp.accentColor;
        }
        holder.nameView.setTextColor(textColor);

        // Each branch sets the visibility of both icon views because holders are reused; without
        // that, a row reused from a lettered icon would keep showing it.
        if (mMode == 1 && !TextUtils.isEmpty(item.iconText)) {
            holder.iconView.setVisibility(View.GONE);
            holder.iconText.setVisibility(View.VISIBLE);
            holder.iconText.setText(item.iconText);
            holder.iconText.setTextColor(item.color);
        } else if (item.iconRes != 0) {
            holder.iconText.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(item.iconRes);
        } else {
            holder.iconText.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
        }

        if (mMode == 3) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setCheck(item.isUsed, false);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks a type as chosen and redraws every row.
     */
    public void setSelect(int type) {
        // Unlike updateSelect, this redraws even when the type is unchanged.
        mSelectType = type;
        notifyDataSetChanged();
    }

    /**
     * Moves the mark to a type, redrawing only the rows that change.
     */
    public void updateSelect(int type) {
        // Example: with the mark on type 2, choosing 5 redraws only the rows of types 2 and 5, all
        // of them if several rows share a type. Choosing 2 again does nothing.
        if (mSelectType == type) {
            return;
        }
        int oldType = mSelectType;
        // The new type is stored even when the list is released, so a later bind still marks it.
        mSelectType = type;
        if (mItemList == null) {
            return;
        }
        int size = mItemList.size();
        for (int i = 0; i < size; i++) {
            MainSelectItem item = mItemList.get(i);
            if (item != null && (item.type == oldType || item.type == type)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Redraws all rows, after a theme change.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * After this getItemCount is 0 and both tap handlers return at their null checks.
     */
    public void release() {
        mListener = null;
        mDragListener = null;
        mItemList = null;
    }
}
