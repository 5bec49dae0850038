/*
 * Click handler for deleting a tab group. It holds the dialog, button, start index and groupId
 * that the posted WebViewActivity$222$1 reads.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

class WebViewActivity$222 implements View.OnClickListener {
    public final WebViewActivity activity;
    public final MyDialogLinear dialog;
    public final MyLineText lineText;
    public final int index;
    public final long groupId;

    public WebViewActivity$222(WebViewActivity activity, MyDialogLinear dialog, MyLineText lineText, int index, long groupId) {
        this.activity = activity;
        this.dialog = dialog;
        this.lineText = lineText;
        this.index = index;
        this.groupId = groupId;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.webCoord == null) {
            return;
        }
        // Loading is shown and the button disabled before posting; the runnable re-enables both
        // only if the delete fails.
        this.dialog.setLoading(true);
        this.lineText.setClickable(false);
        // The work is posted to webCoord rather than run inline, so it executes on a later pass of
        // that view's message queue.
        this.activity.webCoord.post(new WebViewActivity$222$1(this));
    }
}
