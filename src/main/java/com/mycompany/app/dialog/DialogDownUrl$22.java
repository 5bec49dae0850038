/*
 * Receives a download size, stores it in fileSize and refreshes the size display.
 */
package com.mycompany.app.dialog;

// 다운로드 크기 수신
class DialogDownUrl$22 implements DialogDownInfo.DownSizeListener {
    public final DialogDownUrl dialog;

    public DialogDownUrl$22(DialogDownUrl url) {
        dialog = url;
    }

    public final void onSize(final long size) {
        dialog.fileSize = size;
        dialog.updateSize();
    }
}
