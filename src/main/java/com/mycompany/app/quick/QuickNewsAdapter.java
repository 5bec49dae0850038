/*
 * Shows a list of QuickItem news entries as rows in a RecyclerView. setList copies the given list
 * and redraws everything. onBindViewHolder fills each row's title and a line made of the source
 * and a relative time. Each row's click listener looks its item up again by the holder's current
 * position and passes it to NewsListener. Items of type 7 are hidden when bound and ignored when
 * clicked. Text and background colours follow MainApp.nightMode at the moment a row is created or
 * bound.
 */
package com.mycompany.app.quick;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The news rows under the quick access grid: title, source and time; a tap hands the item to the
 * listener. Ad slots (type 7) take no room, as no ad is loaded into them here.
 */
public class QuickNewsAdapter extends RecyclerView.Adapter<QuickNewsAdapter.NewsHolder> {
    public Context context;
    public NewsListener listener;
    public List<QuickAdapter.QuickItem> items = new ArrayList<>();

    public QuickNewsAdapter(Context context, NewsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Shows list (null for none).
     */
    public void setList(List<QuickAdapter.QuickItem> list) {
        // The list is copied, so later changes to the caller's list reach the rows only through
        // another setList.
        items = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions give null rather than throwing, for example -1 from a holder that has
     * left the list before its click arrives.
     */
    public QuickAdapter.QuickItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.quick_news, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setBackgroundResource(MainApp.nightMode ? R.drawable.selector_normal_dark
                : R.drawable.selector_normal);
        NewsHolder holder = new NewsHolder(view);
        view.setOnClickListener(v -> {
            // The position is read when the click happens, because a holder is reused for other
            // rows after it is created.
            QuickAdapter.QuickItem item = getItem(holder.getBindingAdapterPosition());
            if (item != null && item.type != 7 && listener != null) {
                listener.onNewsClick(item);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(NewsHolder holder, int position) {
        QuickAdapter.QuickItem item = getItem(position);
        if (item == null || item.type == 7) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Made visible again because a reused holder may have been hidden by an earlier type 7
        // item.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.nameView.setText(item.title);
        // A time of 0 means no time; any other value is shown relative to now, rounded to minutes
        // or coarser.
        String time = item.time == 0 ? null : DateUtils.getRelativeTimeSpanString(item.time,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        // Source "A" and time "5 min. ago" give "A · 5 min. ago"; with only one of them, that one
        // is shown alone; with neither, the text is null.
        String info = TextUtils.isEmpty(item.source) ? time
                : TextUtils.isEmpty(time) ? item.source : item.source + " · " + time;
        holder.infoView.setText(info);
        holder.nameView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
        holder.infoView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.DKGRAY);
    }

    public static class NewsHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView infoView;

        public NewsHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name_view);
            infoView = view.findViewById(R.id.info_view);
        }
    }

    public interface NewsListener {
        void onNewsClick(QuickAdapter.QuickItem item);
    }
}
