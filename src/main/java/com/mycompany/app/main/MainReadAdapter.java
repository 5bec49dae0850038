/*
 * Feeds a RecyclerView with one TextView row per ReadItem, headings bold at 22 sp and body text at
 * 17 sp, coloured for night mode. checkPos moves the list to a stored position, and pauseRead
 * writes the first visible row back to PrefRead.mReadPos and to preferences. Together they save
 * and restore the position through the shared layout manager.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;

import java.util.List;

/**
 * The reader's list: one row per heading or paragraph of a page, in the reader font when one is
 * set. It keeps the read position (PrefRead.mReadPos) while the screen is away.
 */
public class MainReadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One row of the page; isTitle picks the heading size and the bold face.
     */
    public static class ReadItem {
        public String text;
        public boolean isTitle;

        public ReadItem(String text, boolean isTitle) {
            this.text = text;
            this.isTitle = isTitle;
        }
    }

    public Context mContext;
    public List<ReadItem> mItems;
    public LinearLayoutManager mLayoutManager;
    public Typeface mTypeface;

    public MainReadAdapter(Context context, List<ReadItem> items, LinearLayoutManager manager, Typeface typeface) {
        mContext = context;
        mItems = items;
        mLayoutManager = manager;
        mTypeface = typeface;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) MainUtil.dpToPx(parent.getContext(), 16);
        // 16 dp at the sides and half that, 8 dp, above and below; rows fill the width and wrap
        // their height.
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReadItem item = mItems.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.text);
        view.setTextSize(item.isTitle ? 22 : 17);
        view.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
        view.setTypeface(mTypeface, item.isTitle ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Scrolls to pos, kept inside the list, and gives the position it shows.
     */
    public int checkPos(int pos) {
        int count = getItemCount();
        // Clamps into 0..count-1: with 10 rows, 15 gives 9 and -3 gives 0. An empty list gives 0
        // and skips the scroll.
        pos = count == 0 ? 0 : Math.max(0, Math.min(count - 1, pos));
        if (mLayoutManager != null && count > 0) {
            mLayoutManager.scrollToPositionWithOffset(pos, 0);
        }
        return pos;
    }

    /**
     * Keeps the first row shown as the read position.
     */
    public void pauseRead() {
        if (mLayoutManager == null) {
            return;
        }
        int pos = mLayoutManager.findFirstVisibleItemPosition();
        // A negative position means no row is laid out, so nothing is stored; an unchanged
        // position skips the preference write.
        if (pos >= 0 && pos != PrefRead.mReadPos) {
            PrefRead.mReadPos = pos;
            PrefSet.putInt(mContext, 8, "mReadPos", pos);
        }
    }
}
