/*
 * Adapter for a list of download candidates. Each DownListItem becomes a row with an icon, a
 * number or status mark, a title, a mute flag, a type label and optional copy and play buttons.
 * onBindViewHolder decides every piece from the item's iconUrl, status, mimeType, label, muted and
 * playable fields, together with mode and the night-mode flag. Icons with a url come from the
 * shared ImageLoader: first its memory cache, otherwise an asynchronous display whose
 * MainDownAdapter$4 callback checks that the row is still current. Clicks go through
 * MainDownAdapter$1 to $3, which use getItemIdFromView to report item ids, not positions, to
 * MainDownListener.
 */
package com.mycompany.app.main;

import helper.PrefixUtil;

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
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyRoundImage;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public class MainDownAdapter extends RecyclerView.Adapter
{
    /**
     * May be null; the click handlers check it before calling.
     */
    public MainDownListener listener;
    /**
     * Held by reference as passed to the constructor; changes to the list show once the caller
     * notifies the adapter.
     */
    public List<DownListItem> items;
    
    /**
     * Built on first use in onBindViewHolder and reused for every later icon load.
     */
    public DisplayImageOptions displayOptions;
    /**
     * Only the value 2 is checked: it shows the play button on every row except HDSD ones.
     */
    public int mode;
    /**
     * Copied into the ViewItem built for each icon load.
     */
    public String referer;
    // The context of the screen showing the list; its owner clears it on close.
    public android.content.Context context;
    
    public static class DownHolder extends RecyclerView.ViewHolder
    {
        public MyLineRelative rootLayout;
        public MyRoundImage iconView;
        public MyRoundImage markView;
        public TextView numberView;
        public TextView nameView;
        public ImageView muteView;
        public TextView infoView;
        public MyButtonImage copyButton;
        public MyButtonImage playButton;
        
        /**
         * Assumes the inflated root is a MyLineRelative; the cast fails otherwise.
         */
        public DownHolder(View view)
        {
            super(view);
            rootLayout = (MyLineRelative)view;
            iconView = view.findViewById(R.id.item_icon);
            markView = view.findViewById(R.id.item_mark);
            numberView = view.findViewById(R.id.item_number);
            nameView = view.findViewById(R.id.item_name);
            muteView = view.findViewById(R.id.item_mute);
            infoView = view.findViewById(R.id.item_info);
            copyButton = view.findViewById(R.id.item_copy);
            playButton = view.findViewById(R.id.item_play);
        }
    }
    
    public static class DownListItem
    {
        public String subtitle;
        public DownListItem() { }
        /**
         * label starts null, so the type column falls back to mimeType until a label is set.
         */
        public DownListItem(int itemId, String title, String mimeType) {
            this.itemId = itemId;
            this.title = title;
            this.mimeType = mimeType;
            this.label = null;
        }
        public int itemId;
        // Set for a web page item; the video list hands it to its save action.
        public boolean isWeb;
        public String label;
        public String title;
        public String iconUrl;
        public String mimeType;
        public boolean muted;
        /**
         * 1 shows a done mark and 2 an error mark; any other value shows neither, and rows without
         * an icon then show their number instead.
         */
        public int status;
        public boolean playable;
        public int state;
    }
    
    public interface MainDownListener
    {
        void onItemClick(int itemId);
        void onPlayClick(int itemId);
        void onCopyClick(int itemId);
    }
    
    public MainDownAdapter(final List<DownListItem> list, final int mode, final String referer, final MainDownListener listener) {
        this.items = list;
        this.mode = mode;
        this.referer = referer;
        this.listener = listener;
    }
    
    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override
    public final long getItemId(int item) {
        // Out-of-range positions give -1; otherwise the item's own itemId, the same value the
        // click handlers report.
        DownListItem item2 = getItem(item);
        if (item2 == null)
            return -1;
        return item2.itemId;
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        DownHolder downHolder = (DownHolder)holder;
        final DownListItem item = getItem(position);
        if (item == null) {
            return;
        }
        downHolder.rootLayout.setDrawLine(position != 0);
        MyLineRelative rootLayout = downHolder.rootLayout;
        // The holder is tagged on the root, the icon and the buttons, so getItemIdFromView and
        // MainDownAdapter$4 can find the row from the view alone.
        rootLayout.setTag(downHolder);
        rootLayout.setOnClickListener(new MainDownAdapter$1(this));
        downHolder.iconView.setTag(downHolder);
        // Cancels any load still pending for the item this recycled view showed before, so that
        // load cannot land on the new row.
        ImageLoader.getInstance().cancelDisplayTask(downHolder.iconView);
        
        if (!TextUtils.isEmpty(item.iconUrl)) {
            // Placeholder first; it is replaced at once from the memory cache, or later when the
            // load finishes.
            downHolder.iconView.setIcon(MainApp.iconBackColor, R.drawable.outline_image_black_24);
            MyRoundImage iconView = downHolder.iconView;
            String iconUrl = item.iconUrl;
            final int itemId = item.itemId;
            if (iconView != null) {
                // The key combines the url with the view's current width and height, so it matches
                // only an entry stored under those same dimensions. The cast requires ImageLoader
                // to be configured with an LruMemoryCache.
                String key = MemoryCacheUtils.generateKey(iconUrl, new ImageSize(iconView.getWidth(), iconView.getHeight()));
                Bitmap bitmap = ((LruMemoryCache) ImageLoader.getInstance().getMemoryCache()).get(key);
                if (MainUtil.isValidBitmap(bitmap)) {
                    iconView.setImageBitmap(bitmap);
                }
                else {
                    MainItem.ViewItem viewItem = new MainItem.ViewItem();
                    viewItem.type = 7;
                    viewItem.url = iconUrl;
                    viewItem.referer = this.referer;
                    // MainDownAdapter$4 applies the result only if the row still shows this icon url.
                    viewItem.itemId = itemId;
                    viewItem.iconType = 2;
                    viewItem.isIcon = true;
                    if (this.displayOptions == null) {
                        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                        builder.cacheInMemory(true);
                        builder.cacheOnDisk(true);
                        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha.
                        builder.bitmapConfig(Bitmap.Config.RGB_565);
                        builder.displayer(new SimpleBitmapDisplayer());
                        this.displayOptions = builder.build();
                    }
                    ImageLoader.getInstance().displayImage(viewItem.url, iconView, this.displayOptions, new MainDownAdapter$4(this));
                }
            }
            // With an icon, status appears as an overlay mark on top of it and the number is
            // hidden.
            switch (item.status) {
                default: {
                    downHolder.markView.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    downHolder.markView.setMarkIcon(R.drawable.outline_error_white_24);
                    downHolder.markView.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    downHolder.markView.setMarkIcon(R.drawable.outline_done_white_24);
                    downHolder.markView.setVisibility(View.VISIBLE);
                    break;
                }
            }
            downHolder.numberView.setVisibility(View.GONE);
        }
        else {
            // Without an icon, status replaces the icon itself; rows with any other status show
            // their 1-based position, e.g. position 2 shows "3".
            int status = item.status;
            if (status == 1) {
                downHolder.iconView.setIcon(MainApp.markBackColor, R.drawable.outline_done_white_24);
                downHolder.numberView.setVisibility(View.GONE);
            }
            else if (status == 2) {
                downHolder.iconView.setIcon(MainApp.markBackColor, R.drawable.outline_error_white_24);
                downHolder.numberView.setVisibility(View.GONE);
            }
            else {
                downHolder.iconView.setIcon(MainApp.iconBackColor, 0);
                TextView numberView = downHolder.numberView;
                int color;
                if (MainApp.nightMode) {
                    color = MainApp.DARK_TEXT;
                } else {
                    color = Color.BLACK;
                }
                numberView.setTextColor(color);
                StringBuilder builder = PrefixUtil.newBuilder("");
                builder.append(position + 1);
                downHolder.numberView.setText(builder.toString());
                downHolder.numberView.setVisibility(View.VISIBLE);
            }
            downHolder.markView.setVisibility(View.GONE);
        }
    
        downHolder.nameView.setText(item.title);
        // An HDSD item hides the type label and both buttons.
        boolean hds = "HDSD".equals(item.mimeType);
        if (item.muted) {
            downHolder.muteView.setVisibility(View.VISIBLE);
        }
        else {
            downHolder.muteView.setVisibility(View.GONE);
        }
    
        // Type label priority: HDSD shows none, then label, then mimeType, where any mimeType
        // ending in M3U8 is shown as MP4; with neither label nor mimeType the label is hidden.
        if (hds) {
            downHolder.infoView.setVisibility(View.GONE);
        }
        else if (!TextUtils.isEmpty(item.label)) {
            downHolder.infoView.setText(item.label);
            downHolder.infoView.setVisibility(View.VISIBLE);
        }
        else if (!TextUtils.isEmpty(item.mimeType)) {
            if (item.mimeType.endsWith("M3U8")) {
                downHolder.infoView.setText("MP4");
            }
            else {
                downHolder.infoView.setText(item.mimeType);
            }
            downHolder.infoView.setVisibility(View.VISIBLE);
        }
        else {
            downHolder.infoView.setVisibility(View.GONE);
        }
        
        final boolean copy;
        if (hds) {
            downHolder.copyButton.setVisibility(View.GONE);
            copy = false;
        }
        else {
            downHolder.copyButton.setVisibility(View.VISIBLE);
            copy = true;
        }
        boolean play;
        if (hds) {
            downHolder.playButton.setVisibility(View.GONE);
            play = false;
        }
        else {
            // For items that are not HDSD, playable or mode 2 shows play. Otherwise it depends on
            // the main type MainUtil.getMimeType derives from mimeType: a result starting with
            // video shows the button, and one starting with text hides it.
            if (item.playable || mode == 2) {
                downHolder.playButton.setVisibility(View.VISIBLE);
                play = true;
            }
            else if (TextUtils.isEmpty(item.mimeType)) {
                downHolder.playButton.setVisibility(View.GONE);
                play = false;
            }
            else {
                String mainType = MainUtil.getMimeType(item.mimeType);
                if (TextUtils.isEmpty(mainType)) {
                    downHolder.playButton.setVisibility(View.GONE);
                    play = false;
                }
                else if (mainType.startsWith("image") || mainType.startsWith("video") || mainType.startsWith("audio")) {
                    downHolder.playButton.setVisibility(View.VISIBLE);
                    play = true;
                }
                else {
                    downHolder.playButton.setVisibility(View.GONE);
                    play = false;
                }
            }
        }

        // Handlers are attached only to visible buttons; each one reads the holder back from the
        // button's tag.
        if (copy) {
            downHolder.copyButton.setTag(downHolder);
            downHolder.copyButton.setOnClickListener(new MainDownAdapter$2(this));
        }

        if (play) {
            downHolder.playButton.setTag(downHolder);
            downHolder.playButton.setOnClickListener(new MainDownAdapter$3(this));
        }
        
        // Colours and icons follow MainApp.nightMode at each bind; the mute, copy and play images
        // are only set when those views are shown.
        if (MainApp.nightMode) {
            rootLayout.setBackgroundResource(R.drawable.selector_list_back_dark);
            downHolder.nameView.setTextColor(MainApp.DARK_TEXT);
            downHolder.infoView.setTextColor(MainApp.nameTextColor);
            if (item.muted) {
                downHolder.muteView.setImageResource(R.drawable.outline_mute_dark_24);
            }
            if (copy) {
                downHolder.copyButton.setImageResource(R.drawable.outline_content_copy_dark_24);
            }
            if (play) {
                downHolder.playButton.setImageResource(R.drawable.baseline_play_arrow_dark_24);
            }
        }
        else {
            rootLayout.setBackgroundResource(R.drawable.selector_list_back);
            downHolder.nameView.setTextColor(Color.BLACK);
            downHolder.infoView.setTextColor(MainApp.lightNormalColor);
            if (item.muted) {
                downHolder.muteView.setImageResource(R.drawable.outline_mute_black_24);
            }
            if (copy) {
                downHolder.copyButton.setImageResource(R.drawable.outline_content_copy_black_24);
            }
            if (play) {
                downHolder.playButton.setImageResource(R.drawable.baseline_play_arrow_black_24);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = ViewHelper.inflate(parent, R.layout.down_list_item, parent, false);
        return new DownHolder(view);
    }

    public final DownListItem getItem(int position)
    {
        // Null for any position outside the list, including -1 (RecyclerView.NO_POSITION).
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }
    
    public static int getItemIdFromView(MainDownAdapter adapter, View view)
    {
        // Resolves a clicked view to its item id: view tag to DownHolder, holder to current
        // adapter position, position to item. Any missing link gives -1, so -1 is reported for a
        // row no longer in the adapter.
        DownHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof DownHolder) {
                holder = (DownHolder)tag;
            }
        }
        DownListItem item = adapter.getItem(holder == null || holder.itemView == null ? -1 : holder.getAdapterPosition());
        return item == null ? -1 : item.itemId;
    }
    
}
