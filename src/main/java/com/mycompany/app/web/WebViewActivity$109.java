package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeListener;

class WebViewActivity$109 implements MyFadeListener {
    public final WebViewActivity owner;

    public WebViewActivity$109(WebViewActivity this$0) {
        this.owner = this$0;
    }

    @Override
    public void onFadeEnd(boolean isFadeIn) {
        if (!isFadeIn) {
            if (this.owner.topFadeFrame != null && this.owner.brightLayout2 != null) {
                this.owner.brightLayout2.removeView(this.owner.topFadeFrame);
                this.owner.topFadeFrame.release();
                // Clearing the field means the Java guide handlers find null and no longer call
                // hide on it.
                this.owner.topFadeFrame = null;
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
