package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebZoomView;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class WebViewActivity extends MainActivity {
    public MyFadeFrame fadeFrame;
    public MyIconView thirdIconView;
    public String pendingUrl;
    public boolean isDestroyed;
    public WebNestView nestView;
    public MyButtonImage secondButtonImage;
    public boolean menuFlag;
    public ActionMode actionMode;
    public boolean fullscreenLocked;
    public WebDownView downView;
    public boolean pauseFlag;
    public WebNestView nestViewSub;
    public int screenWidth;
    public WebNestView extraWebView;
    public int screenHeight;
    public MyCoverView coverView;
    public boolean backPending;
    public int topBarHeight;
    public boolean externalLaunching;
    public boolean resumeFlag;
    public int savedScrollY;
    public int bottomBarHeight;
    public int viewMode;
    public boolean videoCapture;
    public FrameLayout contentFrame;
    public WebHandView handView;
    public boolean audioCapture;
    public DialogSetGesture gestureDialog;
    public boolean geoPermission;
    public boolean cameraPermission;
    public WebReadTask readTask;
    public boolean micPermission;
    public boolean loadFlag;
    public boolean notifyPermission;
    public boolean storagePermission;
    public MyAdNative adNative;
    public boolean locationPermission;
    public PopupWindow popupWindow;
    public DialogSetCookie cookieDialog;
    public boolean resourcePending;
    public int loadState;
    public int denyCount;
    public boolean focusFlag;
    public int grantCount;
    public KeyHelper keyHelper;
    public MyBrightRelative brightLayout2;
    public AppBarLayout appBarLayout;
    public boolean touchFlag;
    public MyDialogBottom bottomDialog8;
    public String currentUrl3;
    public JsResult jsResult;
    public String pageHost;
    public boolean initDone;
    public int tabIndex;
    public int downloadState;
    public String pageTitle;
    public MyBehaviorTop behaviorTop;
    public WebVideoFrame videoFrame;
    public boolean isBottomShown;
    public MyDialogBottom bookmarkDialog;
    public View overlayView;
    public DialogPassInfo passInfoDialog;
    public WebZoomView zoomView;
    public MyAddrView addrView;
    public PopupMenu popupMenu;
    public Context appContext;
    public MyIconView iconView;
    public boolean scrollFlag;
    public int layoutMode;
    public PopupMenu secondPopupMenu;
    public boolean startFlag;
    public MySnackbar snackbar;
    public boolean layoutFlag;
    public WebManaView managerView;
    public MyFadeRelative fadeRelative;
    public boolean reloadFlag;
    public ViewPager viewPager;
    public MyButtonImage buttonImage;
    public boolean keepFlag;
    public MyIconView secondIconView;
    public MyFadeFrame secondFadeFrame;

    /**
     * Decides how a link requested by the page is handled. It returns false only when i2 ends up
     * 0, so the WebView loads the link itself. Every other path, including a missing nestView,
     * returns true and the WebView does not load it.
     */
    public static boolean dispatchUrl(WebViewActivity webViewActivity, String str) {
        String str3 = str;
        if (webViewActivity.nestView != null
                && (TextUtils.isEmpty(str) || !str.endsWith("aionet.meb.gov.tr/sahte.aspx"))
                && !webViewActivity.openTextLink(str)) {
            WebNestView webNestView = webViewActivity.nestView;
            String str2 = webViewActivity.currentUrl3;
            // i2 selects how the link is handled below; 0 lets the WebView load it itself
            int i2;
            decide: {
                if (webNestView != null && !TextUtils.isEmpty(str)) {
                    if (str.startsWith("http")) {
                        if (!str.startsWith("://", 4) && !str.startsWith("s://", 4)) {
                            try {
                                str3 = URLDecoder.decode(str, "UTF-8");
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        if (MainUtil.isPdfUrl(str3)) {
                            i2 = 5;
                            break decide;
                        }
                    } else if (str.startsWith("tel:") || str.startsWith("mailto:") || str.startsWith("sms:")) {
                        if (MainUtil.openExternalUri(webViewActivity, str)) {
                            i2 = 12;
                            break decide;
                        }
                        i2 = 1;
                        break decide;
                    }
                    String strF1 = MainUtil.getHost(str3, false);
                    if (!TextUtils.isEmpty(strF1)) {
                        if (!strF1.endsWith("tsyndicate.com")) {
                            int iIndexOf;
                            boolean z2;
                            if (!TextUtils.isEmpty(str3)
                                    && str3.startsWith("https://subscribe.adblockplus.org/?location=http")
                                    && (iIndexOf = str3.indexOf(".txt", 44)) > 44 && iIndexOf + 4 <= str3.length()) {
                                z2 = true;
                            } else {
                                z2 = false;
                            }
                            if (z2) {
                                i2 = 7;
                            } else {
                                String strE1 = MainUtil.getPageHost(str2, true);
                                if (str3.contains(".googlevideo.com/videoplayback?")) {
                                    i2 = 6;
                                } else {
                                    // These popup rules apply only while popupBlock is nonzero,
                                    // and their order sets the priority. An explicit popup address
                                    // wins, then restricted hosts, then links leaving an
                                    // isGoogleHost page, then popup-style links. A page with no
                                    // host is never treated as allowed.
                                    if (PrefWeb.popupBlock != 0) {
                                        boolean zIsEmpty = TextUtils.isEmpty(strE1);
                                        if (MainUtil.isPopupUrl(str3, strF1)
                                                && (zIsEmpty || !DataBookPop.getInstance().isAllowed(str2, strE1))) {
                                            i2 = 8;
                                            break decide;
                                        }
                                        if (MainUtil.isRestrictHost(strE1) && !MainUtil.isRestrictHost(strF1)) {
                                            i2 = 9;
                                            break decide;
                                        }
                                        // A link from an isGoogleHost page to another host opens
                                        // in a separate frame. "accounts.google.com" and
                                        // "youtu.be" targets are excluded from this rule.
                                        if (!zIsEmpty && MainUtil.isGoogleHost(strE1)
                                                && (TextUtils.isEmpty(strF1) || !MainUtil.isGoogleHost(strF1)
                                                        && !strF1.endsWith("accounts.google.com"))
                                                && !strF1.endsWith("youtu.be")) {
                                            i2 = 3;
                                            break decide;
                                        }
                                        if (MainUtil.isPopupLink(str3, strF1) && !MainUtil.isExcludedPage(str2)
                                                && (zIsEmpty || !DataBookPop.getInstance().isAllowed(str2, strE1))) {
                                            i2 = 4;
                                            break decide;
                                        }
                                    }
                                    if (MainUtil.isWebUrl(str3)) {
                                        // A store details link opened from outside the store: mode
                                        // 2 shows a snackbar, and mode 0 tries the store first.
                                        // Mode 1, or a failed store launch, falls through to
                                        // ordinary web handling below.
                                        if (str3.startsWith("https://play.google.com/store/apps/details")) {
                                            if (!str2.startsWith("https://play.google.com")) {
                                                int i3 = PrefPdf.appLinkMode;
                                                if (i3 == 2) {
                                                    i2 = 13;
                                                    break decide;
                                                }
                                                if (i3 == 0 && MainUtil.openPlayStore(webViewActivity, str3)) {
                                                    i2 = 12;
                                                    break decide;
                                                }
                                            }
                                        } else if (PrefAlbum.openAppLink && MainUtil.openPlayStore(webViewActivity, str3)) {
                                            i2 = 12;
                                            break decide;
                                        }
                                        // Bit 2 of linkFlags sends cross-site links from a page
                                        // that has rendered content into a separate frame. It is
                                        // checked before openNewTab, so it wins when both are set.
                                        if ((PrefZtwo.linkFlags & 2) == 2 && !MainUtil.isSameSite(str2, str3)
                                                && webNestView.getContentHeight() > 0) {
                                            i2 = 3;
                                        } else if (PrefZtwo.openNewTab && !MainUtil.isSameSite(str2, str3)
                                                && ("file:///android_asset/shortcut.html".equals(str2)
                                                        || webNestView.getContentHeight() > 0)) {
                                            i2 = 2;
                                        } else if (Build.VERSION.SDK_INT >= 24) {
                                            i2 = 0;
                                        } else {
                                            webNestView.loadUrl(str3);
                                            i2 = 1;
                                        }
                                    } else if (str3.contains("yahoo.co.jp") && MainUtil.getFallbackUrl(str3, true) != null
                                            || PrefPdf.appLinkMode == 1 && MainUtil.getFallbackUrl(str3, false) != null) {
                                        i2 = 11;
                                    } else if (PrefPdf.appLinkMode != 0) {
                                        i2 = 10;
                                    } else if (MainUtil.openExternalUri(webViewActivity, str3)) {
                                        i2 = 12;
                                    } else {
                                        // The external app could not be opened. i2 = 1 swallows
                                        // the link without loading it.
                                        i2 = 1;
                                    }
                                }
                            }
                        } else {
                            i2 = 9;
                        }
                    } else if (MainUtil.isWebUrl(str3)) {
                        if ((PrefZtwo.linkFlags & 2) == 2 && !MainUtil.isSameSite(str2, str3)
                                && webNestView.getContentHeight() > 0) {
                            i2 = 3;
                        } else if (PrefZtwo.openNewTab && !MainUtil.isSameSite(str2, str3)
                                && ("file:///android_asset/shortcut.html".equals(str2)
                                        || webNestView.getContentHeight() > 0)) {
                            i2 = 2;
                        } else if (Build.VERSION.SDK_INT >= 24) {
                            i2 = 0;
                        } else {
                            webNestView.loadUrl(str3);
                            i2 = 1;
                        }
                    } else {
                        int iIndexOf;
                        int iIndexOf2;
                        boolean z2;
                        if (!TextUtils.isEmpty(str3) && str3.startsWith("abp:subscribe")
                                && (iIndexOf = str3.indexOf("http")) > 0 && iIndexOf < str3.length()
                                && (iIndexOf2 = str3.indexOf(".txt", iIndexOf)) > iIndexOf
                                && iIndexOf2 + 4 <= str3.length()) {
                            z2 = true;
                        } else {
                            z2 = false;
                        }
                        if (z2) {
                            i2 = 7;
                        } else if (str3.contains("yahoo.co.jp") && MainUtil.getFallbackUrl(str3, true) != null
                                || PrefPdf.appLinkMode == 1 && MainUtil.getFallbackUrl(str3, false) != null) {
                            i2 = 11;
                        } else if (PrefPdf.appLinkMode != 0) {
                            i2 = 10;
                        } else if (MainUtil.openExternalUri(webViewActivity, str3)) {
                            i2 = 12;
                        } else {
                            i2 = 1;
                        }
                    }
                } else {
                    i2 = 0;
                }
            }
            // Action for each i2: 2 loads in the current tab, 3 opens a frame, 4 shows the popup
            // menu, 5 downloads as a PDF, 6 downloads media, 7 copies a filter list address, 8 is
            // a blocked popup, and 9 calls markFirstResume. 10 shows the app snackbar, 11 opens
            // the fallback, 12 means it was opened externally, and 13 shows the store snackbar.
            if (i2 == 2) {
                webViewActivity.setAddressFocus(false);
                webViewActivity.loadUrl(str, webViewActivity.currentUrl3);
            } else if (i2 == 3) {
                webViewActivity.loadWebFrame(null, str, true, PrefTts.tabBackground);
            } else if (i2 == 4) {
                webViewActivity.showPopupMenu(str, true, false);
            } else if (i2 == 5) {
                webViewActivity.startDownload(str, null, "application/pdf", 0L, 2, null, false);
            } else if (i2 == 6) {
                if (!webViewActivity.isDestroyed) {
                    int iIndexOf = str.indexOf("&mime=");
                    String strSubstring = iIndexOf != -1 ? str.substring(iIndexOf + 6) : "";
                    webViewActivity.startDownload(str, null, (!TextUtils.isEmpty(strSubstring) && strSubstring.startsWith("audio")) ? "audio/*" : "video/*", 0L, 0, null, false);
                }
            } else if (i2 == 7) {
                // copy the filter list address of an Adblock Plus subscription link
                Context context = webViewActivity.appContext;
                String copyUrl = null;
                if (!TextUtils.isEmpty(str)) {
                    // This must accept exactly the links that set i2 to 7 above. Otherwise copyUrl
                    // stays null and nothing useful is copied.
                    if (str.startsWith("abp:subscribe")) {
                        int iIndexOf = str.indexOf("http");
                        if (iIndexOf > 0 && iIndexOf < str.length()) {
                            int iIndexOf2 = str.indexOf(".txt", iIndexOf);
                            if (iIndexOf2 > iIndexOf) {
                                int end = iIndexOf2 + 4;
                                if (end <= str.length()) {
                                    copyUrl = str.substring(iIndexOf, end);
                                }
                            }
                        }
                    } else if (str.startsWith("https://subscribe.adblockplus.org/?location=http")) {
                        int iIndexOf = str.indexOf(".txt", 44);
                        if (iIndexOf > 44) {
                            int end = iIndexOf + 4;
                            if (end <= str.length()) {
                                String location = str.substring(44, end);
                                if (!TextUtils.isEmpty(location)) {
                                    try {
                                        copyUrl = URLDecoder.decode(location, "UTF-8");
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                        copyUrl = location;
                                    }
                                }
                            }
                        }
                    }
                }
                MainUtil.copyText(context, "Copied URL", copyUrl);
            } else if (i2 == 8) {
                // The allow list is checked again against the current page before blocking. The
                // popup menu is shown only while blocking is on and the page is not allowed;
                // otherwise the link simply opens in a frame.
                if (PrefWeb.popupBlock != 0 && (TextUtils.isEmpty(webViewActivity.currentUrl3) || !DataBookPop.getInstance().isAllowed(webViewActivity.currentUrl3, webViewActivity.pageHost))) {
                    webViewActivity.showPopupMenu(str, true, false);
                } else {
                    webViewActivity.loadWebFrame(null, str, true, PrefTts.tabBackground);
                }
            } else if (i2 == 9) {
                webViewActivity.markFirstResume(true);
            } else if (i2 == 10) {
                if (webViewActivity.backPending) {
                    webViewActivity.refreshNestFrame();
                }
                webViewActivity.showAppSnackbar(str, MainUtil.getFallbackUrl(str, false), false);
            } else if (i2 == 11) {
                webViewActivity.loadWebFrame(null, MainUtil.getFallbackUrl(str, false), true, PrefTts.tabBackground);
            } else if (i2 == 12) {
                // Leaving for an external app from a tab with no content and no history would
                // strand an empty view, so the frame is refreshed.
                if (webViewActivity.backPending || (webNestView.getContentHeight() == 0 && !webNestView.canGoBack())) {
                    webViewActivity.refreshNestFrame();
                }
            } else if (i2 == 13) {
                if (webViewActivity.backPending || (webNestView.getContentHeight() == 0 && !webNestView.canGoBack())) {
                    webViewActivity.refreshNestFrame();
                }
                webViewActivity.showAppSnackbar(str, null, true);
            }
            // backPending applies to a single dispatch. It is cleared on every path once the
            // actions above have read it.
            webViewActivity.backPending = false;
            if (i2 == 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowTrans(WebViewActivity webViewActivity) {
        String str;
        boolean z2;
        // Returns true only when automatic translation is on in mode 0 and neither the page's
        // translation host nor pageHost is listed. An empty or missing host list, or any
        // exception, also gives true.
        if (PrefAlbum.transMode != 0 || !PrefAlbum.transAuto) {
            return false;
        }
        DataBookTrans dataBookTransJ2 = DataBookTrans.getInstance();
        String pageHost = webViewActivity.currentUrl3;
        String str2 = webViewActivity.pageHost;
        Objects.requireNonNull(dataBookTransJ2);
        try {
            List<String> list = dataBookTransJ2.hostList;
            if (list != null && !list.isEmpty()) {
                str = MainUtil.getTransHost(pageHost);
            } else {
                str = null;
            }
            boolean z3 = false;
            if (!TextUtils.isEmpty(str)) {
                if (dataBookTransJ2.hostList.contains(str)) {
                    z3 = true;
                } else if (!TextUtils.isEmpty(str2) && dataBookTransJ2.hostList.contains(str2)) {
                    z3 = true;
                }
            }
            z2 = z3;
        } catch (Exception e2) {
            e2.printStackTrace();
            z2 = false;
        }
        if (!z2) {
            return true;
        }
        return false;
    }

    public static void handleNewUrl(WebViewActivity webViewActivity, String str, boolean z2) {
        // externalLaunching is set before leaving the browser and is not cleared here. Once it is
        // set, market and store links skip these checks and fall through to the frame handling
        // below.
        if (!webViewActivity.externalLaunching && !TextUtils.isEmpty(str)) {
            if (str.startsWith("market:")) {
                webViewActivity.externalLaunching = true;
                // The temporary WebView is discarded before any launch or prompt, on every branch.
                webViewActivity.destroyTempWebView();
                if (PrefPdf.appLinkMode != 0) {
                    webViewActivity.showAppSnackbar(str, null, false);
                    return;
                } else {
                    MainUtil.openExternalUri(webViewActivity, str);
                    return;
                }
            }
            if (str.startsWith("https://play.google.com/store/apps/details")) {
                webViewActivity.externalLaunching = true;
                webViewActivity.destroyTempWebView();
                int i2 = PrefPdf.appLinkMode;
                // Mode 1 opens the store page in a frame, modes other than 0 and 1 ask through a
                // snackbar, and mode 0 tries the store. If the store cannot be opened, the page
                // opens in a frame instead.
                if (i2 == 1) {
                    webViewActivity.loadWebFrame(null, str, true, PrefTts.tabBackground);
                    return;
                }
                if (i2 != 0) {
                    webViewActivity.showAppSnackbar(str, null, true);
                    return;
                } else if (MainUtil.openPlayStore(webViewActivity, str)) {
                    return;
                } else {
                    webViewActivity.loadWebFrame(null, str, true, PrefTts.tabBackground);
                    return;
                }
            }
        }
        // Ownership of nestViewSub passes to extraWebView and the field is cleared, so a pending
        // sub view is consumed by one call only.
        WebNestView webNestView = webViewActivity.nestViewSub;
        if (webNestView != null) {
            webViewActivity.extraWebView = webNestView;
            webViewActivity.nestViewSub = null;
            // Only a Google link from an isGoogleHost page, with openNewTab on and neither
            // linkSameTab nor bit 2 of linkFlags set, skips the frame. That case discards the
            // extra view and loads in the current tab.
            if (!PrefZtwo.openNewTab || PrefZtwo.linkSameTab || (PrefZtwo.linkFlags & 2) == 2 || !MainUtil.isGoogleHost(webViewActivity.pageHost) || !MainUtil.isGoogleLink(str)) {
                if (z2) {
                    // With z2 set, an empty address has nothing to open, so the extra view is
                    // destroyed rather than kept.
                    if (TextUtils.isEmpty(str)) {
                        webViewActivity.destroyExtraWebView();
                        return;
                    }
                    webViewActivity.pendingUrl = str;
                    new Thread() {
                        @Override
                        public void run() {
                        }
                    }.start();
                    return;
                } else {
                    WebNestView webNestView2 = webViewActivity.extraWebView;
                    if (webNestView2 != null) {
                        webNestView2.setOpenerUrl(str, webViewActivity.currentUrl3);
                    }
                    // If the frame cannot be opened, the extra view is destroyed so no unattached
                    // view is left behind.
                    if (!webViewActivity.loadWebFrame(null, str, true, PrefTts.tabBackground)) {
                        webViewActivity.destroyExtraWebView();
                        return;
                    }
                    return;
                }
            }
            webViewActivity.destroyExtraWebView();
            webViewActivity.loadUrl(str, webViewActivity.currentUrl3);
        }
    }

    public static void showJsAlert(final WebViewActivity webViewActivity, String str, JsResult jsResult) {
        if (webViewActivity.isDestroyed) {
            return;
        }
        // Closes any earlier alert first, so only one dialog, and one stored JsResult, exists at a
        // time.
        webViewActivity.dismissJsDialog();
        webViewActivity.jsResult = jsResult;

        @SuppressLint("InflateParams") View viewInflate = View.inflate(webViewActivity, R.layout.dialog_message, null);
        TextView textView = (TextView) viewInflate.findViewById(R.id.message_view);
        MyLineText myLineText = (MyLineText) viewInflate.findViewById(R.id.apply_view);
        textView.setText(str);
        if (MainApp.nightMode) {
            textView.setTextColor(MainApp.DARK_TEXT);
            myLineText.setBackgroundResource(R.drawable.selector_normal_dark);
            myLineText.setTextColor(MainApp.enableColorDark);
        }
        myLineText.setVisibility(View.VISIBLE);
        // The button, cancel and dismiss paths all go through dismissJsDialog. It can therefore
        // run more than once for one alert and must tolerate repeat calls.
        myLineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webViewActivity.dismissJsDialog();
            }
        });
        webViewActivity.bottomDialog8 = new MyDialogBottom(webViewActivity);
        webViewActivity.bottomDialog8.setContentView(viewInflate);
        webViewActivity.bottomDialog8.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                webViewActivity.dismissJsDialog();
            }
        });
        webViewActivity.bottomDialog8.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                webViewActivity.dismissJsDialog();
            }
        });
        webViewActivity.bottomDialog8.show();
    }

    public static void showCustomView(final WebViewActivity webViewActivity, View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (view != null) {
            // downloadState classifies the page for the video frame: 1 means no host, 2 a host
            // containing "youtube", and 4 a host ending in "instagram.com". 5 means the base
            // domain differs from the current URL or is one of two listed hosts. 0 covers
            // everything else.
            int i2 = 0;
            webViewActivity.downloadState = 0;
            String str = webViewActivity.pageHost;
            if (TextUtils.isEmpty(str)) {
                webViewActivity.downloadState = 1;
            } else {
                String lowerCase = str.toLowerCase(Locale.US);
                if (lowerCase.contains("youtube")) {
                    webViewActivity.downloadState = 2;
                } else if (lowerCase.endsWith("instagram.com")) {
                    webViewActivity.downloadState = 4;
                } else {
                    String str2 = webViewActivity.currentUrl3;
                    String strV1 = MainUtil.getBaseDomain(lowerCase);
                    if (!TextUtils.isEmpty(strV1) && (MainUtil.compareHost(str2, strV1) != 0
                            || strV1.endsWith("atmegame.com") || strV1.endsWith("jmana.com"))) {
                        webViewActivity.downloadState = 5;
                    }
                }
            }
            MainApp mainAppN = MainApp.getInstance(webViewActivity.getApplicationContext());
            if (mainAppN != null) {
                mainAppN.setActiveMode(false);
            }
            // Only one custom view can be shown at a time. While a video frame exists, a new view
            // is refused through onCustomViewHidden.
            if (webViewActivity.videoFrame == null) {
                if (webViewActivity.nestView != null) {
                    webViewActivity.isBottomShown = MainApp.nightMode;
                    webViewActivity.disableHandMode();
                    WebDownView webDownView = webViewActivity.downView;
                    if (webDownView != null) {
                        webDownView.hideView();
                    }
                    WebHandView webHandView = webViewActivity.handView;
                    if (webHandView != null) {
                        webHandView.setVisibility(View.GONE);
                    }
                    WebZoomView webZoomView = webViewActivity.zoomView;
                    if (webZoomView != null) {
                        webZoomView.setVisibility(View.GONE);
                    }
                    WebManaView webManaView = webViewActivity.managerView;
                    if (webManaView != null) {
                        webManaView.setVisibility(View.GONE);
                    }
                    webViewActivity.updateFloatingButtons(false, false);
                    webViewActivity.stopSpeech();
                    webViewActivity.hideFindBar();
                    WebView webView = webViewActivity.nestView;
                    if (webView != null) {
                        WebSettings settings = webView.getSettings();
                        // The page cannot open new windows while the video covers the screen.
                        settings.setJavaScriptCanOpenWindowsAutomatically(false);
                        settings.setSupportMultipleWindows(false);
                    }
                    // The scroll position is kept only for that host; all other pages record 0.
                    if (!TextUtils.isEmpty(webViewActivity.pageHost) && webViewActivity.pageHost.endsWith("facebook.com")) {
                        i2 = webViewActivity.nestView.getScrollY();
                    }
                    webViewActivity.savedScrollY = i2;
                    int i3 = webViewActivity.downloadState;
                    // States 5 and 4 use the image layout; every other state uses the full video
                    // layout.
                    if (i3 != 5 && i3 != 4) {
                        webViewActivity.videoFrame = (WebVideoFrame) View.inflate(webViewActivity, R.layout.web_video_full, null);
                    } else {
                        webViewActivity.videoFrame = (WebVideoFrame) View.inflate(webViewActivity, R.layout.web_video_image, null);
                    }
                    webViewActivity.updateSystemBars(false, false, true);
                    if (Build.VERSION.SDK_INT >= 30) {
                        // From API 30 this lets the fullscreen content draw behind the system
                        // bars.
                        webViewActivity.getWindow().setDecorFitsSystemWindows(false);
                    }
                    MyBrightRelative myBrightRelative2 = webViewActivity.brightLayout2;
                    if (myBrightRelative2 != null) {
                        myBrightRelative2.setFilterColor(0);
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        Window window = webViewActivity.getWindow();
                        if (window != null) {
                            MainUtil.setBarIconColor(window, true, true);
                            // -16777216 is opaque black (0xFF000000). Each bar color is set only
                            // when it differs.
                            if (window.getStatusBarColor() != -16777216) {
                                window.setStatusBarColor(-16777216);
                            }
                            if (window.getNavigationBarColor() != -16777216) {
                                window.setNavigationBarColor(-16777216);
                            }
                        }
                    }
                    WebVideoFrame webVideoFrame = webViewActivity.videoFrame;
                    MyBrightRelative myBrightRelative3 = webViewActivity.brightLayout2;
                    WebNestView webNestView = webViewActivity.nestView;
                    webViewActivity.getTabTitle(webNestView, webViewActivity.currentUrl3);
                    webVideoFrame.showVideo(webViewActivity, myBrightRelative3, webNestView, view, customViewCallback, webViewActivity.downloadState, new WebVideoFrame.VideoListener() {
                        @Override
                        public void onHideLock() {
                        }

                        @Override
                        public void onShowLock() {
                        }
                    });
                    // A fullscreen lock carries over to every new video frame except in state 2.
                    if (webViewActivity.fullscreenLocked && webViewActivity.downloadState != 2) {
                        webViewActivity.videoFrame.setLocked(true);
                    }
                }
                return;
            }
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
        }
    }

    public static boolean requestMediaPermission(WebViewActivity webViewActivity, PermissionRequest permissionRequest, String str, GeolocationPermissions.Callback callback) {
        // Requests are handled only while no bookmark dialog is open. Every flag and counter is
        // reset first, so nothing from an earlier request carries over.
        if (webViewActivity.nestView != null && webViewActivity.bookmarkDialog == null) {
            webViewActivity.dismissInfoDialog();
            webViewActivity.onPermissionResult(0, false);
            webViewActivity.videoCapture = false;
            webViewActivity.audioCapture = false;
            webViewActivity.geoPermission = false;
            webViewActivity.cameraPermission = false;
            webViewActivity.micPermission = false;
            webViewActivity.notifyPermission = false;
            webViewActivity.storagePermission = false;
            webViewActivity.locationPermission = false;
            webViewActivity.resourcePending = false;
            webViewActivity.denyCount = 0;
            webViewActivity.grantCount = 0;
            // A PermissionRequest takes priority. The geolocation callback is used only when there
            // is no such request and the origin string is non-empty.
            if (permissionRequest != null) {
                String[] resources = permissionRequest.getResources();
                if (resources != null && resources.length > 0) {
                    for (String str3 : resources) {
                        if ("android.webkit.resource.VIDEO_CAPTURE".equals(str3)) {
                            webViewActivity.videoCapture = true;
                        } else if ("android.webkit.resource.AUDIO_CAPTURE".equals(str3)) {
                            webViewActivity.audioCapture = true;
                        }
                    }
                }
            } else if (callback != null && !TextUtils.isEmpty(str)) {
                webViewActivity.geoPermission = true;
            }
            // Returns true only when camera, microphone or location was asked for. Requests for
            // other resources alone return false.
            if (webViewActivity.videoCapture || webViewActivity.audioCapture || webViewActivity.geoPermission) {
                new Thread() {
                    @Override
                    public void run() {
                    }
                }.start();
                return true;
            }
        }
        return false;
    }
}
