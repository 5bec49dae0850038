/*
 * Shows a list of app entries, each row with an icon and a title, and reports taps to a
 * MainSelectListener by adapter position. An icon comes from MainListLoader's bitmap cache when a
 * valid bitmap is there. Otherwise a placeholder is shown and imageLoader is asked to fetch the
 * icon into the row's MyRoundImage.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.ViewHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyRoundImage;

import java.util.List;

public class MainAppAdapter extends RecyclerView.Adapter
{
    public Context context;
    public MainSelectAdapter.MainSelectListener listener;
    public List<MainItem.ChildItem> items;
    public MainListLoader imageLoader;

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public View rootView;
        public MyRoundImage iconView;
        public TextView nameView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            iconView = view.findViewById(R.id.item_icon);
            nameView = view.findViewById(R.id.item_name);
        }
    }

    public MainAppAdapter(Context context, MainSelectAdapter.MainSelectListener listener) {
        this.context = context;
        this.listener = listener;
        // The CacheListener given here ignores its callback.
        imageLoader = new MainListLoader(context, false, new MainListLoader.CacheListener() {
            public void onCacheLoad(ImageView imageView, Bitmap bitmapCache) { }
        });
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        ViewHolder holder = (ViewHolder)viewHolder;
        // Rows whose position is out of range, or whose item or path is null, are left as they
        // were last bound.
        if (items == null || position < 0 || position >= items.size())
            return;
        MainItem.ChildItem item = items.get(position);
        if (item == null || item.path == null)
            return;

        // The position is stored on the root so the click handler can read it back from the tag; a
        // missing or non-Integer tag reports -1.
        holder.rootView.setTag(position);
        holder.iconView.setTag(position);
        holder.nameView.setText(item.title);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                Object tag = v.getTag();
                int pos = -1;
                if (tag != null && tag instanceof Integer) {
                    pos = (int)tag;
                }
                listener.onSelect(pos);
            }
        });
        // Background and text colour follow MainApp.nightMode at each bind.
        if (MainApp.nightMode) {
            holder.rootView.setBackgroundResource(R.drawable.selector_normal_dark);
            holder.nameView.setTextColor(MainApp.DARK_TEXT);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.selector_normal);
            holder.nameView.setTextColor(Color.BLACK);
        }
        MyRoundImage iconView = holder.iconView;
        if (iconView == null || imageLoader == null)
            return;
        // An empty path gets the placeholder icon and no load is attempted.
        if (TextUtils.isEmpty(item.path)) {
            iconView.setIcon(MainApp.iconBackColor, R.drawable.outline_android_black_24);
            return;
        }
        Bitmap bitmap = MainListLoader.getCachedBitmap(context, item.path);
        if (MainUtil.isValidBitmap(bitmap)) {
            iconView.setImageBitmap(bitmap);
        }
        else {
            // The placeholder is set first so a recycled row does not show the previous item's
            // icon while this one loads.
            iconView.setIcon(MainApp.iconBackColor, R.drawable.outline_android_black_24);
            // A fresh ChildItem of type 6 carries this row's id, position and path to the loader,
            // leaving the bound item itself untouched.
            MainItem.ChildItem newItem = new MainItem.ChildItem();
            newItem.type = 6;
            newItem.itemId = item.itemId;
            newItem.position = position;
            newItem.path = item.path;
            imageLoader.loadIcon(newItem, iconView);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root;
        root = ViewHelper.inflate(parent, R.layout.main_list_item_app, parent, false);
        return new ViewHolder(root);
    }

}
