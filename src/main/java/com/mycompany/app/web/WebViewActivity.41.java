package com.mycompany.app.web;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyStableScrollView;
import com.mycompany.app.view.MyWebCoord;
import java.util.Comparator;
import java.util.Locale;

/**
 * Browser activity whose state lives in public fields. Its chrome client callbacks and the popup
 * window clients it creates read and write these fields.
 */
public class WebViewActivity extends MainActivity {

    public Context appContext;
    public boolean isDestroyed;
    public boolean dirtyFlag;

    public MyBarView barView2;
    public MyAddrView addrView2;
    public ViewPager viewPager;
    public MyBrightRelative brightLayout2;

    public WebNestFrame nestFrame2;
    public WebNestView nestView;
    public WebNestView nestViewSub;
    public WebNestView extraWebView;

    public int loadState;
    public boolean addPageOn;
    public boolean albumApplied;
    public WebReadTask readTask;
    public MyGesNoti gestureNoti;

    public WebSearchAdapter searchAdapter;
    public WebTabBarSubView tabBarSubView;
    public WebTabBarAdapter tabBarAdapter;
    public boolean filterOff;
    public String pageHost;
    public String pageTitle;

    public int jumpType;
    public int tabIndex;
    public String currentUrl3;
    public String lastUrl3;
    public boolean isBlockedAd;
    public PopupWindow popupWindow;
    public boolean backPending;
    public boolean deskMode;
    public boolean darkMode;
    public SettingListAdapter settingAdapter;

    public boolean isLoadingUrl;
    public boolean isPaused2;
    public boolean isRestarting;
    public boolean externalLaunching;
    public boolean isLocalFile;

    public MyWebCoord webCoord;
    public MyProgressBar progressBar;
    public int progressValue;
    public boolean isSwipeEnabled;
    public MyFadeRelative fadeLayout;
    public MyIconView iconView;

    public MyButtonImage backButton;
    public MyButtonImage backButton2;
    public MyIconView backIcon;

    public boolean backPressed;
    public boolean backPlayEnabled;
    public int scrollOffset2;
    public PopupMenu popupMenu3;

    public WebVideoFrame videoFrame;
    public ValueCallback<Uri[]> fileCallback;
    public boolean isChooserCanceled;

    public MyDialogBottom bottomDialog9;
    public JsPromptResult jsPromptResult;

    public DialogQuickEdit quickEditDialog;
    public DialogWebBookEdit webBookEditDialog;
    public DialogEditShort editShortDialog;
    public DialogDownPage downPageDialog;
    public DialogPrintPage printDialog;
    public DialogSetFull setFullDialog;
    public DialogWebSelect webSelectDialog;

    public static final int defaultTabId = MainApp.defaultTabId;


