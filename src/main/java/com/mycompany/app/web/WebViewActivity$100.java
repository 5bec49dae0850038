/*
 * Fade listener that tears down the owner's fadeFrame once its fade-out finishes. Fade starts,
 * progress and fade-in ends do nothing.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeListener;

class WebViewActivity$100 implements MyFadeListener {
    public final WebViewActivity owner;

    public WebViewActivity$100(WebViewActivity this$0) {
        this.owner = this$0;
    }

    @Override
    public void onFadeEnd(boolean isFadeIn) {
        if (!isFadeIn) {
            if (this.owner.fadeFrame != null && this.owner.brightLayout2 != null) {
                this.owner.brightLayout2.removeView(this.owner.fadeFrame);
                this.owner.fadeFrame.release();
                // Nulling the field lets the quick-guide touch and click handlers skip this frame
                // through their null checks.
                this.owner.fadeFrame = null;
            }
        }
    }

    @Override
    public void onFadeProgress(boolean isFadeIn, boolean progress) {
    }

    @Override
    public void onFadeStart() {
    }
}
