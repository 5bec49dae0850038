package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeListener;

class WebViewActivity$103 implements MyFadeListener {
    public final WebViewActivity owner;

    public WebViewActivity$103(WebViewActivity this$0) {
        this.owner = this$0;
    }

    @Override
    public void onFadeEnd(boolean isFadeIn) {
        if (!isFadeIn) {
            if (this.owner.fadeFrame2 != null && this.owner.brightLayout2 != null) {
                this.owner.brightLayout2.removeView(this.owner.fadeFrame2);
                this.owner.fadeFrame2.release();
                // With the field null, the tab guide touch and click handlers skip hiding a frame
                // that is gone.
                this.owner.fadeFrame2 = null;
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