    /**
     * Chrome client for the main tab view. Most callbacks return early when nestView is null.
     */
    public class LocalChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // When requestMediaPermission handles the prompt, the default handling is skipped.
            if (WebViewActivity.requestMediaPermission(WebViewActivity.this, null, origin, callback)) {
                return;
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (nestView == null) {
                return;
            }
            updateProgress(newProgress);
            // Progress is mirrored to the shared WebLoadTask only while loadState is 1 or 2.
            if (loadState == 1 || loadState == 2) {
                WebLoadTask.getInstance().setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (nestView == null) {
                return;
            }
            // If setPageIcon returns false, the method stops here. Tab, history, dialog and
            // bookmark icons are updated only when the view accepts the icon for currentUrl3.
            if (!nestView.setPageIcon(currentUrl3, icon)) {
                return;
            }
            String pageUrl = currentUrl3;

            if (nestView == null || TextUtils.isEmpty(pageUrl)
                    || "file:///android_asset/shortcut.html".equals(pageUrl) || pageUrl.startsWith("file:///")) {
                return;
            }
            String pageTitle = getTabTitle(nestView, pageUrl);

            WebTabAdapter.WebTabItem tabItem = getTabItem(tabIndex);
            if (tabItem != null) {
                tabItem.url = pageUrl;
                tabItem.title = pageTitle;
                tabItem.deskMode = nestView.deskMode;
                DbBookTab.updateTab(appContext, tabItem.tabId, pageUrl, pageTitle,
                        tabItem.deskMode, icon, PrefSync.secretMode);
                if (tabBarAdapter != null) {
                    // The adapter refresh is posted to the view's queue. The null check is
                    // repeated inside because tabBarAdapter can be cleared before the runnable
                    // runs.
                    nestView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tabBarAdapter != null) {
                                tabBarAdapter.updateItem(tabIndex);
                            }
                        }
                    });
                }
            }

            if (PrefWeb.historyMode != 0) {
                // History is written only when historyMode is nonzero and either secret mode is
                // off or secretTime is nonzero. Pages flagged isBlockedAd are never written.
                if (!PrefSync.secretMode || PrefSecret.secretTime != 0) {
                    if (!isBlockedAd) {
                        DbBookHistory.addHistory(appContext, pageUrl, pageTitle, icon, false);
                    }
                }
            }
            // isBlockedAd is cleared after each icon, so the flag suppresses history for a single
            // page only.
            isBlockedAd = false;

            // Only the first open dialog in this chain gets the icon, in this order: quick edit,
            // web bookmark edit, short edit, page download, print.
            if (quickEditDialog != null) {
                // The quick edit dialog accepts the web icon only when no user icon, image icon,
                // web icon or color is set yet, so an existing choice is kept.
                if (quickEditDialog.iconView != null && !quickEditDialog.hasUserIcon
                        && !quickEditDialog.hasImageIcon && !quickEditDialog.hasWebIcon
                        && quickEditDialog.iconColor == 0 && MainUtil.isValidBitmap(icon)) {
                    quickEditDialog.hasWebIcon = true;
                    quickEditDialog.webIcon = icon;
                    quickEditDialog.iconColor = 0;
                    quickEditDialog.iconView.setBackColor(0);
                    quickEditDialog.iconView.setImageBitmap(icon);
                }
            } else if (webBookEditDialog != null) {
                if (webBookEditDialog.iconView != null && MainUtil.isValidBitmap(icon)) {
                    webBookEditDialog.isDefaultIcon = false;
                    webBookEditDialog.iconView.setImageBitmap(icon);
                }
            } else if (editShortDialog != null) {
                if (editShortDialog.hasIcon && editShortDialog.iconView != null && MainUtil.isValidBitmap(icon)) {
                    editShortDialog.isDefaultIcon = false;
                    editShortDialog.iconView.setImageBitmap(icon);
                }
            } else if (downPageDialog != null) {
                if (downPageDialog.iconView != null && MainUtil.isValidBitmap(icon)) {
                    downPageDialog.iconView.setImageBitmap(icon);
                }
            } else if (printDialog != null) {
                if (printDialog.iconView != null && MainUtil.isValidBitmap(icon)) {
                    printDialog.iconView.setImageBitmap(icon);
                }
            }

            String bookUrl = nestView.getBookUrl();
            // The bookmark URL is cleared before the icon is saved. This makes the save happen
            // once per setBookUrl, and later icons for the same page do not save it again.
            if (!TextUtils.isEmpty(bookUrl) && bookUrl.equals(pageUrl)) {
                nestView.setBookUrl(null);
                MyStableScrollView.BookHandler handler = new MyStableScrollView.BookHandler() {
                    @Override
                    public void run(String filePath) {
                        // An empty path leaves the dialogs unchanged. Otherwise the path is
                        // applied on the UI thread because it touches dialog views.
                        if (TextUtils.isEmpty(filePath)) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (quickEditDialog != null) {
                                    quickEditDialog.setIconPath(filePath);
                                } else if (webBookEditDialog != null) {
                                    webBookEditDialog.setIconPath(filePath);
                                }
                            }
                        });
                    }
                };
                DbBookWeb.updateIcon(appContext, pageUrl, icon, handler);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            if (nestView == null) {
                return;
            }
            if (view == null) {
                return;
            }
            String url = view.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String tabTitle = getTabTitle(view, url);
            if (!darkMode && PrefPdf.titleMode == 2) {
                updatePdfTitle(tabTitle);
            }

            WebTabAdapter.WebTabItem tabItem = getTabItem(tabIndex);
            if (tabItem != null) {
                tabItem.url = url;
                tabItem.title = tabTitle;
                tabItem.deskMode = nestView.deskMode;
                DbBookTab.updateTab(appContext, tabItem.tabId, url, tabTitle,
                        tabItem.deskMode, null, PrefSync.secretMode);
                if (tabBarAdapter != null) {
                    nestView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tabBarAdapter != null) {
                                tabBarAdapter.updateItem(tabIndex);
                            }
                        }
                    });
                }
            }

            if (PrefWeb.historyMode != 0) {
                if (!PrefSync.secretMode || PrefSecret.secretTime != 0) {
                    if (!isBlockedAd) {
                        // The shortcut page returns here, before pageTitle is stored and before
                        // the filter thread starts, so that page never gets a filter pass from
                        // this callback.
                        if ("file:///android_asset/shortcut.html".equals(url)) {
                            return;
                        }
                        DbBookHistory.addHistory(appContext, url, tabTitle, null, true);
                    }
                }
            }

            // The title reaches the worker thread through this field. The thread reads it and then
            // sets it to null, so a newer title written before the thread runs replaces an unread
            // one.
            pageTitle = tabTitle;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    String title = pageTitle;
                    pageTitle = null;
                    boolean adsChanged = false;
                    // When a title contains this site name (matched case-insensitively with
                    // Locale.US), the code sets filterOff, stores the host and its domain in
                    // MainUtil and runs checkSiteScript again. Once filterOff is true, this branch
                    // cannot run again.
                    if (!filterOff && !TextUtils.isEmpty(title)
                            && title.toLowerCase(Locale.US).contains("xhamster")) {
                        adsChanged = true;
                        filterOff = true;
                        MainUtil.siteHost = pageHost;
                        MainUtil.siteDomain = MainUtil.getHostDomain(MainUtil.siteHost);
                        checkSiteScript(WebViewActivity.this);
                    }
                    WebNestView webView = nestView;
                    if (webView == null) {
                        return;
                    }
                    // A view that already has its ads filter applied is skipped, unless the site
                    // match above has just changed the filter state.
                    if (!adsChanged && webView.adsApplied) {
                        return;
                    }
                    if (isLocalFile || !PrefWeb.adsBlock) {
                        return;
                    }
                    if (webView == null || darkMode) {
                        return;
                    }
                    // setAdsChanged(true) is in force only for this one filter pass and is reset
                    // to false right after it.
                    if (adsChanged) {
                        webView.setAdsChanged(adsChanged);
                        nestView.applyAdsFilter(currentUrl3, pageHost, false);
                        nestView.setAdsChanged(false);
                    } else {
                        webView.applyAdsFilter(currentUrl3, pageHost, false);
                    }
                }
            };
            thread.start();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            showCustomView(WebViewActivity.this, view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Fullscreen state is read before closeVideoFrame, so the check reflects the state
            // while the video was showing.
            boolean isFullscreen = (videoFrame != null && videoFrame.isFullScreen());
            closeVideoFrame(false);
            // bring the activity back to the front after leaving fullscreen video
            if (isFullscreen) {
                if (appContext == null) {
                    return;
                }
                Intent intent = MainUtil.getMainIntent(appContext);
                // REORDER_TO_FRONT brings an existing instance of the main activity forward
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            if (webCoord == null) {
                return false;
            }
            // Popup windows are refused during background playback, while loadState is not 0, and
            // while a video frame or extra view is open. Returning false tells WebView that no
            // window was created.
            if (backPlayEnabled || loadState != 0) {
                return false;
            }
            if (videoFrame != null || extraWebView != null) {
                return false;
            }
            backPending = false;
            externalLaunching = false;
            // Only one popup view exists at a time, so any earlier one is destroyed first.
            if (nestViewSub != null) {
                destroyTempWebView();
            }
            // This completes the main progress bar before the popup starts reporting its own
            // progress through the same bar.
            if (!progressBar.isComplete) {
                updateProgress(100);
            }

            // The popup copies desk mode and theme from the main view. When there is no main view,
            // it falls back to theme 0, light color 0 and desk mode off.
            int nestTheme = 0;
            int nestLight = 0;
            boolean nestDesk = false;
            if (nestView != null) {
                nestTheme = getDarkTheme();
                nestLight = getLightThemeColor();
                nestDesk = nestView.deskMode;
            }
            nestViewSub = new WebNestView(WebViewActivity.this);
            nestViewSub.setDeskMode(nestDesk);
            nestViewSub.setWebTheme(nestTheme, nestLight);
            nestViewSub.setVisibility(View.INVISIBLE);

            setupWebView(null, nestViewSub, 2);
            // Inserted at index 0, the popup is drawn beneath the other children of brightLayout2
            // and starts invisible.
            brightLayout2.addView(nestViewSub, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            MainUtil.checkWebState();
            nestViewSub.setWebViewClient(new WebViewClient() {

                // Every navigation in the popup is handed to attachWebView and handleNewUrl.
                // Returning true stops the popup from loading the URL itself.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (nestViewSub == null) {
                        return false;
                    }
                    if (TextUtils.isEmpty(url)) {
                        return false;
                    }
                    attachWebView(WebViewActivity.this, view, url);
                    MainUtil.checkWebState();
                    handleNewUrl(WebViewActivity.this, url, true);
                    return true;
                }

                // This is the same hand-off for the request-based overload used from API 24.
                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (nestViewSub == null) {
                        return false;
                    }
                    if (request == null || request.getUrl() == null) {
                        return false;
                    }
                    String url = request.getUrl().toString();
                    if (TextUtils.isEmpty(url)) {
                        return false;
                    }
                    attachWebView(WebViewActivity.this, view, url);
                    MainUtil.checkWebState();
                    handleNewUrl(WebViewActivity.this, url, true);
                    return true;
                }

                // Interception only reports the URL. The response is left to the default handling.
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    if (request == null || request.getUrl() == null) {
                        return super.shouldInterceptRequest(view, request);
                    }
                    String url = request.getUrl().toString();
                    attachWebView(WebViewActivity.this, view, url);
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    attachWebView(WebViewActivity.this, view, url);
                    MainUtil.checkWebState();
                    handleNewUrl(WebViewActivity.this, url, false);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    attachWebView(WebViewActivity.this, view, url);
                    MainUtil.checkWebState();
                    handleNewUrl(WebViewActivity.this, url, false);
                }
            });
            nestViewSub.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (nestViewSub == null) {
                        return;
                    }
                    updateProgress(newProgress);
                }

                @Override
                public void onCloseWindow(WebView view) {
                    if (view == null) {
                        return;
                    }
                    if (view.equals(nestViewSub)) {
                        destroyTempWebView();
                    }
                }
            });
            nestViewSub.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    startDownload(WebViewActivity.this, url, contentDisposition, mimeType, contentLength, false);
                }
            });

            // The transport in resultMsg.obj receives the popup view. Sending the message connects
            // it to the page that opened the window.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(nestViewSub);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Any earlier chooser callback is reset before the new one is stored, so only one
            // chooser is pending at a time.
            resetFileChooser();
            fileCallback = filePathCallback;

            int filterType = 0;
            if (fileChooserParams != null) {
                String[] mimeTypes = fileChooserParams.getAcceptTypes();
                if (mimeTypes != null && mimeTypes.length > 0) {
                    for (String mimeType : mimeTypes) {
                        if (mimeType == null) {
                            continue;
                        }
                        if (mimeType.startsWith(".")) {
                            mimeType = MainUtil.getMimeTypeByExt(mimeType);
                        }
                        if (mimeType == null) {
                            filterType |= 0x10;
                            continue;
                        }
                        if (mimeType.startsWith("image")) {
                            filterType |= 2;
                        } else if (mimeType.startsWith("video")) {
                            filterType |= 4;
                        } else if (mimeType.startsWith("audio")
                                || mimeType.equals("application/ogg")
                                || mimeType.equals("application/x-ogg")) {
                            filterType |= 8;
                        } else {
                            filterType |= 0x10;
                        }
                    }
                }
            }
            // The request is claimed with true here even though no chooser dialog is shown.
            if (isDestroyed || hasAnyDialog()) {
                return true;
            }
            dismissSelectDialog();
            isChooserCanceled = false;

            webSelectDialog = new DialogWebSelect(WebViewActivity.this, filterType,
                    new DialogWebSelect.DialogSelectListener() {
                        @Override
                        public void onCamera() {
                            setFileChooser(true);
                        }

                        @Override
                        public void onFile() {
                            setFileChooser(false);
                        }

                        // Cancel resets the chooser and marks it. The dismiss that follows resets
                        // again and clears the mark. A dismiss after a camera or file choice
                        // leaves the callback to setFileChooser.
                        @Override
                        public void onCancel() {
                            resetFileChooser();
                            isChooserCanceled = true;
                        }

                        @Override
                        public void onDismiss() {
                            if (!isChooserCanceled) {
                                return;
                            }
                            isChooserCanceled = false;
                            resetFileChooser();
                        }
                    });
            // The dialog field is cleared on dismiss, so a later chooser request sees no open
            // select dialog.
            webSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (webSelectDialog != null) {
                        webSelectDialog.dismiss();
                    }
                    webSelectDialog = null;
                }
            });
            webSelectDialog.show();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (result == null) {
                return false;
            }
            // An alert with an empty message is confirmed at once, with no dialog shown.
            if (TextUtils.isEmpty(message)) {
                result.confirm();
                return true;
            }
            showJsAlert(WebViewActivity.this, message, result);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (result == null) {
                return false;
            }
            if (TextUtils.isEmpty(message)) {
                result.confirm();
                return true;
            }
            // A confirm is shown through the same alert helper as onJsAlert.
            showJsAlert(WebViewActivity.this, message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (result == null) {
                return false;
            }
            // A prompt with an empty message is confirmed with no value and no dialog.
            if (TextUtils.isEmpty(message)) {
                result.confirm();
                return true;
            }
            if (isDestroyed) {
                return true;
            }
            // Other dialogs are closed first. jsPromptResult is kept so that apply or cancel can
            // answer it.
            dismissDialogs();
            jsPromptResult = result;

            View view1 = View.inflate(WebViewActivity.this, R.layout.dialog_prompt, null);
            TextView messageView = view1.findViewById(R.id.message_view);
            MyEditText editText = view1.findViewById(R.id.edit_text);
            MyLineText applyView = view1.findViewById(R.id.apply_view);

            messageView.setText(message);
            if (MainApp.nightMode) {
                editText.setTextColor(MainApp.DARK_TEXT);
                messageView.setTextColor(MainApp.DARK_TEXT);
                applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                applyView.setTextColor(MainApp.enableColorDark);
            }
            if (!TextUtils.isEmpty(defaultValue)) {
                editText.setText(defaultValue);
            }
            editText.setSelectAllOnFocus(true);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // IME_NULL covers the Enter key from a hardware keyboard, in addition to the
                    // soft keyboard's Done action.
                    if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_NULL) {
                        onPromptApply(WebViewActivity.this, editText);
                        return true;
                    }
                    return false;
                }
            });
            applyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPromptApply(WebViewActivity.this, editText);
                }
            });

            bottomDialog9 = new MyDialogBottom(WebViewActivity.this);
            bottomDialog9.setContentView(view1);
            // Cancelling the dialog cancels the prompt result, so the page receives an answer even
            // without apply.
            bottomDialog9.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (jsPromptResult != null) {
                        jsPromptResult.cancel();
                    }
                    jsPromptResult = null;
                }
            });
            bottomDialog9.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (bottomDialog9 != null) {
                        bottomDialog9.dismiss();
                    }
                    bottomDialog9 = null;
                }
            });
            bottomDialog9.show();
            return true;
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            // When WebView withdraws the geolocation prompt, the pending result is reported
            // through onPermissionResult(0, false) and the info dialog is closed.
            onPermissionResult(0, false);
            dismissInfoDialog();
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // The default handling applies only when requestMediaPermission did not take the
            // request.
            if (requestMediaPermission(WebViewActivity.this, request, null, null)) {
                return;
            }
            super.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            // A cancelled permission request is cleaned up the same way as a hidden geolocation
            // prompt.
            onPermissionResult(0, false);
            dismissInfoDialog();
            super.onPermissionRequestCanceled(request);
        }
    }

    /**
     * Null names sort last. Names are compared by the file title guessed as video, and an empty
     * title sorts after a non-empty one.
     */
    public static class SortName implements Comparator<String> {
        @Override
        public int compare(String name1, String name2) {
            if (name1 == null && name2 == null) {
                return 0;
            } else if (name1 == null) {
                return 1;
            } else if (name2 == null) {
                return -1;
            }
            name1 = MainUtil.guessFileName(name1, null, "video/*");
            name1 = MainUtil.getFileTitle(name1);
            if (TextUtils.isEmpty(name1)) {
                return 1;
            }
            name2 = MainUtil.guessFileName(name2, null, "video/*");
            name2 = MainUtil.getFileTitle(name2);
            if (TextUtils.isEmpty(name2)) {
                return -1;
            }
            return MainUtil.compareText(name1, name2, false);
        }
    }

    /**
     * Holder for one entry ordered by SortFace. fromManifest and height are its sort keys.
     */
    public static class FaceItem {
        public String name;
        public String label;
        public int height;
        public boolean fromManifest;

        public FaceItem(String _name, String _label, int _height, boolean _fromManifest) {
            name = _name;
            label = _label;
            height = _height;
            fromManifest = _fromManifest;
        }
    }

    /**
     * Null items sort last. Items not from the manifest come before manifest items, and within
     * each group items sort by ascending height.
     */
    public static class SortFace implements Comparator<FaceItem> {
        @Override
        public int compare(FaceItem item1, FaceItem item2) {
            if (item1 == null && item2 == null) {
                return 0;
            } else if (item1 == null) {
                return 1;
            } else if (item2 == null) {
                return -1;
            }

            if (!item1.fromManifest && item2.fromManifest) {
                return -1;
            }
            if (item1.fromManifest && !item2.fromManifest) {
                return 1;
            }
            if (item1.height < item2.height) {
                return -1;
            }
            if (item1.height > item2.height) {
                return 1;
            }
            return 0;
        }
    }
}
