package com.mycompany.app.web;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintJob;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataAds;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import java.util.List;

/**
 * Browser activity. onDestroy nulls the views and listeners it holds and cancels their animators,
 * and tabLock guards the teardown of tabItems.
 */
public class WebViewActivity extends MainActivity {
    public WebBmgLoad bmgLoader;
    public CastContext castContext;
    public CastSession castSession;
    public MyGLView glView;
    public boolean injectLoginScript;
    public WebCastView castView;
    public boolean isDestroyed;
    public MediaRouteButton mediaRouteButton;
    public MyProgressBar progressBar;
    public int stateValue;
    public FrameLayout castControlFrame;
    public String pendingUrl3;
    public int[] bottomColors;
    public WebNestFrame nestFrame;
    public String savedText;
    public View castMiniControl;
    public int[] barColors;
    public WebNestView nestView;
    public MyButtonImage backButton;
    public IntroductoryOverlay castOverlay;
    public boolean isMultiTab;
    public boolean isFullRequest;
    public MySwipeRefreshLayout swipeRefresh;
    public WebDownView downView;
    public boolean firstResume;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi scrollNavi;
    public MyScrollNavi scrollNaviBottom;
    public WebNestFrame pendingFrame;
    public MyGesNoti gestureNoti;
    public int pageMode;
    public GestureDetector gestureDetector;
    public WebNestFrame nestFrame2;
    public PrintJob printJob;
    public String lastTitle;
    public FrameLayout bottomFrame;
    public RecyclerView tabRecycler;
    public MyButtonImage tabButton;
    public boolean isLocalFile;
    public WebTabBarAdapter tabBarAdapter;
    public MyAdNative adView;
    public MyAdNative adView2;
    public TabDragHelper tabDragHelper;
    public ItemTouchHelper itemTouchHelper;
    public KeyHelper keyHelper;
    public DialogWebCerti dialogWebCerti;
    public MyBrightRelative brightLayout2;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public Uri savedUri;
    public String currentUrl3;
    public MyBarFrame topBarFrame;
    public String pageHost;
    public MyBarFrame bottomBarFrame;
    public String currentGroup;
    public boolean isDownloadNeed;
    public MyBehaviorTop behaviorTop;
    public WebVideoFrame videoFrame;
    public List<String> blockedUrls;
    public boolean isPaused3;
    public MyBehaviorBot botBehavior;
    public String fallbackUrl;
    public boolean backFlag;
    public MyBarView topBarView;
    public int tabIndex;
    public MyBarView barView2;
    public View anchorView;
    public DialogPassInfo dialogPassInfo;
    public String lastEncodedUrl;
    public Handler handler2;
    public Context baseContext;
    public MyAddrView addrView2;
    public boolean isHomeOnly;
    public Context appContext;
    public MyIconView iconView;
    public boolean isBlankPage;
    public boolean isPaused4;
    public MyIconView clearIcon;
    public PopupMenu popupMenu;
    public MyEditAuto editAuto;
    public String dataUrl;
    public MyScrollBar scrollBar;
    public DialogNewsSearch newsSearchDialog;
    public boolean isTouchActive;
    public WebLoadView loadView;
    public WebEmgLoad emgLoadView;
    public boolean hasIntentData;
    public WebHmgLoad hmgLoad;
    public boolean isChecked;
    public final Object tabLock = new Object();

