package com.mycompany.app.web;

import util.PrefixUtil;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WebViewActivity extends MainActivity {
    public static final int defaultTabId = MainApp.defaultTabId;

    public View barView;
    public MyFadeFrame fadeFrame2;
    public View introPageTwo;
    public MyDialogBottom bottomDialog;
    public View contentView;
    public int lastTabIndex;
    public boolean fixedBar;
    public View anchorView;
    public boolean historyLoaded;
    public int lastPageState;
    public boolean adsBlocked;
    public DialogLoadEmg loadEmgDialog;
    public boolean isDestroyed;
    public boolean isDialogShown;
    public MyProgressBar progressBar;
    public boolean barHidden;
    public DialogDownUrl downUrlDialog;
    public WebGridDialog gridDialog;
    public WebNestView nestView;
    public WebEmgDialog emgDialog;
    public DialogSetDown setDownDialog;
    public boolean fullscreenLocked;
    public WebDownView downView;
    public boolean isEditing;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public List<FaceItem> faceItems;
    public int tabIndex;
    public int activeTabPos;
    public boolean darkMode;
    public int scrollState;
    public WebNestFrame nestFrame2;
    public DialogDownPage downPageDialog;
    public String jsTextResult;
    public MyButtonImage tabButton;
    public PictureInPictureParams.Builder pipBuilder;
    public boolean isDialogWindow;
    public WebTabBarAdapter tabBarAdapter;
    public boolean isBrowsableAllowed;
    public boolean isSwipeEnabled;
    public boolean isActivityStarted;
    public MyAdNative adView;
    public WebTabBarSubView tabBarSubView;
    public int cachedIndex;
    public DialogPopupMenu popupMenuDialog;
    public PopupWindow popupWindow;
    public DialogWebView webDialog;
    public boolean isFromTabClose;
    public String dialogUrl;
    public DialogWebCerti certiDialog;
    public TextToSpeech tts;
    public float buttonAlpha;
    public MyBrightRelative brightLayout2;
    public MyCoverView coverView2;
    public boolean ttsReleasing;
    public MyWebCoord webCoord;
    public boolean fullscreenEnabled;
    public boolean isSpeaking;
    public AppBarLayout appBarLayout;
    public MyDialogBottom bottomDialog8;
    public String currentUrl3;
    public JsResult jsResult;
    public String pageHost;
    public int lastEditMode;
    public WebVideoFrame videoFrame;
    public String lastSpokenUrl;
    public DialogEditAuth authDialog;
    public String lastTtsText;
    public MyBarView topFadeFrame;
    public String pendingText;
    public View overlayView;
    public boolean isSpeechRefresh;
    public Handler handler2;
    public MySnackbar snackbar2;
    public int progressTarget;
    public WebFltView fltView1;
    public Context appContext;
    public MyIconView iconView;
    public boolean isFullscreen;
    public boolean fullscreenAllowed;
    public WebFltView centerFloatView;
    public MyIconView clearIcon;
    public MySnackbar snackbar3;
    public int layoutState;
    public PopupMenu popupMenu4;
    public int lastHeight;
    public boolean isFromTabClose2;
    public WebFltView fltView3;
    public MyEditAuto addressEdit;
    public String currentUrl2;
    public int lastEditMode2;
    public PopupMenu menuPopup;
    public DialogWebSelect webSelectDialog;
    public String lastUrl2;
    public MyFadeRelative fadeLayout;
    public int lastEditMode3;
    public MyScrollBar scrollBar;
    public int viewState;
    public DialogNewsSearch newsSearchDialog;
    public DialogMenuMain menuMainDialog;
    public boolean downUpdateFlag;
    public ViewPager viewPager;
    public int touchState;
    public int lastAction;
    public MyButtonImage backButton2;
    public int lastMode;
    public boolean isBlurDisabled;
    public MyButtonImage backButton3;
    public boolean isPopupScheduled;
    public String mobileCheckUrl;
    public TextView titleView;
    public MyFadeFrame fadeFrame;
    public boolean isVideoPending;
    public int mobileCheckCount;
    /**
     * Guards the tab list and frame removal across the tab operations below.
     */
    public final Object tabLock = new Object();

    /**
     * Replays the latest target so each step keeps moving toward it.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress(progressTarget);
        }
    };

    public final void showWebDialog(String url, int failId)
    {
        if (isDestroyed) {
            return;
        }

        // Only one web dialog exists at a time; a second request is ignored while one is open.
        if (webDialog != null) {
            return;
        }

        dismissWebDialog();

        dialogUrl = url;

        webDialog = new DialogWebView(this, dialogUrl, currentUrl3, failId,
                new DialogWebView.DialogWebListener() {

                    // Each action closes the dialog first and then acts.
                    @Override
                    public void onAction(int val, String url1, String verify) {
                        dismissWebDialog();
                        runAction(val, url1, verify);
                    }

                    @Override
                    public void onClose() {
                        dismissWebDialog();
                        closeDialogPage(WebViewActivity.this);
                    }

                    @Override
                    public void onDownload(String url1, String userAgent, String contentDisposition, long length) {
                        startDownload(WebViewActivity.this, url1, userAgent, contentDisposition, length, false);
                    }

                    @Override
                    public void onOpen() {
                        dismissWebDialog();
                        loadByType(dialogUrl, true);
                    }

                    @Override
                    public void onLoad() {
                        dismissWebDialog();
                        showLoadDialog(dialogUrl, true);
                    }

                    @Override
                    public void onNewView(WebNestView newNestView, String url1, boolean windowFlag) {
                        dismissWebDialog();
                        isDialogWindow = windowFlag;

                        WebNestFrame frameView = new WebNestFrame(appContext);
                        // Dark colors are applied only for the built-in shortcut page.
                        frameView.applyDarkColor("file:///android_asset/shortcut.html".equals(url1));

                        addPageView(frameView, newNestView, 0);
                        loadWebFrame(frameView, url1, true, PrefTts.tabBackground);
                    }
                });
        webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // dialogUrl lives only as long as the dialog.
                dialogUrl = null;
                dismissWebDialog();
            }
        });
        webDialog.show();
    }

    @Override
    public final void startActivity(Intent intent) {
        if (intent == null) {
            return;
        }

        // When browsable launches are not allowed, any intent carrying CATEGORY_BROWSABLE is
        // dropped without notice.
        if (!isBrowsableAllowed) {
            Set<String> categories = intent.getCategories();
            if (categories != null && !categories.isEmpty()) {
                for (String category : categories) {
                    if (Intent.CATEGORY_BROWSABLE.equals(category)) {
                        return;
                    }
                }
            }
        }

        // The flag is set before the launch, and pref mode is passed on as EXTRA_PREF.
        isActivityStarted = true;
        if (MainApp.prefSecret) {
            intent.putExtra("EXTRA_PREF", true);
        }
        super.startActivity(intent);
    }

    public final void injectTextDetector()
    {
        if (nestView == null) {
            return;
        }

        // Nothing is injected in dark mode, on empty or blank pages, on skip-listed hosts, or for
        // a URL already handled.
        if (darkMode) {
            return;
        }

        if (!TextUtils.isEmpty(currentUrl3) && !"about:blank".equals(currentUrl3)) {
            if (MainUtil.isSkipHost(pageHost)) {
                return;
            }
            if (MainUtil.isSameUrl(lastSpokenUrl, currentUrl3)) {
                return;
            }

            // The URL is recorded before the handler check, so each page is handled at most once
            // even when posting is skipped.
            lastSpokenUrl = currentUrl3;
            if (handler2 == null) {
                return;
            }
            handler2.post(new Runnable() {
                @Override
                public void run()
                {
                    if (nestView == null) {
                        return;
                    }

                    // The listener sends clicked text to android.onTextDet only when it is shorter
                    // than the engine's maximum input length; the trailing lang expression is the
                    // value handed to the callback.
                    StringBuilder scriptBuilder = PrefixUtil.newBuilder("document.addEventListener(\"click\",function(evt){",
                            "var ele=evt.target||evt.srcElement;if(ele){if(ele.innerText.length<");
                    scriptBuilder.append(TextToSpeech.getMaxSpeechInputLength());
                    scriptBuilder.append("){android.onTextDet(ele.innerText);}}});")
                            .append("document.documentElement.lang;");

                    nestView.evaluateJavascript(scriptBuilder.toString(), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // With no language, a pending value is cleared and a refresh flagged,
                            // but only if one was set.
                            if (TextUtils.isEmpty(value)) {
                                if (!TextUtils.isEmpty(pendingText)) {
                                    pendingText = null;
                                    isSpeechRefresh = true;
                                }
                                return;
                            }
                            jsTextResult = value;
                            new Thread() {
                                @Override
                                public void run() {
                                    // The script result is the page language
                                    String lang = jsTextResult;
                                    // A refresh is flagged only when the language changes.
                                    if (!TextUtils.equals(pendingText, lang)) {
                                        pendingText = lang;
                                        isSpeechRefresh = true;
                                    }
                                }
                            }.start();
                        }
                    });
                }
            });
        }
    }

    public final void dismissJsDialog()
    {
        if (jsResult != null) {
            // WebView holds the page's alert or confirm until the result is confirmed or
            // cancelled, so it is cancelled before the dialog goes.
            jsResult.cancel();
            jsResult = null;
        }
        if (bottomDialog8 != null && bottomDialog8.isShowing()) {
            bottomDialog8.dismiss();
        }
        bottomDialog8 = null;
    }

    public final void dismissCertDialog()
    {
        if (certiDialog != null && certiDialog.isShowing()) {
            certiDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next show builds a new
        // one.
        certiDialog = null;
    }

    public final void releaseViews()
    {
        if (fadeLayout != null) {
            if (brightLayout2 != null) {
                // The layout is detached from its parent before it is released.
                brightLayout2.removeView(fadeLayout);
            }
            fadeLayout.release();
            fadeLayout = null;
        }

        if (backButton2 != null) {
            backButton2.release();
            backButton2 = null;
        }

        if (backButton3 != null) {
            backButton3.release();
            backButton3 = null;
        }

        viewPager = null;
        titleView = null;
        barView = null;
        introPageTwo = null;
        contentView = null;
        anchorView = null;
    }

    public final void updateProgress(int val)
    {
        progressTarget = val;
        if (progressBar == null) {
            return;
        }

        // While a snackbar or the popup menu dialog is up, the bar stays hidden and only the icons
        // and the picture-in-picture cover are refreshed.
        if (snackbar2 != null || popupMenuDialog != null) {
            progressBar.setSkipDraw(true);
            updateBarIcons(false);
            if (pipBuilder != null) {
                activateCoverView();
            }
            return;
        }

        int progress = Math.round(progressBar.getProgress());
        // The bar is hidden only when the load is done and the bar already shows 100; an earlier
        // 100 keeps animating up to it.
        if (val == 100 && progress == 100) {
            progressBar.setSkipDraw(true);
            updateBarIcons(false);
            if (pipBuilder != null) {
                activateCoverView();
            }
            return;
        }

        updateBarIcons(true);
        // In picture-in-picture a black cover is built only when none exists; with iconSize 48 its
        // sizes are 6 and 96.
        if (pipBuilder != null && coverView2 == null && brightLayout2 != null) {
            coverView2 = new MyCoverView(appContext, MainApp.DARK_TEXT, Math.round(MainApp.iconSize / 8.0f), MainApp.iconSize * 2);
            coverView2.setBackgroundColor(0xFF000000);
            // The empty handler is what makes the cover swallow taps.
            coverView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consumes clicks so they do not reach the page below
                }
            });
            coverView2.setListener(new MyCoverView.CoverDrawListener() {
                @Override
                public void onDrawn(boolean requestLayout) {
                    if (requestLayout && nestFrame2 != null) {
                        nestFrame2.requestLayout();
                    }
                }

                @Override
                public void onHidden()
                {

                }
            });
            // -1 is MATCH_PARENT for width and height, so the cover fills brightLayout2.
            brightLayout2.addView(coverView2, -1, -1);
        }

        if (progressBar.isSkipDraw) {
            progressBar.setProgress(0.0f);
            progressBar.setSkipDraw(false);
            // After a hidden period the bar restarts from 0 and aims at no less than 50, so a call
            // with 20 still shows a visible jump, while a call with 80 animates toward 80.
            updateProgress(Math.max(val, 50));
            return;
        }

        if (progress >= val) {
            return;
        }

        // Each pass adds 3 points and posts itself again until the target is reached; from 10
        // toward 40 that takes 10 steps. The runnable reads progressTarget, so a newer call
        // redirects the running animation.
        progress += 3;
        progressBar.setProgress(progress);
        Runnable runnable = progressRunnable;
        if (runnable != null) {
            progressBar.post(runnable);
        }
    }

    public final void postWebEvent(final long create, final int type, final String url1,
                             final String appName, final int autoText)
    {
        Handler handler = handler2;
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                WebTabAdapter.WebTabItem tabItem = getTabItem2(autoText);
                // The event is dropped when the tab at that position no longer has the id it was
                // posted for, as after a close moved another tab there.
                if (tabItem == null || tabItem.tabId != create) {
                    return;
                }
                // For type 2 the app name is stored in place of the URL.
                tabItem.url = type == 2 ? appName : url1;
                refreshTabViews();
            }
        });
    }

    public final void closeAllTabs(boolean isNew)
    {
        if (nestView == null || tabItems == null || tabItems.size() == 0) {
            return;
        }

        hideFindBar();
        if (!progressBar.isSkipDraw) {
            updateProgress(100);
        }

        // Frame removal runs under tabLock, like the other tab list changes.
        synchronized (tabLock) {
            for (WebTabAdapter.WebTabItem item : tabItems) {
                if (item == null) {
                    continue;
                }
                if (item.frame != null) {
                    webCoord.removeView(item.frame);
                    // removeAllPages reports that the current nestView belonged to this frame and
                    // was released; the field is cleared so later code does not touch that view.
                    if (item.frame.removeAllPages(nestView)) {
                        nestView = null;
                    }
                }
            }
        }
        // Stored tabs are wiped before the list is dropped. isNew opens the home page; otherwise
        // the new-tab URL derived from the current page is used.
        DbBookTab.deleteAll(appContext, PrefSync.secretMode);
        tabItems = null;
        tabIndex = 0;
        updateTabIndex(true);
        if (isNew) {
            loadWebFrame(null, MainUtil.getStartUrl(PrefWeb.homeUrl), false, false);
        } else {
            loadWebFrame(null, getNewTabUrl(currentUrl3), false, false);
        }
    }

    public final void dismissDownPageDialog()
    {
        if (downPageDialog != null && downPageDialog.isShowing()) {
            downPageDialog.dismiss();
        }
        downPageDialog = null;
    }

    public final void dismissEmgDialog()
    {
        isDialogShown = false;
        if (emgDialog != null && emgDialog.isShowing()) {
            emgDialog.dismiss();
        }
        emgDialog = null;
    }

    public final void releaseTabBar()
    {
        if (tabBarSubView != null) {
            tabBarSubView.release();
            tabBarSubView = null;

            if (tabBarAdapter == null) {
                return;
            }
            // -1 clears the selected tab in the bar.
            tabBarAdapter.selectedPos = -1;
            tabBarAdapter.e();
            if (tabButton != null) {
                tabButton.setAlpha(buttonAlpha);
            }
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public final void updateProgressColor(int pressedColor)
    {
        if (progressBar == null) {
            return;
        }

        // Order matters: the dark-page progress setting wins over the theme color, which wins over
        // night mode.
        if (PrefWeb.darkProgress && darkMode) {
            progressBar.setColors(-922746881, 0);
        } else if (PrefZone.useTheme && pressedColor != 0) {
            if (MainApp.nightMode) {
                progressBar.setColors(-922746881, pressedColor);
            } else {
                progressBar.setColors(-1, pressedColor);
            }
        } else if (MainApp.nightMode) {
            progressBar.setColors(-922746881, 0xFF000000);
        } else {
            progressBar.setColors(MainApp.accentColor, -1);
        }
    }

    public final void evaluateScripts(String scriptA, String scriptB, List<String> scriptList)
    {
        // With a list, every script is run and js ends as the last one, or null for an empty list.
        // Without a list, only scriptA is run.
        String js = scriptA;
        if (scriptList != null) {
            js = null;
            for (String script : scriptList) {
                js = script;
                if (nestView == null) {
                    return;
                }
                nestView.evaluateScript(currentUrl3, js, scriptB);
            }
        } else {
            if (js == null || nestView == null) {
                return;
            }
            nestView.evaluateScript(currentUrl3, js, scriptB);
        }

        if (handler2 == null) {
            return;
        }
        final String runScript = js;

        // After the scripts, the fullscreen lock is set and the download buttons are updated on
        // the UI thread.
        handler2.post(new Runnable() {
            @Override
            public void run() {
                if (nestView == null) {
                    return;
                }

                fullscreenLocked = true;
                if (videoFrame != null) {
                    videoFrame.setFullLock(true);
                }
                if (PrefZone.videoDown && downView != null && !isBusy()) {
                    WebDownView view1 = downView;
                    String host = pageHost;
                    if (view1.downButton != null) {
                        // On tiktok.com hosts the buttons are reset and kept inactive.
                        if (!TextUtils.isEmpty(host) && host.endsWith("tiktok.com")) {
                            view1.downButton.reset();
                            view1.downButton.setActive(false);
                        } else {
                            view1.downButton.setActive(true);
                        }
                    }
                    // Whether the video button is enabled depends on the last script run.
                    if (hasVideoScript(currentUrl3, runScript)) {
                        WebDownView view2 = downView;
                        String host2 = pageHost;
                        if (view2.videoButton != null) {
                            if (!TextUtils.isEmpty(host2) && host2.endsWith("tiktok.com")) {
                                view2.videoButton.reset();
                                view2.videoButton.setActive(false);
                            } else {
                                view2.videoButton.setActive(true);
                            }
                        }
                    }
                }
            }
        });
    }
    
    public final void keepOnlyTab(int targetIndex)
    {
        if (nestView == null || tabItems == null || targetIndex < 0 || targetIndex >= tabItems.size()) {
            return;
        }

        WebTabAdapter.WebTabItem tabItem = tabItems.get(targetIndex);
        if (tabItem == null) {
            return;
        }

        hideFindBar();
        if (!progressBar.isSkipDraw) {
            updateProgress(100);
        }

        synchronized (tabLock) {
            for (WebTabAdapter.WebTabItem item : tabItems) {
                // The kept tab is matched by its old id, which is replaced only after this loop.
                if (item == null || item.tabId == tabItem.tabId) {
                    continue;
                }

                if (item.frame != null) {
                    webCoord.removeView(item.frame);
                    // Unlike closeAllTabs, null is passed here, so nestView is never cleared by
                    // this method.
                    item.frame.removeAllPages(null);
                }
            }
        }
        
        DbBookTab.deleteAll(appContext, PrefSync.secretMode);

        // The new id is computed while the old list is still in place; the tab is then stored
        // ungrouped as the only row.
        tabItem.tabId = DbBookTab.newTabId(tabItems);
        tabItem.groupId = 0;
        tabItem.groupTitle = null;
        tabItem.groupIndex = 0;
        tabItem.groupSize = 0;
        DbBookTab.insert(appContext, tabItem, PrefSync.secretMode);

        tabItems = new ArrayList<>();
        tabItems.add(tabItem);

        tabIndex = 0;
        updateTabIndex(true);
        refreshTabViews();
        refreshTabBar(2, true);
    }

    public final void dismissDownUrlDialog()
    {
        isEditing = false;
        faceItems = null;

        if (downUrlDialog != null && downUrlDialog.isShowing()) {
            downUrlDialog.dismiss();
        }

        // Checked before the field is cleared: video mode ends only if this dialog existed over a
        // video frame.
        if (videoFrame != null && downUrlDialog != null) {
            isVideoPending = false;

            MainUtil.setVideoMode(this, false);
        }
        downUrlDialog = null;
    }

    public final void dismissGridDialog()
    {
        isDialogShown = false;
        if (gridDialog != null && gridDialog.isShowing()) {
            gridDialog.dismiss();
        }
        gridDialog = null;
    }

    public final void releaseTts()
    {
        // ttsReleasing stays true until the background shutdown ends; exceptions are caught, so it
        // is cleared even when shutdown fails.
        ttsReleasing = true;
        isSpeaking = false;
        lastSpokenUrl = null;
        lastTtsText = null;
        pendingText = null;
        updateTtsView();
        if (tts == null) {
            ttsReleasing = false;
            return;
        }
        // Shutting down the engine can block, so it runs off the UI thread
        new Thread() {
            @Override
            public void run() {
                try {
                    if (tts.isSpeaking()) {
                        tts.stop();
                    }
                    tts.shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // tts is cleared from the worker thread, not from the UI thread.
                tts = null;
                ttsReleasing = false;
            }
        }.start();
    }

    public final void checkMobileContainer()
    {
        if (!PrefWeb.checkMobile) {
            return;
        }
        View view = nestView;
        if (view == null) {
            return;
        }
        // Runs 1.5 s later and only while mobileCheckUrl still matches the current page, so
        // navigating away in between cancels it.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MainUtil.isSameUrl(mobileCheckUrl, currentUrl3)) {
                    return;
                }
                WebView webView = nestView;
                if (webView == null) {
                    return;
                }
                // The script yields the container's HTML, or null, which reaches the callback as
                // the text "null".
                webView.evaluateJavascript("(function(){var ele=document.querySelector(\"div[id='mobileContainer']\");if(ele){return ele.innerHTML;}else{return null;}})();",
                        new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        if (MainUtil.isSameUrl(mobileCheckUrl, currentUrl3)) {
                            if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                                // Clearing the URL and count stops further retries for this page.
                                mobileCheckUrl = null;
                                mobileCheckCount = 0;
                                final String pageUrl = currentUrl3;
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // The script result is a quoted string
                                        String html = value;
                                        if (html.length() > 1 && html.startsWith("\"") && html.endsWith("\"")) {
                                            html = html.substring(1, html.length() - 1);
                                        }
                                        final String content = html;
                                        Handler handler = handler2;
                                        if (handler == null || TextUtils.isEmpty(content)) {
                                            return;
                                        }
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (nestView == null) {
                                                    return;
                                                }
                                                // The page URL captured before the thread is the
                                                // base, so relative links in the extracted HTML
                                                // resolve against the original page.
                                                nestView.loadDataWithBaseURL(pageUrl, content, "text/html", "utf-8", null);
                                            }
                                        });
                                    }
                                }.start();
                            } else {
                                // Retry a limited number of times until the container appears
                                int count = mobileCheckCount;
                                // With the count starting at 0 this allows two retries, so at most
                                // three checks about 1.5 s apart.
                                if (count < 2) {
                                    count++;
                                    mobileCheckCount = count;
                                    checkMobileContainer();
                                }
                            }
                        }
                    }
                });
            }
        }, 1500L);
    }

    public final void updateFloatingButtons(boolean isTitle, boolean resetLayout)
    {
        // Floating buttons show only on a title view with a movable, visible bar and no video or
        // picture-in-picture; in any other case all three are hidden.
        if (isTitle && !fixedBar && !barHidden && videoFrame == null && pipBuilder == null) {
            if (fltView1 != null) {
                fltView1.show(resetLayout);
            }

            if (centerFloatView != null) {
                centerFloatView.show(resetLayout);
            }

            if (fltView3 != null) {
                fltView3.show(resetLayout);
            }
        } else {
            if (fltView1 != null) {
                fltView1.setVisibility(View.GONE);
            }

            if (centerFloatView != null) {
                centerFloatView.setVisibility(View.GONE);
            }

            if (fltView3 != null) {
                fltView3.setVisibility(View.GONE);
            }
        }
    }

    public final void removeTab(int index)
    {
        WebTabAdapter.WebTabItem tabData = getTabItem2(index);
        if (tabData == null) {
            // Swiping is turned off when the index has no tab and turned back on after a removal.
            isSwipeEnabled = false;
            return;
        }

        hideFindBar();
        if (!progressBar.isSkipDraw) {
            updateProgress(100);
        }

        WebNestFrame shortcutFrame = null;
        synchronized (tabLock) {
            if (tabData.frame != null) {
                webCoord.removeView(tabData.frame);
                // With undo enabled the frame is detached but not released, and the tab item
                // travels with it so the snackbar can restore it.
                if (PrefWeb.undoClose) {
                    shortcutFrame = tabData.frame;
                    shortcutFrame.setBackItem(tabData);
                } else {
                    tabData.frame.removeAllPages(null);
                }
            }
            // A tab without a frame still gets an undo target, rebuilt from its id, URL and page
            // flag.
            if (PrefWeb.undoClose && shortcutFrame == null) {
                shortcutFrame = createShortcutFrame(tabData.tabId, tabData.url, tabData.hasPage);
                shortcutFrame.setBackItem(tabData);
            }
            DbBookTab.delete(appContext, tabData.tabId);
            tabItems.remove(index);
            // Removing at or before the selection shifts it left: with tabIndex 3, removing 1
            // gives 2, and removing the selected tab 3 selects 2.
            if (index <= tabIndex) {
                tabIndex -= 1;
            }
            updateTabIndex(true);
            saveTabOrder(tabItems);
        }

        // The list is never left empty on screen; a fresh tab is loaded instead.
        if (tabItems.size() == 0) {
            loadWebFrame(null, getNewTabUrl(currentUrl3), false, false);
        } else {
            refreshTabViews();
        }

        if (shortcutFrame != null) {
            showUndeleteSnackbar(shortcutFrame);
        }

        isSwipeEnabled = true;

        updateTabBar(index);
    }

    public final void dismissEditAuthDialog()
    {
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
        }
        authDialog = null;
    }
}
