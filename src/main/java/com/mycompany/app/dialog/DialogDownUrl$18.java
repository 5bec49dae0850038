/*
 * Glide listener for ordinary image formats. It swallows load failures, and on success it stores
 * the drawable, hides the icon and placeholder views, shows imageView and posts the reload
 * runnable that loads the image into that view.
 */
package com.mycompany.app.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

// 일반 이미지 포맷
class DialogDownUrl$18 implements RequestListener<Drawable> {
    public final DialogDownUrl dialog;

    public DialogDownUrl$18(DialogDownUrl url) {
        dialog = url;
    }

    public final boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning true tells Glide that the failure is handled, so the target's own failure
        // handling is skipped.
        return true;
    }

    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        // When the request manager or icon view is gone, the result is passed to the target
        // untouched.
        if (dialog.requestManager == null || dialog.iconView == null) return false;
        dialog.loadedDrawable = drawable;
        dialog.iconView.setVisibility(View.GONE);
        dialog.placeholderView.setVisibility(View.GONE);
        dialog.imageView.setVisibility(View.VISIBLE);
        dialog.imageView.post(new DialogDownUrl$18$1(this));
        // Returning false lets Glide still deliver the resource to its target.
        return false;
    }
}
