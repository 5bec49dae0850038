package com.mycompany.app.dialog;

import android.graphics.drawable.PictureDrawable;
import android.view.View;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

// svg 이미지 포맷
class DialogDownUrl$19 implements RequestListener<PictureDrawable> {
    public final DialogDownUrl dialog;

    public DialogDownUrl$19(DialogDownUrl url) {
        dialog = url;
    }

    /**
     * Returns true for every load failure.
     */
    public final boolean a(GlideException glideException) {
        return true;
    }

    public final void f(Object resource) {
        PictureDrawable drawable = (PictureDrawable) resource;
        if (dialog.requestManager == null || dialog.iconView == null) return;
        dialog.loadedDrawable = drawable;
        dialog.iconView.setVisibility(View.GONE);
        dialog.placeholderView.setVisibility(View.GONE);
        // Uses a software layer, since older Android versions cannot draw a Picture on a
        // hardware-accelerated canvas.
        dialog.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        dialog.imageView.setVisibility(View.VISIBLE);
        dialog.imageView.post(new DialogDownUrl$19$1(this));
    }
}
