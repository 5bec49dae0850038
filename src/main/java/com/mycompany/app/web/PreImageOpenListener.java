package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;

/**
 * Opens the previewed image in the image viewer (action 2), with the link it came from.
 */
class PreImageOpenListener implements DialogSetFull.DialogApplyListener {
    public final WebViewActivity activity;
    public final String secondUrl;

    public PreImageOpenListener(WebViewActivity activity, String secondUrl) {
        this.activity = activity;
        this.secondUrl = secondUrl;
    }

    @Override
    public void onApply() {
        if (activity.preImageDialog == null) {
            return;
        }
        String url = activity.preImageDialog.webView == null ? null : activity.preImageDialog.webView.getUrl();
        activity.dismissPreImageDialog();
        activity.handleMenuAction(2, url, secondUrl, null);
    }
}
