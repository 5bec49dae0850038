package com.mycompany.app.web;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Rational;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity
  {
    public static final int tabIdBase = MainApp.tabIdBase;

    public MyDialogBottom bottomDialog;
    public boolean lastPageNoticed;
    public DialogTabMain tabMainDialog;
    public EditText addressEdit;
    public DialogWebBookEdit webBookEditDialog;
    public DialogWebBookList bookListDialog;
    public boolean isTabsShown;
    public boolean isLoadingUrl;
    public DialogEditShort editShortDialog;
    public boolean isFromTabClose;
    public DialogQuickSub quickSubDialog;
    public DialogUrlLink urlLinkDialog;
    public DialogLoadEmg loadEmgDialog;
    public boolean isUiLocked;
    public MediaRouteButton mediaRouteButton;
    public boolean isDialogShown;
    public MyProgressBar progressBar;
    public WebNestFrame nestFrame;
    public int lastOrient;
    public WebNestView nestView;
    public ActionMode actionMode;
    public DialogSetDown setDownDialog;
    public MyDialogBottom settingListDialog;
    public WebNestView nestViewSub;
    public boolean exitRequested;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public SettingListAdapter settingListAdapter;
    public WebNestView extraWebView;
    public int tabIndex;
    public MyCoverView coverView;
    public boolean isEditMode;
    public int dragState;
    public DialogCapture captureDialog;
    public DialogSeekWebText seekTextDialog;
    public boolean noCloseAnim;
    public boolean isLoadSolid;
    public boolean hideStatusBar;
    public boolean isFullScreen;
    public boolean hideNaviBar;
    public RecyclerView tabRecycler;
    public String findText;
    public DialogViewRead viewReadDialog;
    public String passHost;
    public PictureInPictureParams.Builder pipBuilder;
    public String passFirst;
    public DialogViewSrc viewSrcDialog;
    public String passSecond;
    public boolean resumeFlag;
    public DialogSetPrivacy privacyDialog;
    public String passBase;
    public MyAdNative adNative;
    public PopupWindow popupWindow;
    public String autoFillUser;
    public boolean isAutoFillDone;
    public boolean videoPaused;
    public String pendingName;
    public MyBrightRelative rootView;
    public MyCoverView coverView2;
    public String pendingDesc;
    public MyWebCoord webCoord;
    public DialogBlockImage blockImageDialog;
    public String pendingHost;
    public String currentUrl3;
    public String pendingAlt;
    public MyBarFrame topBarFrame;
    public String pageHost;
    public MySnackbar snackbar;
    public WebVideoFrame videoFrame;
    public boolean isHomeOnly;
    public View overlayView;
    public Handler handler;
    public int progressValue;
    public PermissionRequest permissionRequest;
    public int lastTextSize;
    public MySnackbar snackbar2;
    public boolean historyNavPending;
    public PopupMenu popupMenu;
    public String geoOrigin;
    public boolean barPinAnim;
    public MyAddrView addrView;
    public String lastLocation;
    public boolean backPressPending;
    public PopupMenu popupMenu2;
    public GeolocationPermissions.Callback geoCallback;
    public boolean isDragged;
    public Context appContext;
    public MyIconView iconView;
    public boolean isScrollUpdate;
    public int downloadCount;
    public PopupMenu popupMenu3;
    public int pmsType;
    public boolean isRtl;
    public int pmsValue;
    public int tabOldIndex;
    /**
     * Guards tabItems and tabIndex, which change together when a tab is closed.
     */
    public final Object tabLock = new Object();

    public final void checkAutoLogin()
    {
        if(PrefSecret.savePass == false) return;
        if(MainUtil.passReady == false) return;

        // 정보를 잠시 복사하고 현재 값 초기화
        String oldHost = this.passHost;
        String oldFirst = this.passFirst;
        String oldSecond = this.passSecond;
        String oldBase = this.passBase;
        // The pass fields are consumed once: they are cleared before the page check, so a blank,
        // asset or empty page still discards credentials captured earlier.
        passHost = null;
        passFirst = null;
        passSecond = null;
        passBase = null;

        // 확인할 수 없는 페이지
        if (TextUtils.isEmpty(currentUrl3)
                || "file:///android_asset/shortcut.html".equals(currentUrl3)
                || "about:blank".equals(currentUrl3)) {
            return;
        }

        // 대기하던 로그인 정보가 있을 경우
        if (!TextUtils.isEmpty(oldHost)
                && !TextUtils.isEmpty(oldFirst)
                && !TextUtils.isEmpty(oldSecond)) {
            // The fields are passed on crosswise: host to pendingName, first to pendingDesc,
            // second to pendingHost, base to pendingAlt. Only the first three must be non-empty,
            // so pendingAlt may be null or empty.
            pendingName = oldHost;
            pendingDesc = oldFirst;
            pendingHost = oldSecond;
            pendingAlt = oldBase;
            // Injection runs on a new thread, not on the UI thread.
            new Thread() {
                @Override
                public void run() {
                    injectLoginScript(WebViewActivity.this, false);
                }
            }.start();
            return;
        }

        // 트위터 모바일
        if (!TextUtils.isEmpty(pageHost)
                && pageHost.endsWith("mobile.twitter.com")) {
            // isFullScreen is set before the twitterLogin check, so it stays true even when no
            // script is injected.
            isFullScreen = true;
            if (!PrefZtri.twitterLogin) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    injectLoginScript(WebViewActivity.this, true);
                }
            }.start();
            return;
        }

        // 비밀번호 입력란 확인
        final WebView webView = nestView;
        if (webView == null) {
            return;
        }
        // The password probe waits 400 ms. nestView is read again inside because the tab may have
        // been switched or closed during the wait.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final WebView webView = nestView;
                if (webView == null) {
                    return;
                }
                String script = "(function(){var ele=document."
                        + "querySelector(\"input[type='password']\");"
                        + "if(ele){return 1;}else{return 0;}})();";
                // evaluateJavascript hands back the result as a JSON string, so the number 1
                // arrives as "1"; "0", "null" or any other value clears the autofill state.
                webView.evaluateJavascript(script, value -> {
                    // value : 0/1
                    if (!"1".equals(value)) {
                        autoFillUser = null;
                        isAutoFillDone = false;
                        return;
                    }
                    isFullScreen = true;
                    new Thread() {
                        @Override
                        public void run() {
                            injectLoginScript(WebViewActivity.this, false);
                        }
                    }.start();
                });
            }
        }, 400);
    }

    public final void dismissBlockImageDialog() {
        Dialog dialog = blockImageDialog;
        if (dialog != null && dialog.isShowing()) {
            blockImageDialog.dismiss();
        }
        // The reference is cleared even if the dialog was not showing, so the next show always
        // builds a new one.
        blockImageDialog = null;
    }

    public final void dismissViewSrcDialog() {
        isDialogShown = false;
        Dialog dialog = viewSrcDialog;
        if (dialog != null && dialog.isShowing()) {
            viewSrcDialog.dismiss();
        }
        viewSrcDialog = null;
    }

    public final void removeSecondCover() {
        MyCoverView cover = coverView2;
        // The cover stays attached and referenced when rootView is null.
        if (cover != null) {
            ViewGroup root = rootView;
            if (root != null) {
                root.removeView(cover);
                coverView2.release();
                coverView2 = null;
            }
        }
    }

    /**
     * A new builder is made on every call and kept in pipBuilder.
     */
    @TargetApi(26)
    public final void updatePipParams(boolean enter) {
        Context context = appContext;
        if (context == null) {
            return;
        }
        boolean paused = videoPaused;
        String packageName = context.getPackageName();
        Intent frwdIntent = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_FRWD");
        frwdIntent.setPackage(packageName);
        // Request codes 0, 1 and 2, plus distinct actions, keep the three PendingIntents separate.
        // setPackage keeps each broadcast inside this app.
        PendingIntent frwdPending = PendingIntent.getBroadcast(appContext, 0, frwdIntent, MainUtil.getPendingFlag());
        Intent playIntent = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_PLAY");
        playIntent.setPackage(packageName);
        PendingIntent playPending = PendingIntent.getBroadcast(appContext, 1, playIntent, MainUtil.getPendingFlag());
        Intent ffwdIntent = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_FFWD");
        ffwdIntent.setPackage(packageName);
        PendingIntent ffwdPending = PendingIntent.getBroadcast(appContext, 2, ffwdIntent, MainUtil.getPendingFlag());
        int playRes;
        String playTitle;
        // The middle icon shows what a tap will do: play while paused, pause while playing.
        if (paused) {
            playRes = com.mycompany.app.soulbrowses.R.drawable.baseline_play_arrow_white_24;
            playTitle = "play";
        } else {
            playRes = com.mycompany.app.soulbrowses.R.drawable.baseline_pause_white_24;
            playTitle = "pause";
        }
        // 오른쪽에서 왼쪽 배치이면 앞뒤 아이콘을 바꿈
        boolean rtl = isRtl;
        int leftRes = com.mycompany.app.soulbrowses.R.drawable.baseline_fast_forward_white_24;
        int rightRes = com.mycompany.app.soulbrowses.R.drawable.baseline_fast_rewind_white_24;
        if (!rtl) {
            leftRes = com.mycompany.app.soulbrowses.R.drawable.baseline_fast_rewind_white_24;
            rightRes = com.mycompany.app.soulbrowses.R.drawable.baseline_fast_forward_white_24;
        }
        Icon leftIcon = Icon.createWithResource(appContext, leftRes);
        Icon playIcon = Icon.createWithResource(appContext, playRes);
        Icon rightIcon = Icon.createWithResource(appContext, rightRes);
        ArrayList<RemoteAction> list = new ArrayList<>();
        // Only the icons swap for right-to-left. The left slot always sends ACTION_PIP_FRWD and
        // the right slot ACTION_PIP_FFWD.
        list.add(new RemoteAction(leftIcon, "frwd", "frwd", frwdPending));
        list.add(new RemoteAction(playIcon, playTitle, playTitle, playPending));
        list.add(new RemoteAction(rightIcon, "ffwd", "ffwd", ffwdPending));
        (pipBuilder = new PictureInPictureParams.Builder()).setActions(list);
        // 1000:700 gives a ratio of about 1.43. The platform rejects ratios outside its allowed
        // range.
        pipBuilder.setAspectRatio(new Rational(1000, 700));
        // enter=true starts picture-in-picture; false only refreshes the actions while already in
        // it. Failures from either call are only logged.
        try {
            if (enter) {
                enterPictureInPictureMode(pipBuilder.build());
            } else {
                setPictureInPictureParams(pipBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showViewReadDialog(String url, QuickAdapter.QuickItem item, boolean fromQuick) {
        if (nestView == null) {
            return;
        }
        if (isUiLocked) {
            return;
        }
        if (isBusy()) {
            return;
        }
        closeInputs();
        hidePopups();
        MyAdNative ad = null;
        // 일정 횟수마다 광고 표시
        int count = PrefMain.mShowAdsCnt;
        // The counter rises and is saved until it reaches 50. From a start of 0, the 51st call is
        // the first to get an ad. This method never lowers it again, so each later call loads an
        // ad too.
        if (count < 50) {
            int next = PrefMain.mShowAdsCnt = count + 1;
            PrefSet.putInt(appContext, 5, "mShowAdsCnt", next);
        } else {
            loadAdNative();
            ad = adNative;
        }
        String readUrl;
        String readTitle;
        // A quick item brings its own URL and title; otherwise the title comes from the current
        // page.
        if (item != null) {
            readUrl = item.url;
            readTitle = item.title;
        } else {
            readTitle = getPageTitle(nestView, url);
            readUrl = url;
        }
        (viewReadDialog = new DialogViewRead(this, nestView, readUrl, readTitle, item, fromQuick, ad, new DialogViewRead.DialogReadListener() {
            @Override
            public final void onChanged() {
                WebNestView view = WebViewActivity.this.nestView;
                if (view != null) {
                    QuickView quickView = view.quickView;
                    if (quickView != null) {
                        RecyclerView.Adapter adapter = quickView.listAdapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public final void onOpenUrl(String s) {
                WebViewActivity activity = WebViewActivity.this;
                int base = WebViewActivity.tabIdBase;
                activity.closeInputs();
                WebViewActivity.this.loadUrlInTab(null, s, true, PrefTts.tabBackground);
            }
        })).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface di) {
                WebNestView view = WebViewActivity.this.nestView;
                if (view != null) {
                    view.onResume();
                }
                WebViewActivity.this.closeInputs();
                WebViewActivity activity = WebViewActivity.this;
                if (activity.mediaRouteButton != null) {
                    activity.updateCastButton();
                }
                WebViewActivity.this.onDialogClosed();
            }
        });
        if (mediaRouteButton != null) {
            updateCastButton();
        }
        hideSnackbars();
        isDialogShown = true;
        // The page is paused while the reader is open, and the dismiss listener resumes it.
        nestView.onPause();
        viewReadDialog.show();
    }

    public final void onPermissionResult(int requestCode, boolean granted) {
        // Code 23 is a location request; any other code grants every resource the pending
        // PermissionRequest asked for. The permission is stored only when granted.
        if (granted) {
            // 23 : 위치 정보 권한
            if (requestCode == 23) {
                if (geoCallback != null && !TextUtils.isEmpty(geoOrigin)) {
                    // retain=false keeps WebView from remembering the grant; the choice is stored
                    // per host through DbBookPms instead.
                    geoCallback.invoke(geoOrigin, true, false);
                }
            } else {
                PermissionRequest request = this.permissionRequest;
                if (request != null) {
                    request.grant(request.getResources());
                }
            }
            DbBookPms.setPermission(appContext, pageHost, pmsType, pmsValue);
        }
        // On denial neither callback is answered; in both cases all pending permission state is
        // cleared.
        this.permissionRequest = null;
        geoOrigin = null;
        geoCallback = null;
        pmsType = 0;
        pmsValue = 0;
    }

    public final void dismissSettingListDialog() {
        SettingListAdapter adapter = settingListAdapter;
        if (adapter != null) {
            adapter.release();
            settingListAdapter = null;
        }
        Dialog dialog = settingListDialog;
        if (dialog != null && dialog.isShowing()) {
            settingListDialog.dismiss();
        }
        settingListDialog = null;
    }

    public final void dismissWebBookEditDialog() {
        Dialog dialog = webBookEditDialog;
        if (dialog != null && dialog.isShowing()) {
            webBookEditDialog.dismiss();
        }
        webBookEditDialog = null;
    }

    public final void destroyExtraWebView() {
        WebNestView view = extraWebView;
        if (view == null) {
            return;
        }
        ViewGroup root = this.rootView;
        if (root != null) {
            root.removeView(view);
        }
        // Clients are detached before destroy so no late callbacks reach this activity.
        extraWebView.setWebViewClient(null);
        extraWebView.setWebChromeClient(null);
        extraWebView.setDownloadListener(null);
        extraWebView.destroy();
        extraWebView = null;
    }

    public final void updateFrameLayout(boolean noBehavior, int topMargin, int bottomMargin, boolean scrollBar) {
        if (rootView != null && nestFrame != null) {
            if (Build.VERSION.SDK_INT < 30) {
                int padding;
                // Below API 30 the root gets status-bar-height top padding only when the bar
                // shows, is not overlaid and no video frame is up; otherwise the padding is 0.
                if (!noBehavior && PrefWeb.showStatus && !PrefWeb.statusOverlay && videoFrame == null) {
                    padding = MainUtil.getStatusBarHeight(appContext, getWindow());
                } else {
                    padding = 0;
                }
                // Padding and margins are written only when they change, which avoids needless
                // relayouts.
                if (rootView.getPaddingTop() != padding) {
                    rootView.setPadding(0, padding, 0, 0);
                }
            }
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) nestFrame.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            // Without a scroll behavior the translation is reset to 0, so the frame is not left
            // shifted by a behavior that was removed.
            if (noBehavior) {
                nestFrame.setTranslationY(0.0F);
                layoutParams.setBehavior(null);
            } else if (scrollBar) {
                layoutParams.setBehavior(new MyBehaviorWebTop(appContext, nestFrame, topBarFrame));
            } else {
                nestFrame.setTranslationY(0.0F);
                layoutParams.setBehavior(null);
            }
            if (layoutParams.topMargin != topMargin || layoutParams.bottomMargin != bottomMargin) {
                layoutParams.topMargin = topMargin;
                layoutParams.bottomMargin = bottomMargin;
                nestFrame.requestLayout();
                nestFrame.updateChildLayout();
            }
        }
    }

    public final void showWebBookEditDialog() {
        if (nestView == null) {
            return;
        }
        if (isUiLocked) {
            return;
        }
        if (isBusy()) {
            return;
        }
        // Any earlier edit dialog is closed first, and an empty URL shows nothing.
        dismissWebBookEditDialog();
        String url = getCurrentUrl(true);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        (webBookEditDialog = new DialogWebBookEdit(this, null, url, getPageTitle(nestView, url), new DialogWebBookEdit.BookEditListener() {
            @Override
            public final void onSaved(String s, long l, String s1) {
                MainUtil.showToast(WebViewActivity.this.appContext, com.mycompany.app.soulbrowses.R.string.added);
                WebViewActivity.this.updateBookIcon(true);
                MainUtil.notifyBookChanged(WebViewActivity.this.appContext, false);
            }

            @Override
            public final Bitmap getIcon() {
                WebNestView view = WebViewActivity.this.nestView;
                if (view == null) {
                    return null;
                }
                return view.getFavicon();
            }
        })).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface di) {
                WebViewActivity activity = WebViewActivity.this;
                int base = WebViewActivity.tabIdBase;
                activity.dismissWebBookEditDialog();
            }
        });
        webBookEditDialog.show();
    }

    public final void updateSystemBars(boolean delayed) {
        // Does nothing from API 30 on.
        if (Build.VERSION.SDK_INT >= 30) {
            return;
        }
        // An open quick-sub or capture dialog takes over the bars and nothing else is done here.
        DialogQuickSub sub = quickSubDialog;
        if (sub != null) {
            sub.updateBars();
            return;
        }
        DialogCapture capture = captureDialog;
        if (capture != null) {
            capture.updateBars();
            return;
        }
        if (hideStatusBar && hideNaviBar && videoFrame == null) {
            return;
        }
        if (!delayed) {
            MainUtil.setSystemBars(getWindow(), hideStatusBar, hideNaviBar, false, true);
            applyBarColor(getBarColor());
            return;
        }
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        // The delayed path waits 300 ms and checks the bar flags again, since they may change
        // during the wait.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                WebViewActivity activity = WebViewActivity.this;
                if (activity.hideStatusBar && activity.hideNaviBar && activity.videoFrame == null) {
                    return;
                }
                Window window = activity.getWindow();
                WebViewActivity activity1 = WebViewActivity.this;
                MainUtil.setSystemBars(window, activity1.hideStatusBar, activity1.hideNaviBar, false, true);
                WebViewActivity activity2 = WebViewActivity.this;
                activity2.applyBarColor(activity2.getBarColor());
            }
        }, 300L);
    }

    public final void dismissCaptureDialog() {
        isDialogShown = false;
        Dialog dialog = captureDialog;
        if (dialog != null && dialog.isShowing()) {
            captureDialog.dismiss();
        }
        captureDialog = null;
    }

    public final void dismissBookListDialog() {
        isDialogShown = false;
        Dialog dialog = bookListDialog;
        if (dialog != null && dialog.isShowing()) {
            bookListDialog.dismiss();
        }
        bookListDialog = null;
    }

    public final void destroySubWebView() {
        if (nestViewSub == null) {
            return;
        }
        // Progress is driven to 100 so the bar is not left partly filled; progressBar must be
        // non-null here.
        if (!progressBar.isComplete) {
            updateProgress(100);
        }
        ViewGroup root = this.rootView;
        if (root != null) {
            root.removeView(nestViewSub);
        }
        nestViewSub.setWebViewClient(null);
        nestViewSub.setWebChromeClient(null);
        nestViewSub.setDownloadListener(null);
        nestViewSub.destroy();
        nestViewSub = null;
    }

    /**
     * Clears pending credentials and page state first. Returning true means the press was handled
     * here; false leaves it to the caller.
     */
    public final boolean onBackAction() {
        WebNestFrame frame = null;
        passHost = null;
        passFirst = null;
        passSecond = null;
        passBase = null;
        boolean result = true;
        resetPageState(true, true);
        WebView view = nestView;
        if (view == null) {
            return false;
        }
        boolean canGoBack = view.canGoBack();
        // When frameBack is on and the page has no history, the frame's own back item is tried.
        // Without one, the code falls through to the last-page and close logic.
        if (PrefZtwo.frameBack && !canGoBack) {
            if (nestFrame.hasBackItem()) {
                lastPageNoticed = false;
                handleTabAction(4, true);
                return true;
            }
        } else if (canGoBack) {
            lastPageNoticed = false;
            nestView.goBack();
            return true;
        }
        // 마지막 페이지 알림
        if (PrefMain.notiLastPage && !lastPageNoticed) {
            // With notiTabOnly, an external frame sets exitRequested and returns false without a
            // toast, and so does a missing tab item, but without exitRequested.
            if (PrefMain.notiTabOnly) {
                if (nestFrame.isExternal) {
                    exitRequested = true;
                    return false;
                }
                if (getTabItem(tabIndex) == null) {
                    return false;
                }
            }
            lastPageNoticed = true;
            MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.last_page_noti);
            return true;
        }
        if (nestFrame.isExternal) {
            exitRequested = true;
            return false;
        }
        // On the home URL with exitOnHome set, the tab is not closed and false is returned.
        if (PrefTts.exitOnHome && MainUtil.isSameUrl(currentUrl3, PrefWeb.homeUrl)) {
            return false;
        }
        // 현재 탭 닫기
        boolean useAnim = !noCloseAnim;
        if (nestView != null) {
            WebTabAdapter.WebTabItem item = getTabItem(tabIndex);
            if (item != null) {
                stopPageTasks();
                if (useAnim && PrefAlbum.closeAnim) {
                    // A drag in progress stops the close. The method then returns true and the tab
                    // stays open; the check runs both before and after the animations.
                    if (dragState != 0) {
                        return result;
                    }
                    // The swipe starts half a pixel in from the leading edge: width - 0.5 in
                    // right-to-left layouts, otherwise 0.5.
                    runSwipeAnim(isRtl ? nestView.getWidth() - 0.5F : 0.5F, 2, false);
                    runSwipeAnim(0.0F, 2, true);
                    if (dragState != 0) {
                        return result;
                    }
                }
                nestView.onPause();
                nestFrame.setExternal(false);
                webCoord.removeView(nestFrame);
                // With keepClosedTab the frame is kept with its tab item so it can be brought back
                // later; otherwise it is destroyed here.
                if (PrefWeb.keepClosedTab) {
                    frame = nestFrame;
                    frame.setBackItem(item);
                } else {
                    nestFrame.destroyFrame(null);
                }
                if (!progressBar.isComplete) {
                    updateProgress(100);
                }
                // The stored tab row is deleted before the in-memory list changes.
                DbBookTab.deleteTab(appContext, item.tabId);
                synchronized (tabLock) {
                    // Removal and the index step happen together under tabLock, so the previous
                    // tab becomes current. Closing index 3 of 5 selects 2; closing index 0 leaves
                    // tabIndex at -1.
                    tabItems.remove(tabIndex);
                    tabIndex--;
                    saveTabIndex(true);
                    updateTabList(tabItems);
                }
                refreshTabView();
                showCurrentTab(1, true);
                if (frame != null) {
                    keepBackFrame(frame);
                }
                return result;
            }
        }
        return false;
    }
}
