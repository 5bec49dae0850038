/*
 * Glide target for the image at url. On success it saves the bitmap with its title on a
 * SaveImageThread and marks the url loaded on nestView. On failure it posts a web event and marks
 * the url failed there.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.mycompany.app.view.MyGlideTarget;

class WebViewActivity$173 extends MyGlideTarget {
    public final WebViewActivity activity;
    public final String url;
    public final String val$title;

    public WebViewActivity$173(WebViewActivity webViewActivity, String str, String str2) {
        this.activity = webViewActivity;
        this.url = str;
        this.val$title = str2;
    }

    @Override
    public final void onTargetReady(Object obj, Transition transition) {
        // Saving is skipped when appContext is null, but nestView is still told the image loaded.
        if (this.activity.appContext != null) {
            // The ready resource is cast to Bitmap, so this target only works for loads that
            // deliver a Bitmap.
            new SaveImageThread(this.activity, (Bitmap) obj, this.val$title, this.url).start();
        }
        if (this.activity.nestView != null) {
            this.activity.nestView.setImageLoaded(this.url);
        }
    }

    @Override
    public final void onTargetFailed(Drawable drawable) {
        int i = WebViewActivity.tabIdBase;
        this.activity.postWebEvent(0, 4, null, null, 1);
        // The failure event is posted even when nestView is gone; only the per-url mark needs the
        // view.
        if (this.activity.nestView != null) {
            this.activity.nestView.setImageFailed(this.url);
        }
    }
}
