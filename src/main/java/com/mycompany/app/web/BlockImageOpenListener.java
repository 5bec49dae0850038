package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;

/**
 * A blocked image is stored: the page reloads so the block applies.
 */
class BlockImageOpenListener implements DialogSetFull.DialogApplyListener {
    public final WebViewActivity activity;

    public BlockImageOpenListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onApply() {
        activity.dismissBlockImageDialog();
        if (activity.nestView != null) {
            activity.nestView.reload();
        }
    }
}
