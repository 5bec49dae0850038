/*
 * Backs the address-bar RecyclerView. loadItems turns an order string of icon types into items,
 * after a filler entry, and puts the types 0 to 3 missing from that order into hiddenItems.
 * getItemViewType marks the filler as view type 1 and icons as 0. onCreateViewHolder and
 * onBindViewHolder then build a plain View or a MyIconView and size each one through getItemWidth
 * against the parent width. Taps and long presses on icons go to the AddrListener.
 */
package com.mycompany.app.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.view.MyIconView;

import java.util.ArrayList;

/**
 * Row of address-bar icons. Position 0 always holds a type-1234 item drawn as an empty filler
 * taking the width the icons leave. The rest are icons in the order read from PrefMain.mAddrItems.
 */
public class AddrIconAdapter extends RecyclerView.Adapter
{
    public AddrListener listener;
    public int spanCount = 1;
    /**
     * Its width is read at every bind to size rows through getItemWidth.
     */
    public View parentView;
    public ArrayList<MenuIconAdapter.MainMenuItem> items;
    /**
     * Types 0 to 3 absent from the saved order; null after a default-order load.
     */
    public ArrayList<MenuIconAdapter.MainMenuItem> hiddenItems;
    
    public static class AddrHolder extends RecyclerView.ViewHolder
    {
        public MyIconView iconView;
        
        /**
         * The filler (viewType 1) is a bare View, so iconView stays null; onBindViewHolder relies
         * on that null to hide it.
         */
        public AddrHolder(View view, int viewType)
        {
            super(view);
            if (viewType == 1)
                return;
            iconView = (MyIconView)view;
        }
    }
    
