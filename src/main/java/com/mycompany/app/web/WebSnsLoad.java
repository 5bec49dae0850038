/*
 * Collects download items for a keyword by parsing a web page: first the page already shown in the
 * given nest view, and, if that yields nothing or no nest view is given, a target address loaded
 * in a hidden web view. The constructor posts the work to the container's queue. The hidden path
 * runs createWebView, then the client's onPageFinished, then checkContent, which waits for the
 * keyword to appear, injects a loading script and hands off to checkRunnable, which polls the page
 * body every second. WebSnsTask does the parsing and reports through its listener. The loading and
 * scheduled flags are shared by every one of these callbacks, and release ends polling and
 * disposes the hidden view.
 */
package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;

import java.util.List;

public class WebSnsLoad {
    /**
     * Also serves as the context of the hidden web view; set only when construction gets past the
     * null check.
     */
    private Activity activity;
    private Context context;
    private SnsLoadListener listener;

    /**
     * Hosts the hidden web view and runs the posted and delayed steps of the constructor and the
     * page client.
     */
    private ViewGroup container;
    /**
     * Visible page parsed first; when null the hidden view is created straight away.
     */
    private WebNestView nestView;
    /**
     * Hidden view, non-null only between createWebView and release; queued runnables check it
     * because release may clear it before they run.
     */
    private WebView webView;
    /**
     * Handed back unchanged to the listener so the owner can tell which load a result belongs to.
     */
    private int requestId;
    private int mode;
    private String keyword;
    private int urlType;
    private String url;
    private boolean loading;

    /**
     * Created lazily and reused by every poll of checkRunnable; the visible-page path cancels and
     * clears it before creating the hidden view, so the hidden path builds its own with a listener
     * that keeps polling.
     */
    private WebSnsTask snsTask;
    /**
     * True once a content check is queued for the current page, so repeated finish callbacks for
     * the same page start only one check chain; reset on each new load.
     */
    private boolean scheduled;
    /**
     * Both scripts are fetched from MainUtil on first use and cached here.
     */
    private String jsPrefix;
    private String jsScript;

    /**
     * downList is null only when the target address is not a network URL; every other delivery
     * carries a non-empty list.
     */
    public interface SnsLoadListener {
        void onLoaded(int requestId, List<MainDownAdapter.DownListItem> downList);
    }

