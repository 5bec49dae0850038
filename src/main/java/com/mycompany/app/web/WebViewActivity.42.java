package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyProgressBar;
import java.util.List;

public class WebViewActivity extends MainActivity
        {

    public MyDialogBottom bottomDialog;
    public boolean isRecreated;
    public boolean isDestroyed;
    public DialogLoadHmg loadHmgDialog;
    public boolean isDialogShown;
    public MyProgressBar progressBar;
    public WebNestFrame nestFrame;
    public WebNestView nestView;
    public WebHmgDialog hmgDialog;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public boolean isFullScreen;
    public int barHeight;
    public boolean darkMode;
    public DialogSetFull setFullDialog;
    public boolean isFirstPageDone;
    public String jsTextResult;
    public int bottomHeight;
    public DialogSetUseTts useTtsDialog;
    public int loadState;
    public int statusHeight;
    public WebReadTask readTask;
    public boolean isLocalFile;
    public boolean isTabBarShown;
    public WebTabBarSubView tabBarSubView;
    public boolean isNightMode;
    public MyBrightRelative brightLayout2;
    public AppBarLayout appBar;
    public Uri pendingUri;
    public String currentUrl3;
    public String pageHost;
    public boolean isResumed;
    public WebVideoFrame videoFrame;
    public DialogEditAuth authDialog;
    public String lastTtsText;
    public boolean isMenuShown;
    public boolean isScaleUpdating;
    public String pendingText;
    public View topView;
    public String lastEncodedUrl;
    public float scaleValue;
    public boolean isSpeechRefresh;
    public Handler handler2;
    public float lastScale;
    public Context activityContext;
    public int screenWidth;
    public int screenHeight;
    public Context appContext;
    public boolean edgeSwipe;
    public boolean isStopped;
    public int themeColor;
    public int orientation;
    public View bottomView;
    public boolean isSecretMode;
    public boolean hasIntentData;
    public MyFadeFrame fadeFrame3;

    /**
     * Page callbacks for the active nestView. Most of them return early when nestView is null.
     */
    public class LocalWebViewClient extends WebViewClient
    {
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (nestView == null) {
                return;
            }

            checkPageLoad(WebViewActivity.this, view, url);
            MainUtil.resetWebState();
            // The URL is recorded with false at page start and with true on finish and on history
            // updates.
            loadUrl(url, false);
            nestView.setErrorUrl(null);

            // Per-page load counters are reset so the new page starts counting from zero.
            WebNestView startView = nestView;
            startView.loadedUrl = null;
            startView.loadedCount = 0;
            startView.loadedTime = 0;
            startView.setAdsRunning(true);

            // These callbacks can only clear isLocalFile, never set it.
            if (isLocalFile) {
                isLocalFile = MainUtil.isLocalFileUrl(currentUrl3);
            }

            // Background work uses false at start and true at finish. When a video frame exists,
            // only the video check runs instead of reloadPage.
            new Thread() {
                @Override
                public void run() {
                    if (videoFrame != null) {
                        if (MainUtil.isYoutubeHost(pageHost)) {
                            MainUtil.checkYoutubeVideo(nestView);
                        }
                    } else {
                        reloadPage(WebViewActivity.this, false);
                    }
                    if (!isLocalFile && PrefWeb.useUserScript) {
                        WebNestView scriptView = nestView;
                        if (scriptView != null && !darkMode) {
                            scriptView.runUserScript(currentUrl3, pageHost, false);
                        }
                    }
                }
            }.start();

            // The filter runs only while no video frame is shown.
            if (videoFrame == null && PrefWeb.useFilter) {
                nestView.runFilter(currentUrl3, pageHost, false);
            }

            // At page start, an active load state of 1 or 2 is reset to 0. At finish it is set to
            // 2 only when the task has a load view, and the listener is then notified.
            if (loadState == 1 || loadState == 2) {
                WebLoadTask.getInstance()
                          .setLoadState(0);
            }
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            if (nestView == null) {
                return;
            }

            checkPageLoad(WebViewActivity.this, view, url);
            MainUtil.resetWebState();
            String newUrl = nestView.getUrl();

            // A blank view with no URL, no content and no history is handled by refreshing the
            // frame, and all other finish handling is skipped.
            if (TextUtils.isEmpty(newUrl) && "about:blank".equals(url)
                    && nestView.getContentHeight() == 0 && !nestView.canGoBack()) {
                refreshNestFrame();
                return;
            }

            String errorUrl = nestView.getErrorUrl();
            // If the page that just finished is the one recorded by onReceivedError, currentUrl3
            // is kept rather than taking the URL the failed load reports.
            if (!TextUtils.isEmpty(errorUrl) && errorUrl.equals(newUrl)) {
                loadUrl(currentUrl3, true);
            } else {
                loadUrl(newUrl, true);
            }
            // The error URL is cleared after every finish, so a recorded error affects only the
            // next finish that matches it.
            nestView.setErrorUrl(null);
            nestView.setAdsUrl(currentUrl3);
            nestView.setAdsRunning(true);

            if (isLocalFile) {
                isLocalFile = MainUtil.isLocalFileUrl(currentUrl3);
            }

            new Thread() {
                @Override
                public void run() {
                    if (videoFrame != null) {
                        if (MainUtil.isYoutubeHost(pageHost)) {
                            MainUtil.checkYoutubeVideo(nestView);
                        }
                    } else {
                        reloadPage(WebViewActivity.this, true);
                    }
                    if (!isLocalFile && PrefWeb.useUserScript) {
                        WebNestView scriptView = nestView;
                        if (scriptView != null && !darkMode) {
                            scriptView.runUserScript(currentUrl3, pageHost, true);
                        }
                    }
                }
            }.start();

            if (videoFrame == null && PrefWeb.useFilter) {
                nestView.runFilter(currentUrl3, pageHost, true);
            }

            if (loadState == 1 || loadState == 2) {
                WebLoadTask task = WebLoadTask.getInstance();
                if (task.loadView != null) {
                    task.loadState = 2;
                    WebLoadTask.WebLoadTaskListener listener = task.listener;
                    if (listener != null) {
                        listener.onStateChanged();
                    }
                }
            }

            // Without handler2, all post-load work is skipped: cache clearing, pause state, auto
            // login and language detection.
            Handler handler = handler2;
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WebView cacheView = nestView;
                    if (cacheView != null) {
                        cacheView.clearCache(false);
                    }
                    updatePauseState(WebViewActivity.this);
                    checkAutoLogin();

                    // isMenuShown is set in doUpdateVisitedHistory for video pages and is consumed
                    // here once. The script clicks unmute if mAutoUnmute is set and pauses the video
                    // if ytAutoPlay is off; nothing runs if neither applies.
                    if (isMenuShown) {
                        isMenuShown = false;
                        WebNestView videoView = nestView;
                        if (videoView != null) {
                            StringBuilder builder = null;
                            if (PrefZtwo.mAutoUnmute) {
                                builder = new StringBuilder(
                                        "var el1=document.querySelector(\"button[class*='ytp-unmute']\");if(el1){el1.click();}");
                            }
                            if (!PrefZtwo.ytAutoPlay) {
                                if (builder == null) {
                                    builder = new StringBuilder();
                                }
                                builder.append("var el2=document.querySelector(\"video\");if(el2){el2.pause();}");
                            }
                            if (builder != null) {
                                MainUtil.runJavascript(videoView, builder.toString(), true);
                            }
                        }
                    }

                    // Language detection runs only in light mode, for a real URL and a host that
                    // is not a video host.
                    if (darkMode) {
                        return;
                    }

                    if (TextUtils.isEmpty(currentUrl3)
                            || "about:blank".equals(currentUrl3)) {
                        return;
                    }

                    if (TextUtils.isEmpty(pageHost)
                            || MainUtil.isYoutubeHost(pageHost)) {
                        return;
                    }
                    if (nestView == null) {
                        return;
                    }

                    // For automatic TTS without a fixed language, the same host is not checked
                    // twice in a row unless shouldShowTrans asks for it. In every other case
                    // shouldShowTrans alone decides.
                    if (PrefTts.ttsAuto
                            && TextUtils.isEmpty(PrefTts.ttsLang)) {
                        if (MainUtil.isSameText(lastTtsText, pageHost)
                                && !shouldShowTrans(WebViewActivity.this)) {
                            return;
                        }
                        lastTtsText = pageHost;
                    } else if (!shouldShowTrans(WebViewActivity.this)) {
                        return;
                    }

                    nestView.evaluateJavascript("document.documentElement.lang",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // An empty language result only matters for automatic TTS
                                    // without a fixed language. It then drops the pending text and
                                    // flags a speech refresh.
                                    if (TextUtils.isEmpty(value)) {
                                        if (!PrefTts.ttsAuto
                                                || !TextUtils.isEmpty(PrefTts.ttsLang)) {
                                            return;
                                        }
                                        if (TextUtils.isEmpty(pendingText)) {
                                            return;
                                        }
                                        pendingText = null;
                                        isSpeechRefresh = true;
                                        return;
                                    }
                                    // The raw value is stored first and only unquoted later on the
                                    // thread, so until that runs jsTextResult still holds the
                                    // quoted form.
                                    jsTextResult = value;
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // The page language comes back as a quoted JSON string
                                            String lang = jsTextResult;
                                            // Guarding on length > 1 keeps a lone quote from being
                                            // trimmed, since substring(1, 0) would throw. A value
                                            // of "\"en\"" becomes "en"; an unquoted value is left
                                            // as it is.
                                            if (lang != null && lang.length() > 1
                                                    && lang.startsWith("\"") && lang.endsWith("\"")) {
                                                jsTextResult = lang.substring(1, lang.length() - 1);
                                            }
                                        }
                                    }.start();
                                }
                            });
                }
            });
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (nestView == null || error == null) {
                return;
            }
            int errorCode = error.getErrorCode();
            // The URL shown when the error happens is recorded; onPageFinished compares it with
            // the finished URL to recognise the failed page.
            nestView.setErrorUrl(nestView.getUrl());
            WebLoadTask.getInstance()
                      .setLoadError(errorCode);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (nestView == null) {
                return;
            }
            nestView.setErrorUrl(nestView.getUrl());
            WebLoadTask.getInstance()
                      .setLoadError(errorCode);
        }

        /**
         * Returning true claims the crash as handled so the app keeps running. The dead view is
         * replaced by a fresh one in the same place.
         */
        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (view == null || nestView == null || !view.equals(nestView) || nestView == null) {
                return false;
            }
            // Rebuilding happens only when tabIndex points at an existing tab; otherwise false is
            // returned.
            if (tabItems == null || tabIndex < 0 || tabIndex >= tabItems.size()) {
                return false;
            }
            hideFindBar();

            // Desk mode, theme colours and the child index are read before the old view is
            // destroyed, so the new view gets the same settings and the same position in
            // nestFrame.
            boolean deskMode = nestView.isDeskMode;
            int darkColor = getDarkThemeColor();
            int lightColor = getLightThemeColor();
            int viewIndex = nestFrame.indexOfChild(nestView);
            nestFrame.removeView(nestView);
            nestView.destroy();

            // Finishing the progress bar keeps it from staying stuck at the crashed page's
            // progress.
            if (!progressBar.isFinished) {
                updateProgress(100);
            }
            nestView = new WebNestView(WebViewActivity.this);
            nestView.setDeskMode(deskMode);
            nestView.setThemeColors(darkColor, lightColor);
            addNestView(nestFrame, nestView, viewIndex);
            updateScrollBarPosition();
            setupWebView(nestFrame, nestView, 0);

            new Thread() {
                @Override
                public void run() {
                    reloadPage(WebViewActivity.this, false);
                }
            }.start();
            return true;
        }

        @Override
        public final void onScaleChanged(final WebView view, final float oldScale, final float newScale) {
            // Edge swiping is turned off on every scale change, even when fit mode 2 is not
            // active.
            edgeSwipe = false;
            if (PrefZtwo.webFitMode != 2) {
                return;
            }

            if (isScaleUpdating) {
                return;
            }

            scaleValue = newScale;
            // Changes of 0.01 or less are ignored; for example, 1.000 to 1.005 does nothing, while
            // 1.000 to 1.020 schedules a width fix.
            if (Math.abs(newScale - lastScale) > 0.01f) {
                if (nestView == null) {
                    return;
                }
                // Only one delayed fix is pending at a time. Scale changes during the 100 ms delay
                // only update scaleValue, and the runnable stores the latest value as lastScale.
                isScaleUpdating = true;
                // Fit the page width to the visible viewport after zooming
                nestView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastScale = scaleValue;
                        MainUtil.runJavascript(nestView,
                                "document.getElementsByTagName('html')[0].style.width=(window.visualViewport!=undefined?window.visualViewport.width:window.innerWidth)+'px';",
                                false);
                        isScaleUpdating = false;
                    }
                }, 100);
            }
        }

        @Override
        public final void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
            // All SSL handling is posted to handler2; nothing is done when it is null.
            if (handler2 == null) {
                return;
            }
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        // With blockSslError set, every certificate error is cancelled without
                        // showing the SSL view. Errors on the search results URL prefix are
                        // cancelled the same way.
                        if (PrefPdf.blockSslError) {
                            handler.cancel();
                            return;
                        }

                        if (view != null) {
                            String url = view.getUrl();
                            if (!TextUtils.isEmpty(url)
                                    && url.startsWith("https://www.google.com/search")) {
                                handler.cancel();
                                return;
                            }
                        }
                    }

                    if (nestView == null) {
                        return;
                    }
                    if (!progressBar.isFinished) {
                        updateProgress(100);
                    }
                    appBar.setExpanded(true);

                    final WebNestView sslNestView = nestView;
                    sslNestView.sslShown = true;
                    // The SSL view is inflated once per nest view and reused for later errors; its
                    // OK button forwards to the nest view's listener.
                    if (sslNestView.sslView == null) {
                        sslNestView.sslView = (WebSslView) View.inflate(sslNestView.getContext(),
                                R.layout.web_ssl_view, null);
                        sslNestView.sslView.setListener(new WebSslView.SslViewListener() {
                            @Override
                            public void onOKClick() {
                                WebNestView.WebNestViewListener listener = sslNestView.getListener();
                                if (listener == null) {
                                    return;
                                }
                                listener.onContentClick();
                            }
                        });
                        sslNestView.addView(sslNestView.sslView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    WebSslView sslView = sslNestView.sslView;
                    // Cancel the request that was still waiting for an answer
                    SslErrorHandler oldHandler = sslView.sslHandler;
                    if (oldHandler != null) {
                        oldHandler.cancel();
                    }
                    // Only one pending handler is kept per SSL view, and it is the newest one.
                    sslView.sslHandler = handler;
                    sslView.sslError = error;
                    sslView.updateSslInfo();
                    sslNestView.sslView.resetView();
                    sslNestView.sslView.setVisibility(View.VISIBLE);
                    syncBehaviorState();
                }
            });
        }

        @Override
        public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if (isDestroyed) {
                return;
            }
            // Only one auth dialog exists at a time; its dismiss listener clears the field.
            dismissEditAuthDialog();

            authDialog = new DialogEditAuth(WebViewActivity.this, handler);
            authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    authDialog = null;
                }
            });
            authDialog.show();
        }

        @Override
        public final void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // The pause state is refreshed as soon as the new page's content becomes visible.
            updatePauseState(WebViewActivity.this);
        }

        /**
         * This records the visited URL, decides on the one-time reload for video pages, may show
         * the PiP guide and triggers the first-page auto login.
         */
        @Override
        public final void doUpdateVisitedHistory(WebView view, String url, final boolean isReload) {
            if (nestView == null) {
                return;
            }
            loadUrl(url, true);

            boolean isYoutube = MainUtil.isYoutubeHost(pageHost);
            boolean menuRemove = false;
            if (isYoutube && videoFrame == null) {
                isMenuShown = MainUtil.isYoutubeVideo(currentUrl3);
                if (isMenuShown) {
                    if (!PrefZtwo.mAutoUnmute || !PrefZtwo.ytAutoPlay) {
                        // The reload is wanted only when unmute or autoplay is off and none of
                        // background play, loop play or flag bit 2 is set.
                        menuRemove = !PrefZtwo.ytBackPlay && !PrefZtwo.ytLoopPlay && (PrefZtwo.ytFlags & 2) != 2;
                    }
                }
            } else {
                isMenuShown = false;
            }

            if (menuRemove) {
                boolean hasSharp = false;
                if (!TextUtils.isEmpty(currentUrl3)) {
                    // A fragment counts only when '#' is not the first character and at least one
                    // character follows it. For example, "a#t" counts, while "a#" and "#t" do not.
                    int hashIndex = currentUrl3.lastIndexOf("#");
                    if (hashIndex > 0 && hashIndex < currentUrl3.length() - 1) {
                        hasSharp = true;
                    }
                }
                // Reload once per video page so that the player options apply
                if (!hasSharp && !currentUrl3.equals(lastEncodedUrl)) {
                    lastEncodedUrl = currentUrl3;
                    if (nestView != null) {
                        MainUtil.runJavascript(nestView, "window.location.reload();", true);
                    }
                }
            } else {
                lastEncodedUrl = null;
            }

            // While a video frame is shown, the method returns here. The PiP guide, hasIntentData
            // and the first-page auto login are then left untouched.
            if (videoFrame != null) {
                if (isYoutube) {
                    new Thread() {
                        @Override
                        public void run() {
                            MainUtil.checkYoutubeVideo(nestView);
                        }
                    }.start();
                }
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    if (videoFrame != null) {
                        if (MainUtil.isYoutubeHost(pageHost)) {
                            MainUtil.checkYoutubeVideo(nestView);
                        }
                    } else {
                        reloadPage(WebViewActivity.this, false);
                    }
                }
            }.start();

            // The first history update after intent data consumes the flag and shows no guide.
            if (hasIntentData) {
                hasIntentData = false;
            } else {
                if (PrefZone.usePip && !hasActiveOverlay() && PrefWeb.pipGuide && !isDialogShown) {
                    if (nestView != null && MainUtil.isYoutubeUrl(nestView.getUrl())) {
                        boolean isUsed = false;
                        MainApp mainApp = MainApp.getInstance(getApplicationContext());
                        if (mainApp != null) {
                            // The guide is shown only when no PiP view or PiP player exists yet.
                            isUsed = (mainApp.pipView != null)
                                             || mainApp.pipPlayer != null;
                        }
                        if (!isUsed) {
                            // The guide key differs below Android 8.0 (O) and from O onward, so
                            // each is tracked separately.
                            int guideApp = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                                                   ? 5
                                                   : 6;
                            if (!MainUtil.isGuideChecked(appContext, guideApp)) {
                                fadeFrame3 = (MyFadeFrame) LayoutInflater.from(appContext)
                                                     .inflate(R.layout.guide_noti_layout, brightLayout2, false);
                                View frameView = fadeFrame3.findViewById(R.id.guide_frame);
                                TextView text1 = fadeFrame3.findViewById(R.id.guide_1_text);
                                TextView text2 = fadeFrame3.findViewById(R.id.guide_2_text);
                                frameView.setVisibility(View.VISIBLE);
                                text2.setVisibility(View.GONE);
                                text1.setText(R.string.youtube_pip_info);
                                fadeFrame3.setListener(new MyFadeFrame.FadeListener() {
                                    @Override
                                    public void onCancel(boolean isUser) {
                                    }

                                    @Override
                                    public void onClose() {
                                        // Both close paths remove the frame and null the field, so
                                        // whichever runs second does nothing.
                                        if (fadeFrame3 != null) {
                                            brightLayout2.removeView(fadeFrame3);
                                            fadeFrame3 = null;
                                        }
                                    }
                                });
                                // Consuming every touch keeps the page underneath from reacting
                                // while the guide is shown.
                                fadeFrame3.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        return true;
                                    }
                                });
                                frameView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (fadeFrame3 != null) {
                                            brightLayout2.removeView(fadeFrame3);
                                            fadeFrame3 = null;
                                        }
                                    }
                                });
                                brightLayout2.addView(fadeFrame3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            }
                        }
                    }
                }
            }

            // Auto login is checked here only on the first history update. onPageFinished also
            // checks it after every finished load.
            if (!isFirstPageDone) {
                isFirstPageDone = true;
                checkAutoLogin();
            }
        }
    }

}
