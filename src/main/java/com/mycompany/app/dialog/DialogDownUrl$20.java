/*
 * Handles clicks on the download button. The busy flag drops extra clicks until the posted
 * applyDown call has run on the UI thread and the flag is cleared again.
 */
package com.mycompany.app.dialog;

import android.view.View;

// 다운로드 버튼
class DialogDownUrl$20 implements View.OnClickListener {
    public final DialogDownUrl dialog;

    public DialogDownUrl$20(DialogDownUrl url) {
        dialog = url;
    }

    public final void onClick(View v) {
        if (dialog.applyView == null) return;
        if (dialog.busy) return;
        dialog.busy = true;
        dialog.applyView.post(new Runnable() {
            @Override
            public void run() {
                DialogDownUrl.applyDown(dialog, true);
                dialog.busy = false;
            }
        });
    }
}
