/*
 * Starts a download when the download dialog confirms, combining the URL captured at construction
 * with the file path and MIME type from the dialog. The chosen name is not passed on.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogSetDown;

class MainListView$93 implements DialogSetDown.SetDownListener {
    public final String url;
    public final MainListView view;

    public MainListView$93(MainListView view1, String str) {
        this.view = view1;
        this.url = str;
    }

    @Override
    public final void onDownload(String name, String filePath, String mime) {
        MainUtil.startDownload(this.view.activity, filePath, mime, this.url, null, null, null);
    }
}
