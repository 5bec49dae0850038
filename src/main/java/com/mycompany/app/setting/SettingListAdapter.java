package com.mycompany.app.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Rows of a setting screen. A row click reports the row's id; a long press reports it as the
 * row's menu.
 */
public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.ViewHolder> {

    public interface SettingListener {
        void onItemClick(ViewHolder holder, int position, boolean isMenu, int menuType);
    }

    /**
     * One row. groupPos places it in its group: 1 first, 2 last, 3 alone, 0 between.
     */
    public static class SettingItem {
        public int id;
        public boolean isLine;
        public int titleId;
        public String title;
        public String subText;
        public int subId;
        public int infoId;
        public int groupPos;

        /**
         * A separator row.
         */
        public SettingItem(int id, boolean isTop, int groupPos) {
            this.id = id;
            this.isLine = true;
            this.groupPos = groupPos;
        }

        public SettingItem(int id, String title, int groupPos) {
            this.id = id;
            this.title = title;
            this.groupPos = groupPos;
        }

        public SettingItem(int id, int titleId, String subText, int groupPos) {
            this.id = id;
            this.titleId = titleId;
            this.subText = subText;
            this.groupPos = groupPos;
        }

        public SettingItem(int id, int titleId, int subId, int infoId, int groupPos) {
            this.id = id;
            this.titleId = titleId;
            this.subId = subId;
            this.infoId = infoId;
            this.groupPos = groupPos;
        }

        /**
         * Whether the row shows a switch, and the switch's state. A row click flips it and reports
         * the new state.
         */
        public boolean isSwitch;
        public boolean isChecked;

        public SettingItem(int id, int titleId, int infoId, boolean isChecked, boolean isSwitch,
                           int groupPos) {
            this.id = id;
            this.titleId = titleId;
            this.infoId = infoId;
            this.isChecked = isChecked;
            this.isSwitch = isSwitch;
            this.groupPos = groupPos;
        }

        public SettingItem(int id, int titleId, String subText, boolean isChecked, int groupPos) {
            this.id = id;
            this.titleId = titleId;
            this.subText = subText;
            this.isChecked = isChecked;
            this.groupPos = groupPos;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subView;
        public TextView infoView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            subView = view.findViewById(R.id.sub_view);
            infoView = view.findViewById(R.id.info_view);
            switchView = view.findViewById(R.id.switch_view);
            anchor = view;
        }

        public CompoundButton switchView;
        /**
         * The view a row's popup menu is anchored to.
         */
        public View anchor;
    }

    public List<SettingItem> mItems;
    public SettingListener mListener;

    public SettingListAdapter(List<SettingItem> items, boolean isMenu, LinearLayoutManager manager,
                              SettingListener listener) {
        mItems = items;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).isLine ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.setting_line : R.layout.setting_item;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SettingItem item = mItems.get(position);
        if (item.isLine) {
            return;
        }
        int textColor = MainApp.nightMode ? 0xFFE8EAED : 0xFF202124;
        holder.itemView.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : 0xFFFFFFFF);
        holder.titleView.setTextColor(textColor);
        if (item.titleId != 0) {
            holder.titleView.setText(item.titleId);
        } else {
            holder.titleView.setText(item.title);
        }
        setText(holder.subView, item.subText, item.subId);
        setText(holder.infoView, null, item.infoId);
        if (holder.switchView != null) {
            holder.switchView.setVisibility(item.isSwitch ? View.VISIBLE : View.GONE);
            holder.switchView.setChecked(item.isChecked);
        }
        holder.itemView.setOnClickListener(v -> {
            if (item.isSwitch) {
                item.isChecked = !item.isChecked;
                if (holder.switchView != null) {
                    holder.switchView.setChecked(item.isChecked);
                }
            }
            if (mListener != null) {
                mListener.onItemClick(holder, item.id, item.isSwitch && item.isChecked, 0);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(holder, item.id, true, 0);
            }
            return true;
        });
    }

    public static void setText(TextView view, String text, int textId) {
        if (text != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else if (textId != 0) {
            view.setText(textId);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Puts item in place of the row with the same id.
     */
    public void updateItem(SettingItem item) {
        if (mItems == null || item == null) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).id == item.id) {
                mItems.set(i, item);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Sets the sub text of the row with this id.
     */
    public void updateSummary(int id, String text) {
        if (mItems == null) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).id == id) {
                mItems.get(i).subText = text;
                mItems.get(i).subId = 0;
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void release() {
        mItems = null;
        mListener = null;
    }
}
