/*
 * Acts on the choice made in the file-source dialog. Types 10 and 11 start a camera capture, type
 * 1 a general file picker, and any other type a type-specific picker, all with request code 9.
 * When the chosen action fails to start, or the dialog is cancelled, the activity's file chooser
 * is reset.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainUtil;

class WebSelectCallback implements DialogWebSelect.WebSelectListener {
    private final WebViewActivity activity;
    public WebSelectCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.resetFileChooser();
    }

    @Override
    public void onSelect(int type) {
        boolean bSuccess = false;
        if (type == 10) {
            // While a camera permission is being requested the method returns early, without
            // resetting the chooser.
            if (MainUtil.needCameraPermission(activity, 27)) {
                return;
            }
            // Success means startCapture returned a Uri, kept as pendingUri. Types 10 and 11
            // differ only in the boolean passed and in the permission code, 27 or 28.
            activity.pendingUri = MainUtil.startCapture(activity, false, 9);
            bSuccess = activity.pendingUri != null;
        } else if (type == 11) {
            if (MainUtil.needCameraPermission(activity, 28)) {
                return;
            }
            activity.pendingUri = MainUtil.startCapture(activity, true, 9);
            bSuccess = activity.pendingUri != null;
        } else if (type == 1) {
            bSuccess = MainUtil.pickFile(activity, true, 9);
        } else {
            bSuccess = MainUtil.pickFileType(activity, type, true, 9);
        }
        if (!bSuccess) {
            activity.resetFileChooser();
        }
    }
}
