/*
 * Shows a list of child items as plain text rows in a RecyclerView. Every count and bind reads the
 * public childList directly. Each position inflates the same row layout, and the row shows the
 * item's title in its name view.
 */
package com.mycompany.app.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Flat list of children for screens that show one list without groups.
 */
public class MainListAdapter2 extends RecyclerView.Adapter<MainListAdapter2.ItemHolder> {

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ItemHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.item_name);
        }
    }

    /**
     * Read live by getItemCount and onBindViewHolder. After this list is replaced or changed, the
     * RecyclerView has to be notified before it shows the new rows.
     */
    public List<MainItem.ChildItem> childList;

    public MainListAdapter2(List<MainItem.ChildItem> childList) {
        this.childList = childList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data exists.
        return childList != null ? childList.size() : 0;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        MainItem.ChildItem item = childList.get(position);
        // A null entry sets null text, so a recycled row does not keep the title of the item it
        // showed before.
        holder.nameView.setText(item != null ? item.title : null);
    }
}
