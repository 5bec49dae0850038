/*
 * Listener for the snackbar shown after a successful transfer. One callback shares the file
 * through MainUtil.shareFile. The other tries to open it in an app and falls back to a
 * DialogOpenType chooser. Both write their outcome into the activity's isBookmarkAdded flag.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.view.MySnackbar;

class WebViewActivity$333$2 implements MySnackbar.SnackbarListener {
    public final WebViewActivity$333 this$1;

    public WebViewActivity$333$2(WebViewActivity$333 outer) {
        this$1 = outer;
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onSecondClick() {
        WebViewActivity$333 outer = this$1;
        // saveType 0 shares with mode 0 and the file name; any other saveType uses mode 4 and
        // passes no name.
        if (outer.val$saveType == 0) {
            WebViewActivity webViewActivity = outer.this$0;
            webViewActivity.isBookmarkAdded = MainUtil.shareFile(0, webViewActivity, outer.val$url, null, outer.val$fileName);
            return;
        }
        WebViewActivity webViewActivity2 = outer.this$0;
        webViewActivity2.isBookmarkAdded = MainUtil.shareFile(4, webViewActivity2, outer.val$url, null, null);
    }

    @Override
    public final void onFirstClick() {
        WebViewActivity$333 outer = this$1;
        WebViewActivity webViewActivity = outer.this$0;
        String str = outer.val$url;
        String fileName = outer.val$fileName;
        if (MainUtil.tryOpenApp(webViewActivity, str, fileName, false, false)) {
            webViewActivity.isBookmarkAdded = true;
        } else if (!webViewActivity.isDestroyed && !webViewActivity.hasAnyDialog()) {
            webViewActivity.dismissOpenTypeDialog();
            webViewActivity.openTypeDialog = new DialogOpenType(webViewActivity, str, false);
            webViewActivity.openTypeDialog.setOnDismissListener(new OpenTypeDismissListener(webViewActivity));
            webViewActivity.openTypeDialog.show();
        }
    }
}
