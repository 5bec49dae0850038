package com.mycompany.app.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Rows of a setting screen. A row click reports the row's id; a long press reports it as the
 * row's menu. A click on a switch row flips the switch and reports its new state instead.
 */
public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.ViewHolder> {

    public interface SettingListener {
        /**
         * isChecked: on a switch row, the switch's new state; on another row, true for a long
         * press (the row's menu).
         */
        void onItemClick(ViewHolder holder, int position, boolean isChecked, int menuType);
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
        // Check rows: a click turns them over and reports the new state. isSwitch shows the
        // check as a switch, otherwise as a check box.
        public boolean isCheck;
        public boolean isSwitch;
        public boolean checked;
        // Text rows drawn in the info colour
        public boolean isInfo;
        // Colour rows: the swatch colour, and the setting's own value kept with the row
        public boolean isColor;
        public int color;
        public int value;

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

        public SettingItem(int id, String title, int subId, int infoId, int groupPos) {
            this.id = id;
            this.title = title;
            this.subId = subId;
            this.infoId = infoId;
            this.groupPos = groupPos;
        }

        public SettingItem(int id, int titleId, String subText, int infoId, int groupPos) {
            this.id = id;
            this.titleId = titleId;
            this.subText = subText;
            this.infoId = infoId;
            this.groupPos = groupPos;
        }

        /**
         * A check row.
         */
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

        /**
         * A text row; isInfo draws its title in the info colour.
         */
        public SettingItem(int id, int titleId, String subText, boolean isInfo, int groupPos) {
            this.id = id;
            this.titleId = titleId;
            this.subText = subText;
            this.isInfo = isInfo;
            this.groupPos = groupPos;
        }

        /**
         * A colour row: color fills the swatch at the row's end.
         */
        public SettingItem(int id, int titleId, int subId, int color, int value, int groupPos) {
            this.id = id;
            this.titleId = titleId;
            this.subId = subId;
            this.isColor = true;
            this.color = color;
            this.value = value;
            this.groupPos = groupPos;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subView;
        public TextView infoView;
        public View colorView;
        public SwitchCompat switchView;
        /**
         * The view a row's popup menu is shown at: its value text.
         */
        public View anchor;
        public CompoundButton checkView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            subView = view.findViewById(R.id.sub_view);
            infoView = view.findViewById(R.id.info_view);
            colorView = view.findViewById(R.id.color_view);
            switchView = view.findViewById(R.id.switch_view);
            anchor = subView;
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
        holder.titleView.setTextColor(item.isInfo ? 0xFF808080 : textColor);
        if (item.titleId != 0) {
            holder.titleView.setText(item.titleId);
        } else {
            holder.titleView.setText(item.title);
        }
        setText(holder.subView, item.subText, item.subId);
        setText(holder.infoView, null, item.infoId);
        if (item.isColor) {
            holder.colorView.setBackgroundColor(item.color);
            holder.colorView.setVisibility(View.VISIBLE);
        } else {
            holder.colorView.setVisibility(View.GONE);
        }
        // A check row shows a switch, or a check box when it is not a switch row.
        CompoundButton button = item.isSwitch ? holder.switchView : holder.checkView;
        holder.switchView.setVisibility(item.isCheck && item.isSwitch ? View.VISIBLE : View.GONE);
        holder.checkView.setVisibility(item.isCheck && !item.isSwitch ? View.VISIBLE : View.GONE);
        button.setChecked(item.checked);
        holder.itemView.setOnClickListener(v -> {
            if (item.isCheck) {
                item.checked = !item.checked;
                button.setChecked(item.checked);
            }
            if (mListener != null) {
                mListener.onItemClick(holder, item.id, item.isCheck && item.checked, 0);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mListener != null && !item.isCheck) {
                mListener.onItemClick(holder, item.id, true, 0);
            }
            return true;
        });
    }

    public void setItems(List<SettingItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * The position of the row with id, or -1.
     */
    public int getPosition(int id) {
        if (mItems == null) {
            return -1;
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts item in place of the row with its id, or adds it at the end when there is none.
     */
    public void addItem(SettingItem item) {
        if (item == null || mItems == null) {
            return;
        }
        int pos = getPosition(item.id);
        if (pos < 0) {
            mItems.add(item);
            notifyItemInserted(mItems.size() - 1);
        } else {
            mItems.set(pos, item);
            notifyItemChanged(pos);
        }
    }

    /**
     * Sets the value line of row id to the string resId.
     */
    public void setItemTitle(int id, int resId) {
        int pos = getPosition(id);
        if (pos < 0) {
            return;
        }
        mItems.get(pos).subText = null;
        mItems.get(pos).subId = resId;
        notifyItemChanged(pos);
    }

    /**
     * Sets the value line of row id to text.
     */
    public void setItemSubText(int id, String text) {
        int pos = getPosition(id);
        if (pos < 0) {
            return;
        }
        mItems.get(pos).subText = text;
        notifyItemChanged(pos);
    }

    /**
     * Sets the info line of row id to the string resId; 0 hides it.
     */
    public void setItemSubRes(int id, int resId) {
        int pos = getPosition(id);
        if (pos < 0) {
            return;
        }
        mItems.get(pos).infoId = resId;
        notifyItemChanged(pos);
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
        if (item == null) {
            return;
        }
        int pos = getPosition(item.id);
        if (pos < 0) {
            return;
        }
        mItems.set(pos, item);
        notifyItemChanged(pos);
    }

    /**
     * Drops the rows and the listener when the list's screen or dialog closes.
     */
    public void release() {
        mItems = null;
        mListener = null;
    }
}
