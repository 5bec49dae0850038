/*
 * Image-load callback for MainDownAdapter icons. When a load completes, it finds the DownHolder
 * tagged on the target view and sets the bitmap only if that row's current item still has the
 * loaded url.
 */
package com.mycompany.app.main;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class MainDownAdapter$4 extends SimpleImageLoadingListener
{
    public final MainDownAdapter adapter;
    
    public MainDownAdapter$4(MainDownAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public final void onLoadingComplete(final String imageUri, final View view, final Bitmap bitmap) {
        if (imageUri == null) {
            return;
        }
        MainDownAdapter.DownHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof MainDownAdapter.DownHolder) {
                holder = (MainDownAdapter.DownHolder) tag;
            }
        }
        if (holder == null) {
            return;
        }
        // the view may have been rebound to another item meanwhile
        MainDownAdapter.DownListItem item = adapter.getItem(holder.getAdapterPosition());
        // A holder that is not attached to the adapter has position -1, so getItem returns null
        // and the result is dropped.
        if (item == null || !imageUri.equals(item.iconUrl)) {
            return;
        }
        // An invalid bitmap leaves the placeholder in place.
        if (MainUtil.isValidBitmap(bitmap)) {
            holder.iconView.setImageBitmap(bitmap);
        }
    }
}
