package com.mycompany.app.dialog;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.web.WebNestView;
import com.mycompany.app.web.WebViewActivity;

/**
 * Dialog showing a web page in its own web view, over the list screens and over the browser's
 * tab: links stay in the dialog, and its buttons open the page in the tab or in the loader.
 */
public class DialogWebView extends MyDialogBottom {

    public interface DialogWebListener {
        void onAction(int val, String url, String verify);

        void onClose();

        void onDownload(String url, String userAgent, String contentDisposition, long length);

        void onOpen();

        void onLoad();

        void onNewView(WebNestView view, String url, boolean isDialog);
    }

    public WebNestView webView;
    public DialogWebListener listener;
    public DialogUrlLink linkDialog;

    public DialogWebView(Activity activity, String url, String referer, int failId, DialogWebListener listener) {
        super(activity);
        this.listener = listener;
        View view = View.inflate(getContext(), R.layout.dialog_web_view, null);
        webView = new WebNestView(getContext());
        ((FrameLayout) view.findViewById(R.id.web_frame)).addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                listener.onClose();
            }

            // A window that the page opens goes to the browser as a new page.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebNestView newView = new WebNestView(getContext());
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newView);
                resultMsg.sendToTarget();
                listener.onNewView(newView, null, isDialog);
                return true;
            }
        });
        // the browser's download start takes the disposition and type, as from its tab
        webView.setDownloadListener((downUrl, userAgent, disposition, mimeType, length) ->
                listener.onDownload(downUrl, disposition, mimeType, length));
        // A link held in the dialog's page gets the link menu; the action chosen goes to the
        // listener, and a titled one (download, image rows) to the browser, as from its tab.
        webView.setOnCreateContextMenuListener((menu, v, info) -> {
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result != null && result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                showLinkMenu(activity, result.getExtra());
            }
        });
        view.findViewById(R.id.open_view).setOnClickListener(v -> listener.onOpen());
        view.findViewById(R.id.load_view).setOnClickListener(v -> listener.onLoad());
        setContentView(view);
        webView.loadWithReferer(url, referer);
    }

    public void showLinkMenu(Activity activity, String url) {
        if (linkDialog != null || TextUtils.isEmpty(url)) {
            return;
        }
        linkDialog = new DialogUrlLink(activity, url, null, null, null, 0,
                new DialogUrlLink.UrlLinkListener() {
                    @Override
                    public void onAction(int action, String link, String text) {
                        linkDialog.dismiss();
                        listener.onAction(action, link, text);
                    }

                    @Override
                    public void onActionWithTitle(int action, String link, String secondUrl, String referer) {
                        linkDialog.dismiss();
                        if (activity instanceof WebViewActivity) {
                            ((WebViewActivity) activity).handleMenuAction(action, link, secondUrl, referer);
                        }
                    }
                });
        linkDialog.setOnDismissListener(d -> linkDialog = null);
        linkDialog.show();
    }

    @Override
    public void dismiss() {
        if (linkDialog != null) {
            linkDialog.dismiss();
        }
        super.dismiss();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
