/*
 * When the GL view reports it has finished, removes it from brightLayout2, releases it and clears
 * the activity's glView reference. Nothing happens if glView is null.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyGLView;

class GlViewCallback implements MyGLView.GLViewListener {
    private final WebViewActivity activity;

    public GlViewCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (activity.glView == null) return;
        // Without a parent layout the view stays attached and is not released, and the reference
        // is kept.
        if (activity.brightLayout2 != null) {
            activity.brightLayout2.removeView(activity.glView);
            activity.glView.release();
            activity.glView = null;
        }
    }
}
