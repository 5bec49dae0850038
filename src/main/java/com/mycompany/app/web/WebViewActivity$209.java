package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$209 implements DialogPrintPage.PathChangeListener {
    public final WebViewActivity activity;

    public WebViewActivity$209(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPathChanged(final String url) {
        // The chosen path is stored in hidePath and handed to the worker thread directly.
        this.activity.hidePath = url;
        new Thread() {
            @Override
            public void run() {
                // Each thread uses its own path; the shared field is then cleared.
                WebViewActivity webViewActivity = activity;
                String path = url;
                webViewActivity.hidePath = null;
                WebNestView view = webViewActivity.nestView;
                // Without a web view there is no page to hide anything on.
                if (view == null) {
                    return;
                }
                // Inject a style rule that hides the selected elements
                StringBuilder clean = WebClean.appendSrcSelector(null, path);
                // The rule is only added when the page has a head element.
                clean.insert(0, "if(document.head){var ele=document.createElement('style');" +
                        "ele.innerText='");
                clean.append("{display:none !important;}';document.head.appendChild(ele);" +
                        "}");
                // The style rule is built as the selector, then display none with important.
                MainUtil.loadJavascript(view, clean.toString(), true);
            }
        }.start();
    }
}