    /**
     * With a null activity or container nothing is set up and the listener is never called.
     */
    public WebSnsLoad(Activity activity, ViewGroup container, WebNestView nestView,
                      String keyword, int requestId, int mode, SnsLoadListener listener) {
        if (activity == null || container == null) {
            return;
        }
        this.activity = activity;
        context = activity.getApplicationContext();
        this.listener = listener;
        this.container = container;
        this.nestView = nestView;

        this.requestId = requestId;
        this.mode = mode;
        this.keyword = keyword;
        // mode 0 maps to url type 2, mode 1 to url type 1, anything else to 0
        if (mode == 0) {
            urlType = 2;
        } else if (mode == 1) {
            urlType = 1;
        } else {
            urlType = 0;
        }

        url = MainUtil.getSnsUrl(urlType);
        loading = true;
        // isNetworkUrl accepts only http and https addresses; otherwise the listener gets null
        // synchronously, before the constructor returns.
        if (!URLUtil.isNetworkUrl(url)) {
            if (loading) {
                loading = false;
                scheduled = false;
                if (listener != null) {
                    listener.onLoaded(requestId, null);
                }
            }
            return;
        }

        // loading stays true until a non-empty result has been delivered or the load is released.
        // Every path that reports clears both loading and scheduled first, so the listener fires
        // at most once per load.
        loading = true;
        scheduled = false;
        if (container == null) {
            return;
        }

        // Posting defers reading the visible page and any hidden-view creation to a later pass of
        // the main loop, after the constructor has returned.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (nestView != null) {
                    if (loading && nestView != null) {
                        // The markup arrives JSON-encoded, as evaluateJavascript returns every
                        // result.
                        nestView.evaluateJavascript("document.body.innerHTML", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (!TextUtils.isEmpty(value) && nestView != null) {
                                    if (snsTask == null) {
                                        snsTask = new WebSnsTask(mode, new WebSnsTask.SnsTaskListener() {
                                            @Override
                                            public void onParsed(List<MainDownAdapter.DownListItem> downList) {
                                                if (downList != null && !downList.isEmpty()) {
                                                    if (loading) {
                                                        loading = false;
                                                        scheduled = false;
                                                        if (listener != null) {
                                                            listener.onLoaded(requestId, downList);
                                                        }
                                                    }
                                                    return;
                                                }
                                                // The unfinished task is cancelled and the parser
                                                // dropped so the hidden path starts fresh.
                                                if (snsTask != null) {
                                                    MyAsyncTask task = snsTask.task;
                                                    if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
                                                        task.cancel(false);
                                                    }
                                                    snsTask.task = null;
                                                    snsTask.listener = null;
                                                    snsTask = null;
                                                }
                                                // nothing found in the visible page, load it in a hidden web view
                                                createWebView();
                                            }
                                        });
                                    }
                                    // The nest view's own address is passed along with its markup.
                                    snsTask.startParse(nestView.getUrl(), value, true);
                                }
                            }
                        });
                    }
                } else {
                    createWebView();
                }
            }
        });
    }

    /**
     * Builds a check script around the keyword, runs it in the hidden view, and on a match starts
     * the load script and the polling; otherwise it tries again after 400 ms.
     */
    private void checkContent() {
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(jsPrefix)) {
            jsPrefix = MainUtil.getSnsCheckJs();
        }
        // Captured as a final local so the callback compares against the keyword used to build the
        // script.
        final String keyword = this.keyword;
        // The keyword sits inside a single-quoted JavaScript literal that the suffix closes, so it
        // is escaped first; the script yields the element's value or 0, which the callback sees as
        // the text 0.
        webView.evaluateJavascript(jsPrefix + escapeJsString(keyword) + "';return ele.value;}else{return 0;}})();",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (TextUtils.isEmpty(keyword)) {
                            return;
                        }
                        // The match is a substring test on the JSON text: for keyword cat, a value
                        // of "cat" in quotes matches, while 0 does not.
                        if (!TextUtils.isEmpty(value) && value.contains(keyword)) {
                            if (webView != null) {
                                // 400 ms after a match the load script is injected, and the first
                                // poll follows one second later, 1.4 s after the match in all.
                                webView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (webView == null) {
                                            return;
                                        }
                                        if (TextUtils.isEmpty(jsScript)) {
                                            jsScript = MainUtil.getSnsLoadJs();
                                        }
                                        MainUtil.loadJavascript(webView, jsScript, true);
                                        if (webView != null) {
                                            webView.postDelayed(checkRunnable, 1000);
                                        }
                                    }
                                }, 400);
                            }
                        } else {
                            // keyword not applied yet, retry
                            if (webView != null) {
                                // The retry repeats every 400 ms until the value matches or
                                // release clears webView.
                                webView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkContent();
                                    }
                                }, 400);
                            }
                        }
                    }
                });
    }

    private static String escapeJsString(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                builder.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
                builder.append(String.format("\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Polls the hidden page until the parser finds items, then delivers them and releases. It
     * exits once loading is cleared or the view is gone.
     */
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (!loading || webView == null) {
                return;
            }
            webView.evaluateJavascript("document.body.innerHTML", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (!TextUtils.isEmpty(value) && webView != null) {
                        if (snsTask == null) {
                            snsTask = new WebSnsTask(mode, new WebSnsTask.SnsTaskListener() {
                                @Override
                                public void onParsed(List<MainDownAdapter.DownListItem> downList) {
                                    if (downList == null || downList.isEmpty()) {
                                        if (webView != null) {
                                            // The next poll is queued only after this parse
                                            // reports, so one poll chain runs at a time.
                                            webView.postDelayed(checkRunnable, 1000);
                                        }
                                    } else if (loading) {
                                        loading = false;
                                        scheduled = false;
                                        if (listener != null) {
                                            listener.onLoaded(requestId, downList);
                                        }
                                        release();
                                    }
                                }
                            });
                        }
                        // The parse is run on the hidden page's current address and body markup.
                        snsTask.startParse(webView.getUrl(), value, false);
                    }
                }
            });
        }
    };

    /**
     * Ends the load: the hidden web view stops polling and is taken out of the container and
     * destroyed. It runs once the hidden page's result is delivered; an owner that leaves before
     * then calls it at its destroy.
     */
    public void release() {
        // Clearing loading makes a queued poll exit, and nulling webView stops the checkContent
        // retries and the load-script step.
        loading = false;
        scheduled = false;
        if (webView != null) {
            if (container != null) {
                container.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    private void createWebView() {
        // The webView check allows at most one hidden view per load.
        if (activity == null || container == null || webView != null) {
            return;
        }
        if (PrefPdf.disableWebDebug) {
            // This setting is static and so applies to every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView = new WebView(activity);
        // WebView timers are process-wide, so this restarts them in case another view paused them.
        webView.resumeTimers();
        // INVISIBLE keeps the view laid out at full size without drawing it, and adding it at
        // index 0 places it beneath the container's other children.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new LocalWebViewClient());
        MainUtil.setWebSettings(webView, false);
        container.addView(webView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The load waits for a posted step after the view is added, and the flags are reset so the
        // new page can schedule its own check.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                loading = true;
                scheduled = false;
                webView.loadUrl(url);
            }
        });
    }

    private class LocalWebViewClient extends WebViewClient {
        public LocalWebViewClient() { }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webView == null) {
                return true;
            }
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            webView.loadUrl(url);
            return true;
        }

        /**
         * This overload is used from API 24 onward and follows the same rule.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (webView == null) {
                return true;
            }
            if (request == null || request.getUrl() == null) {
                return true;
            }
            final String url = request.getUrl().toString();
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webView == null) {
                return;
            }
            MainUtil.updateWebState();
            if (webView != null) {
                // hide ad elements
                MainUtil.loadJavascript(webView, "if(document.head&&!document.getElementById('sb_cln_style'))" +
                        "{var ele=document.createElement('style');ele.id='sb_cln_style';" +
                        "ele.innerText='ins[class*=\"adsbygoogle\"],ins[class*=\"adsbyadop\"]{display:none !important;}';" +
                        "document.head.appendChild(ele);}", true);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webView == null) {
                return;
            }
            MainUtil.updateWebState();
            // The cache is shared by all web views of the app, and true clears its disk files too,
            // on every finished page.
            webView.clearCache(true);
            if (webView != null) {
                // hide ad elements
                MainUtil.loadJavascript(webView, "if(document.head&&!document.getElementById('sb_cln_style'))" +
                        "{var ele=document.createElement('style');ele.id='sb_cln_style';" +
                        "ele.innerText='ins[class*=\"adsbygoogle\"],ins[class*=\"adsbyadop\"]{display:none !important;}';" +
                        "document.head.appendChild(ele);}", true);
            }
            if (container == null || webView == null) {
                return;
            }

            // The finished address is normalized and must begin with the target: for target T, T
            // followed by a query or extra path matches, while any address not starting with T
            // reloads T after 400 ms.
            boolean matched = false;
            String arg = MainUtil.normalizeUrl(url);
            if (!TextUtils.isEmpty(arg) && !TextUtils.isEmpty(WebSnsLoad.this.url)) {
                matched = arg.startsWith(WebSnsLoad.this.url);
            }
            if (matched) {
                // Only the first finish callback of a matched page queues a check.
                if (!scheduled) {
                    scheduled = true;
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkContent();
                        }
                    }, 400);
                }
            } else {
                // redirected elsewhere, load the target page again
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            // The flags are reset so the reloaded page can schedule its own check.
                            loading = true;
                            scheduled = false;
                            webView.loadUrl(WebSnsLoad.this.url);
                        }
                    }
                }, 400);
            }
        }
    }
}