    @Override
    public final void onDestroy() {
        // With SKIP_RELEASE set and isPaused3 true, teardown stops after super.onDestroy(). None
        // of the releases below run, and the process is ended only if backFlag is set.
        if (MainConst.SKIP_RELEASE && isPaused3) {
            super.onDestroy();
            if (backFlag) {
                try {
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        if (PrefZtwo.adsEnabled) {
            DataAds.getInstance().release();
        }
        if (adView != null) {
            adView.release();
            adView = null;
        }
        if (adView2 != null) {
            adView2.release();
            adView2 = null;
        }
        // isDestroyed is never reset here. That makes these three steps run at most once per
        // instance, even if teardown is reached again.
        if (!isDestroyed) {
            isDestroyed = true;
            refreshAll();
            resetViews();
            shutdownTts();
        }
        // The video frame is closed on every full teardown, including a repeated one, before
        // super.onDestroy().
        closeVideoFrame(false);
        super.onDestroy();
        clearSearch(false);
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        if (emgLoadView != null) {
            emgLoadView.release();
            emgLoadView = null;
        }
        if (hmgLoad != null) {
            hmgLoad.release();
            hmgLoad = null;
        }
        if (bmgLoader != null) {
            bmgLoader.release();
            bmgLoader = null;
        }
        releaseViews();
        hideFindBar();
        onPermissionResult(0, false);
        if (glView != null) {
            glView.listener = null;
            glView = null;
        }
        if (keyHelper != null) {
            keyHelper.hostView = null;
            keyHelper.actionListener = null;
            keyHelper.keyListener = null;
            keyHelper = null;
        }
        if (brightLayout2 != null) {
            brightLayout2.listener = null;
            brightLayout2 = null;
        }
        if (webCoord != null) {
            webCoord.topView = null;
            webCoord.botView = null;
            // The animator is cancelled before its reference is dropped, so it stops driving the
            // bars whose references are cleared here.
            if (webCoord.animator != null) {
                webCoord.animator.cancel();
                webCoord.animator = null;
            }
            webCoord.topBar = null;
            webCoord.botBar = null;
            webCoord.topListener = null;
            webCoord.botListener = null;
            webCoord = null;
        }
        if (topBarFrame != null) {
            topBarFrame.listener = null;
            topBarFrame = null;
        }
        if (bottomBarFrame != null) {
            bottomBarFrame.listener = null;
            bottomBarFrame = null;
        }
        if (topBarView != null) {
            topBarView.release();
            topBarView = null;
        }
        if (barView2 != null) {
            barView2.release();
            barView2 = null;
        }
        if (addrView2 != null) {
            addrView2.release();
            addrView2 = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (clearIcon != null) {
            clearIcon.release();
            clearIcon = null;
        }
        if (editAuto != null) {
            editAuto.editListener = null;
            editAuto.keyListener = null;
            editAuto.focusListener = null;
            editAuto.textWatcher = null;
            editAuto.autoAdapter = null;
            editAuto.dropView = null;
            editAuto = null;
        }
        if (progressBar != null) {
            progressBar.release();
            progressBar = null;
        }
        if (nestFrame != null) {
            nestFrame.removeAllPages(null);
            nestFrame = null;
        }
        nestView = null;
        if (swipeRefresh != null) {
            swipeRefresh.refreshListener = null;
            swipeRefresh.progressDrawable = null;
            swipeRefresh.decelerateInterpolator = null;
            swipeRefresh.resetAnimation = null;
            swipeRefresh.alphaDownAnimation = null;
            swipeRefresh.alphaUpAnimation = null;
            swipeRefresh = null;
        }
        if (pendingFrame != null) {
            pendingFrame.removeAllPages(null);
            pendingFrame = null;
        }
        if (nestFrame2 != null) {
            nestFrame2.removeAllPages(null);
            nestFrame2 = null;
        }
        if (tabButton != null) {
            tabButton.release();
            tabButton = null;
        }
        if (tabBarAdapter != null) {
            tabBarAdapter.release();
            tabBarAdapter = null;
        }
        if (tabDragHelper != null) {
            tabDragHelper.release();
            tabDragHelper = null;
        }
        if (scrollBar != null) {
            scrollBar.release();
            scrollBar = null;
        }
        if (backButton != null) {
            backButton.release();
            backButton = null;
        }
        if (downView != null) {
            downView.isRunning = false;
            if (downView.downButton != null) {
                downView.downButton.release();
                downView.downButton = null;
            }
            if (downView.cancelButton != null) {
                downView.cancelButton.release();
                downView.cancelButton = null;
            }
            downView.downListener = null;
            downView.hostView = null;
            downView.clickListener = null;
            downView = null;
        }
        if (scrollNavi != null) {
            scrollNavi.release();
            scrollNavi = null;
        }
        if (scrollNaviBottom != null) {
            scrollNaviBottom.release();
            scrollNaviBottom = null;
        }
        if (gestureNoti != null) {
            gestureNoti.isActive = false;
            // Both animators are cancelled before being dropped, and isActive is cleared first, so
            // no running animation keeps using the cleared text view or listener.
            if (gestureNoti.showAnimator != null) {
                gestureNoti.showAnimator.cancel();
                gestureNoti.showAnimator = null;
            }
            if (gestureNoti.hideAnimator != null) {
                gestureNoti.hideAnimator.cancel();
                gestureNoti.hideAnimator = null;
            }
            gestureNoti.listener = null;
            gestureNoti.textView = null;
            gestureNoti.hideRunnable = null;
            gestureNoti = null;
        }
        handler2 = null;
        baseContext = null;
        bottomColors = null;
        barColors = null;
        appBar = null;
        behaviorTop = null;
        botBehavior = null;
        bottomFrame = null;
        tabRecycler = null;
        itemTouchHelper = null;
        currentUrl3 = null;
        pageHost = null;
        currentGroup = null;
        blockedUrls = null;
        fallbackUrl = null;
        lastEncodedUrl = null;
        dataUrl = null;
        printJob = null;
        gestureDetector = null;
        lastTitle = null;
        // The null and empty check happens outside tabLock. An empty list is left in place and not
        // set to null. Items that are null, or that have no nestFrame, are skipped.
        if (tabItems != null && !tabItems.isEmpty()) {
            synchronized (tabLock) {
                for (WebTabAdapter.WebTabItem tabItem : tabItems) {
                    if (tabItem != null) {
                        if (tabItem.nestFrame == null) {
                            continue;
                        }
                        tabItem.nestFrame.removeAllPages(null);
                    }
                }
                // The list is cleared inside the lock, so nothing holding tabLock can iterate a
                // list whose pages are half removed.
                tabItems = null;
            }
        }
        castContext = null;
        castSession = null;
        castView = null;
        mediaRouteButton = null;
        castControlFrame = null;
        castMiniControl = null;
        castOverlay = null;
        // The process exits only after every reference above is released. Any exception from
        // System.exit() is printed rather than thrown out of onDestroy.
        if (backFlag) {
            try {
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys scroll the page when enabled; some hardware keys map to menu actions
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                // These keys trigger menu actions but still return super's result, so the event is
                // not reported as consumed here.
                if (keyCode == KeyEvent.KEYCODE_ALT_LEFT) {
                    handleMenuItem(26, null);
                } else if (keyCode == KeyEvent.KEYCODE_ALT_RIGHT || keyCode == KeyEvent.KEYCODE_FORWARD) {
                    handleMenuItem(27, null);
                } else if (keyCode == KeyEvent.KEYCODE_F5) {
                    handleMenuItem(35, null);
                }
            } else if (PrefZone.volumeScroll && !isTouchActive && scrollPage(false, false)) {
                return true;
            }
        } else if (PrefZone.volumeScroll && !isTouchActive && scrollPage(true, false)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on Back opens the history dialog and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showHistoryDialog();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onDestroy clears handler2, and either field may be null when an intent arrives, so both
        // are created on demand. handler2 uses the main looper, so anything posted to it runs on
        // the UI thread.
        if (appContext == null) {
            appContext = getApplicationContext();
        }
        if (handler2 == null) {
            handler2 = new Handler(Looper.getMainLooper());
        }
        isPaused4 = MainUtil.isPausedState(appContext);
        String urlData = null;
        // A data URI takes precedence over the EXTRA_PATH string extra.
        Uri uri = intent.getData();
        if (uri != null) {
            urlData = uri.toString();
        } else {
            urlData = intent.getStringExtra("EXTRA_PATH");
        }
        // A null or empty URL loads nothing. It only schedules the tab bar and clears the one-shot
        // flags.
        if (TextUtils.isEmpty(urlData)) {
            scheduleTabBarShow();
            isHomeOnly = false;
            isBlankPage = false;
            isDownloadNeed = false;
            return;
        }
        hasIntentData = true;
        if (nestView != null) {
            nestView.resumeTimers();
        }
        if (videoFrame != null) {
            closeVideoFrame(false);
        }
        refreshAll();
        resetViews();
        MainUtil.resetState();
        // The tabs are refreshed only for the first intent that carries a URL.
        if (!firstResume) {
            firstResume = true;
            refreshTabs();
        }
        // For local paths EXTRA_EXT is not read, so a local file is never treated as external or
        // multi-tab.
        isLocalFile = MainUtil.isLocalPath(urlData);
        isMultiTab = false;
        boolean useExternalChk = false;
        if (!isLocalFile) {
            useExternalChk = intent.getBooleanExtra("EXTRA_EXT", false);
            if (useExternalChk) {
                if (injectLoginScript) {
                    isMultiTab = true;
                }
            }
        }
        // External links that popups are not allowed for are handled off the UI thread
        if (useExternalChk && PrefWeb.popupMode != 0
                && !DataBookPop.getInstance().contains(currentUrl3, pageHost)) {
            if (!TextUtils.isEmpty(urlData)) {
                pendingUrl3 = urlData;
                new Thread() {
                    @Override
                    public void run() {
                        // pendingUrl3 and handler2 are read when the thread runs, not when it
                        // starts. A newer intent can replace the URL first. If onDestroy has
                        // cleared handler2 by then, the load is dropped without notice.
                        final String url = pendingUrl3;
                        Handler handler = handler2;
                        if (handler == null || TextUtils.isEmpty(url)) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadWebFrame(null, url, false, PrefTts.ttsEnabled);
                            }
                        });
                    }
                }.start();
            }
        } else {
            // isFullRequest is true only while the loadWebFrame() call runs synchronously. Code it
            // reaches later, on another thread or through a post, sees false.
            isFullRequest = true;
            loadWebFrame(null, urlData, false, PrefTts.ttsEnabled);
            isFullRequest = false;
            // This runs after the load, so it marks whatever nestFrame holds once loadWebFrame()
            // returns.
            if (isMultiTab) {
                if (nestFrame != null) {
                    nestFrame.setExternal(true);
                }
            }
        }
        // On the threaded path these flags are cleared before the posted load runs, so that load
        // sees injectLoginScript as false.
        injectLoginScript = false;
        isHomeOnly = false;
        isBlankPage = false;
        isDownloadNeed = false;
    }
}