    public AddrIconAdapter(View view, AddrIconAdapter.AddrListener addrListener) {
        parentView = view;
        listener = addrListener;
        // No notify here, since no RecyclerView can be observing an adapter that is still being
        // constructed.
        loadItems(false, false);
    }
    
    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override
    public final int getItemViewType(int i) {
        // Out-of-range positions fall back to the icon type.
        MenuIconAdapter.MainMenuItem item = getItem(i);
        if (item == null)
            return 0;
        return item.type == 1234 ? 1 : 0;
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        AddrHolder addrHolder = (AddrHolder)holder;
        if (addrHolder.itemView == null)
            return;
        final MenuIconAdapter.MainMenuItem item = getItem(position);
        if (item == null)
            return;
        
        int viewType = item.type == 1234 ? 1 : 0;
        // Computed again at bind because parentView may have changed width since the holder was
        // created; layout is only requested when the width differs.
        int width = getItemWidth(parentView.getWidth(), viewType);
        if (addrHolder.itemView.getWidth() != width) {
            ViewGroup.LayoutParams layoutParams = addrHolder.itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                addrHolder.itemView.requestLayout();
            }
        }
        // Only the filler has no iconView; it is kept invisible (4 is View.INVISIBLE) but still
        // takes up its width.
        if (addrHolder.iconView == null) {
            addrHolder.itemView.setVisibility(4);
            return;
        }
        addrHolder.itemView.setVisibility(View.VISIBLE);
        int color = MainUtil.getIconColor(false, 0);
        addrHolder.itemView.setTag(addrHolder);
        MyIconView iconView = addrHolder.iconView;
        iconView.setTag(addrHolder);
        iconView.setIconMode(false, true);
        iconView.setBgPreColor(MainUtil.getPreColor(color, 0));
        // Reports the position captured at bind time, while the long press hands over the holder
        // itself.
        iconView.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             * @param view view
             */
            @Override
            public void onClick(View view) {
                if (listener == null)
                    return;
                listener.onItemClick(position);
            }
        });
        iconView.setOnLongClickListener(new View.OnLongClickListener() {
            /**
             * Called when a view has been clicked and held.
             * @param view view
             * @return If you handled the event, return true. If you want
             *         to allow for additional listeners to handle the event, return false.
             */
            @Override
            public boolean onLongClick(View view) {
                if (listener == null)
                    return true;
                listener.onItemLongClick(addrHolder);
                return true;
            }
        });
        iconView.setImageResource(MainUtil.getAddrIcon(item.type, color));
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        if (viewType == 1)
            view = new View(parent.getContext());
        else {
            MyIconView iconView = new MyIconView(parent.getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconView.setIconMode(false, true);
            view = iconView;
        }
        // A height of -1 is MATCH_PARENT; a width of -1, returned for an empty adapter, means
        // MATCH_PARENT as well.
        int width = getItemWidth(parent.getMeasuredWidth(), viewType);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, -1));
        return new AddrHolder(view, viewType);
    }
    
    public final MenuIconAdapter.MainMenuItem getItem(int position)
    {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }
    
    // the first item fills the width left over by the icons
    public final int getItemWidth(int width, int viewType)
    {
        // Example: parent 1080 px, iconWidth 120, and items holding the filler plus 3 icons (count
        // 4): the filler gets 1080 - 3*120 = 720 and each icon gets 120.
        int count = getItemCount();
        if (count == 0)
            return -1;
        return viewType == 1 ? width - (count - 1) * MainApp.iconWidth : MainApp.iconWidth;
    }
    
    public final void loadItems(boolean defaultOrder, boolean notify)
    {
        // Rebuilt from scratch on each call; the filler is always added first, so it sits at
        // position 0 even when no icon types parse.
        items = new ArrayList<MenuIconAdapter.MainMenuItem>();
        MenuIconAdapter.MainMenuItem item = new MenuIconAdapter.MainMenuItem();
        item.type = 1234;
        items.add(item);
        
        int[] iconTypes;
        
        if (defaultOrder) {
            // The default order hides nothing, so hiddenItems is null rather than empty.
            iconTypes = MainUtil.parseBarItems("0,1,2,3");
            hiddenItems = null;
        } else {
            iconTypes = MainUtil.parseBarItems(PrefMain.mAddrItems);
            hiddenItems = new ArrayList<MenuIconAdapter.MainMenuItem>();
        }
        
        // Nothing to show: every type from 0 to 3 goes to hiddenItems, and items holds just the
        // filler.
        if (iconTypes == null || iconTypes.length == 0) {
            if (!defaultOrder) {
                int type = 0;
                while (type < 4) {
                    final MenuIconAdapter.MainMenuItem hiddenItem = new MenuIconAdapter.MainMenuItem();
                    hiddenItem.type = type;
                    hiddenItems.add(hiddenItem);
                    ++type;
                }
            }
        }
        else if (iconTypes.length != 0) {
            final int length = iconTypes.length;
            // Types are added in parsed order, duplicates included; types outside 0 to 3 are shown
            // but never affect hiddenItems.
            for (final int iconType : iconTypes) {
                final MenuIconAdapter.MainMenuItem shownItem = new MenuIconAdapter.MainMenuItem();
                shownItem.type = iconType;
                this.items.add(shownItem);
            }
            if (!defaultOrder) {
                // Linear search for each type 0 to 3 in iconTypes. Example: if the saved order
                // yields {2, 0}, items becomes filler, 2, 0 and hiddenItems gets 1 and 3.
                int type = 0;
                while (type < 4) {
                    int found;
                    int index = 0;
                    while (true) {
                        if (index >= length) {
                            found = 0;
                            break;
                        }
                        if (iconTypes[index] == type) {
                            found = 1;
                            break;
                        }
                        ++index;
                    }
                    if (found == 0) {
                        MenuIconAdapter.MainMenuItem hiddenItem = new MenuIconAdapter.MainMenuItem();
                        hiddenItem.type = type;
                        hiddenItems.add(hiddenItem);
                    }
                    ++type;
                }
            }
        }
        
        if (notify)
            this.notifyDataSetChanged();
    }
    
    public interface AddrListener
    {
        void onItemClick(int pos);
        void onItemLongClick(AddrHolder holder);
    }
}
