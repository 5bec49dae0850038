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
         * A row with a check: a click turns it over and reports the new state. isSwitch shows it
         * as a switch, otherwise as a check box.
         */
        public boolean isCheck;
        public boolean isSwitch;
        public boolean checked;

        public SettingItem(int id, int titleId, int subId, boolean checked, boolean isSwitch,
                           int groupPos) {
            this.id = id;
            this.titleId = titleId;
            this.subId = subId;
            this.isCheck = true;
            this.checked = checked;
            this.isSwitch = isSwitch;
            this.groupPos = groupPos;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subView;
        public TextView infoView;
        public CompoundButton checkView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            subView = view.findViewById(R.id.sub_view);
            infoView = view.findViewById(R.id.info_view);
            checkView = view.findViewById(R.id.check_view);
        }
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
        holder.checkView.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);
        holder.checkView.setChecked(item.checked);
        holder.itemView.setOnClickListener(v -> {
            if (item.isCheck) {
                item.checked = !item.checked;
                holder.checkView.setChecked(item.checked);
            }
            if (mListener != null) {
                mListener.onItemClick(holder, item.id, item.isCheck && item.checked, 0);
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
     * Drops the rows and the listener when the list's screen or dialog closes.
     */
    public void release() {
        mItems = null;
        mListener = null;
    }

    /**
     * Rebuilds the rows, e.g. after a setting changed their texts.
     */
    public void setItems(List<SettingItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }
}
