package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import java.lang.ref.WeakReference;
import java.util.List;

public class WebViewActivity extends MainActivity {

    public static final int tabIdBase = MainApp.tabIdBase;

    public QuickSearch quickSearch;

    public boolean fixedBar;
    public boolean barHidden;

    public WebNestView nestView;
    public WebNestView extraWebView2;
    public WebNestFrame nestFrame;

    public TextView arrowText;
    public View arrowButton;
    public boolean isDarkMode2;

    public MyBrightRelative brightLayout2;
    public RelativeLayout brightLayout;

    public WebTabBarSubView tabBarSubView;
    public RecyclerView tabRecycler;
    public WebTabBarAdapter tabBarAdapter;

    public PictureInPictureParams.Builder pipBuilder;
    public MyDialogBottom bottomDialog4;
    public DialogMenuList menuListDialog;

    public int ctxMenuType;

    public DialogTabMain tabMainDialog;

    public DialogWebView webDialog;
    public DialogWebBookList bookListDialog;
    public DialogListBook listBookDialog;
    public DialogEditText editTextDialog;
    public DialogEditShort editShortDialog;
    public DialogWebSelect webSelectDialog;
    public DialogSetDown setDownDialog;
    public DialogViewSrc viewSrcDialog;
    public DialogViewRead viewReadDialog;
    public WebGridDialog gridDialog;
    public WebEmgDialog emgDialog;
    public WebHmgDialog hmgDialog;

    public boolean dayNightFlag;
    public boolean barsHidden;

    public WebLoadView loadView;

    public int scrollOffset2;
    public int lastHeight;
    public boolean isDarkMode;
    public boolean isAddrLoaded;
    public int fullscreenMode;

    public int dummyInt;
    public String lastSnsUrl;
    public boolean downVideoCheck;
    public int lastVideoFlag;
    public View dimView;
    public boolean isDownloadNeed;
    public int downloadCount;

    public PopupMenu menuPopup;
    public MyPopupMenu popupMenu;
    public String pageHost;
    public String currentUrl3;

    public MyEditAuto editAuto;

    public int menuMode;
    public boolean desktopMode;
    public boolean autoPrintOn;
    public boolean autoSearchEnabled;

    public boolean isLoading;
    public int addrResultCode;

    public MySnackbar snackbar;
    public MySnackbar snackbar2;
    public MySnackbar snackbar3;
    public MyScrollBar scrollBar;

    public MyButtonImage backButton;
    public MyButtonImage backButton2;
    public MyIconView backIcon;
    public MyIconView iconView;

    public MyFadeFrame fadeFrame;
    public MyFadeFrame fadeFrame2;
    public MyFadeFrame fadeFrame3;

    public Handler handler2;
    public boolean isMenuOpen;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public boolean isSwipeEnabled;
    public int tabIndex;
    public boolean isRefreshing;
    public int dragState;
    public int pendingCount;

    public boolean backFlag;
    public boolean isBookmarkSaved;
    public boolean fullNeedShowOn;

    public boolean handModeActive;
    public String anchorTitle;
    public String anchorSrc;
    public String pendingUrl2;
    public boolean isPendingSwipe;

    public boolean filterOff;
    public boolean hmgOn;
    public boolean isDialogShown2;
    public int dialogMode;
    public int dialogType;
    public boolean isDownloadShown;
    public boolean downFormatAuto;

    public boolean isRestarting;
    public boolean addPageOn;
    public boolean isFromTabClose;
    public boolean isGestureFlagA;
    public boolean ignoreFrameRestore;

    public boolean isPaused;

    public MyAddrView addrView;

    public boolean isAltParent;

    public WebVideoFrame videoFrame;
    public boolean isBarAnimating;

    public WebHandView handView;

    public boolean isPrivateTab;

    public boolean castAttached;
    public WebCastView castView;
    public FrameLayout castControlFrame;

    public MediaRouteButton mediaRouteButton;

    public CastContext castContext;

    public MyStateListener castStateListener;

    public int castMiniState;
    public View castMiniControl;

    public MySessionListener castSessionListener;

    public CastSession castSession;

    public boolean isDialogShown;

    public WebManaView managerView;

    public WebDownView downView;

    public WebEmgLoad emgLoad;

    public WebHmgLoad hmgLoad;

    // Removes the cast views when no cast device is available, otherwise sets them up.
    public class MyStateListener implements CastStateListener {
        @Override
        public final void onCastStateChanged(int state) {
            if (state != CastState.NO_DEVICES_AVAILABLE) {
                showCastViews();
            } else {
                removeCastMiniController();
                // Also stops local casting when no cast device remains.
                CastLocal.getInstance().stop();
            }
        }
    }

    /**
     * The field is nulled even when the dialog was not showing, so repeated calls do nothing.
     */
    public final void dismissHmgDialog() {
        isDialogShown = false;
        if (hmgDialog != null && hmgDialog.isShowing()) {
            hmgDialog.dismiss();
        }
        hmgDialog = null;
    }

    /**
     * Does nothing without castContext. Each listener field is nulled even if removal throws, so
     * it is never removed twice.
     */
    public final void unregisterCastListeners() {
        if (castContext == null) return;

        if (castStateListener != null) {
            try {
                castContext.g(castStateListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            castStateListener = null;
        }

        if (castSessionListener != null) {
            try {
                castContext.getSessionManager().e(castSessionListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            castSessionListener = null;
        }

        castSession = null;
    }

    /**
     * isDarkMode and fullscreenMode are reset on both paths.
     */
    public final void updateQuickView(boolean view) {
        if (nestView == null) return;
        isDarkMode = true;
        fullscreenMode = 0;
        if (view) {
            updateViewState(getDarkThemeColor(), getLightThemeColor(), getNavHeight());
            if (nestView.quickView != null) {
                nestView.quickView.setColor(true);
            }
        } else {
            updateWindowBackground(getDarkThemeColor(), getLightThemeColor());
        }
    }

    /**
     * The hand shows only with visible, non-fixed bars, no video frame, no picture-in-picture
     * builder and a portrait layout. In every other case it is hidden without fade.
     */
    public final void updateHandView(boolean fade) {
        if (!PrefZtri.handMode || handView == null) return;
        if (!fixedBar && !barHidden
                && videoFrame == null && pipBuilder == null && isPortraitLayout()) {
            handView.showHand(fade);
            return;
        }
        handView.hideHand(false);
    }

    /**
     * With any piece missing the swipe flag is cleared at once. Otherwise it stays set until the
     * bar is refreshed 300 ms after the list update.
     */
    public final void updateTabBar(int position) {
        if (tabRecycler == null || tabBarAdapter == null || tabItems == null) {
            isSwipeEnabled = false;
            return;
        }
        tabBarAdapter.updateList(tabItems, tabIndex, position);
        tabRecycler.postDelayed(() -> {
            refreshTabBar(0, true);
            isSwipeEnabled = false;
        }, 300L);
    }

    public final void dismissEditShortDialog() {
        if (editShortDialog != null && editShortDialog.isShowing()) {
            editShortDialog.dismiss();
        }
        editShortDialog = null;
    }

    public final void dismissSelectDialog() {
        if (webSelectDialog != null && webSelectDialog.isShowing()) {
            webSelectDialog.dismiss();
        }
        webSelectDialog = null;
    }

    /**
     * Only the first non-null dialog in this chain has its cast views cleared, so the order
     * decides which one is reset. Each detach step has its own try so one failure does not stop
     * the rest.
     */
    public final void removeCastMiniController() {
        if (bookListDialog != null) {
            if (bookListDialog.listView != null) {
                bookListDialog.listView.resetCastViews();
            }
        } else if (listBookDialog != null) {
            if (listBookDialog.listView != null) {
                listBookDialog.listView.clearCastViews();
            }
        } else if (tabMainDialog != null) {
            tabMainDialog.clearCast();
        } else if (gridDialog != null) {
            gridDialog.clearCast();
        } else if (emgDialog != null) {
            emgDialog.clearCast();
        } else if (hmgDialog != null) {
            hmgDialog.clearCast();
        } else if (viewReadDialog != null) {
            viewReadDialog.clearCast();
        } else if (viewSrcDialog != null) {
            viewSrcDialog.clearCast();
        }
        castAttached = false;
        castMiniState = 0;
        isAltParent = false;
        if (castView != null) {
            try {
                ViewParent parent = castView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(castView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            castView = null;
        }
        if (castControlFrame != null) {
            try {
                castControlFrame.removeAllViewsInLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            castControlFrame.setVisibility(View.GONE);
            castControlFrame = null;
        }
        mediaRouteButton = null;
        castMiniControl = null;
        try {
            // Removes the mini controller fragment by its layout id if the fragment manager still
            // holds it.
            Fragment fragment2 = getSupportFragmentManager().findFragmentById(
                    com.mycompany.app.soulbrowses.R.id.cast_mini_controller);
            if (fragment2 != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.j(fragment2);
                transaction.f();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("RtlHardcoded")
    public final void updateScrollBarPosition() {
        if (scrollBar == null) return;
        // INVISIBLE keeps the bar's space in the layout, while GONE drops it when the bar is off.
        if (PrefZone.scrollPos != 0) {
            scrollBar.setVisibility(View.INVISIBLE);
        } else {
            scrollBar.setVisibility(View.GONE);
        }
        if (nestView != null) {
            nestView.setScrollPos(PrefZone.scrollPos);
        }

        // dummyInt holds the last position applied, so gravity is only rewritten when
        // PrefZone.scrollPos changes. Visibility and the web view's scroll position are still
        // applied on every call.
        if (dummyInt == PrefZone.scrollPos) {
            return;
        }
        dummyInt = PrefZone.scrollPos;

        // 0 hides the scroll bar, 1 puts it on the left, anything else on the right
        if (dummyInt == 0) {
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                scrollBar.getLayoutParams();
        if (params == null) {
            return;
        }
        if (dummyInt == 1) {
            params.c = Gravity.LEFT;
            scrollBar.setPosLeft(true);
        } else {
            params.c = Gravity.RIGHT;
            scrollBar.setPosLeft(false);
        }
    }

    /**
     * The checks run in order. A disabled preference, filterOff or an empty media url gives false.
     * Any listed page host gives true whatever the media type, and endsWith also matches its
     * subdomains. After that the media type decides.
     */
    public final boolean isMediaDownloadable(String pageUrl, String mediaUrl) {
        if (!PrefZone.videoDown) return false;
        if (filterOff) return false;
        if (TextUtils.isEmpty(mediaUrl)) return false;

        String host = MainUtil.getHost(pageUrl, true);
        if (TextUtils.isEmpty(host)) return false;

        if (host.endsWith("facebook.com") ||
                host.endsWith("instagram.com") ||
                host.endsWith("twitter.com") ||
                host.endsWith("yahoo.com") ||
                host.endsWith("pornhub.com") ||
                host.endsWith("nicovideo.jp") ||
                host.endsWith("giphy.com")
        ) {
            return true;
        }

        // HLS streams need the album setting; plain audio files are skipped
        if (mediaUrl.endsWith(".m3u8")) {
            return !TextUtils.isEmpty(PrefAlbum.hlsPath);
        } else if (mediaUrl.endsWith(".mp3") ||
                mediaUrl.endsWith(".m4a") ||
                mediaUrl.endsWith(".aac") ||
                mediaUrl.endsWith(".ts")
        ) {
            return false;
        }

        // The same type rules are applied again to the extension MainUtil.getExtension reports. A
        // url with no reported extension counts as downloadable.
        String urlExt = MainUtil.getExtension(mediaUrl, false);
        if (TextUtils.isEmpty(urlExt)) return true;
        if (urlExt.equals("m3u8")) {
            return !TextUtils.isEmpty(PrefAlbum.hlsPath);
        } else if (urlExt.equals("mp3") || urlExt.equals("m4a") || urlExt.equals("aac")) {
            return false;
        }
        return true;
    }

    /**
     * isPendingSwipe is cleared before any early return.
     */
    public final void updateDownloadView(boolean show) {
        isPendingSwipe = false;
        if (!PrefZone.showDown || downView == null || isBusy()) return;

        if (isGestureFlagA || isFromTabClose) {
            return;
        }

        if (downView.isDownOn()) {
            downView.showDown(pageHost, show);
        }

        // The video button also needs the video download preference and an active button.
        if (!PrefZone.videoDown) return;
        if (downView.videoButton == null || !downView.videoButton.isActive) return;

        downView.showVideo(pageHost, show);
    }

    public final void dismissEditTextDialog() {
        if (editTextDialog != null && editTextDialog.isShowing()) {
            editTextDialog.dismiss();
        }
        editTextDialog = null;
    }

    public final void dismissWebDialog() {
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
        }
        webDialog = null;
    }

    /**
     * Holds the activity weakly so the task does not keep a finished activity alive.
     */
    public static class ListTask extends MyAsyncTask {
        public final WeakReference<WebViewActivity> activityRef;

        public ListTask(WebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

    }

    public final void removeOverlayLayout() {
        // overlayMode is reset first. A redraw is requested only if an overlay item was set.
        if (brightLayout2 == null) return;
        brightLayout2.overlayMode = 0;
        if (brightLayout2.overlayItem != null) {
            brightLayout2.overlayItem = null;
            brightLayout2.invalidate();
        }
        if (brightLayout != null) {
            brightLayout2.removeView(brightLayout);
            brightLayout = null;
        }
        arrowButton = null;
        arrowText = null;
    }

    /**
     * Only the edge next to the address bar gets a margin and the other is zeroed. That margin is
     * raised to MainApp.minMargin if the stored value is smaller. Returns true only when params
     * changed, so callers relayout only then.
     */
    public final boolean applyLayoutMargins(CoordinatorLayout.LayoutParams params) {
        if (params == null) return false;
        int yMargin = 0;
        int yPos = 0;
        if (isAddrBarTop()) {
            yMargin = PrefPdf.marginTop;
            if (yMargin < MainApp.minMargin) {
                yMargin = MainApp.minMargin;
            }
        } else {
            yPos = PrefPdf.marginBottom;
            if (yPos < MainApp.minMargin) {
                yPos = MainApp.minMargin;
            }
        }
        if (params.topMargin != yMargin || params.bottomMargin != yPos) {
            params.topMargin = yMargin;
            params.bottomMargin = yPos;
            return true;
        }
        return false;
    }

    public final void setAddressFocus(boolean focus) {
        if (editAuto == null) return;
        if (focus) {
            editAuto.requestFocus();
            editAuto.selectAll();
            // The keyboard is requested 200 ms after focus and select-all. editAuto is checked
            // again because it can be cleared during the delay. isBarAnimating is cleared about
            // 600 ms after that and only on this path.
            editAuto.postDelayed(() -> {
                if (editAuto == null) return;
                try {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editAuto, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                editAuto.postDelayed(() -> isBarAnimating = false, 600L);
            }, 200L);
            return;
        }
        // Hiding the keyboard is followed by a system UI update. Both are skipped if either
        // throws.
        try {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editAuto.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            updateSystemUi(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any visible snackbar, a loaded address view or hidden bars remove the button without
     * animation. Otherwise it shows once the page is scrolled further than brightLayout2 is tall.
     */
    public final void updateFloatButton(boolean fade) {
        if (PrefZone.topButton == 0 || backButton == null) return;
        if (isAddrLoaded || barHidden
                || snackbar != null || snackbar2 != null || snackbar3 != null) {
            backButton.setVisibility(View.GONE);
            return;
        }
        if (nestView.getScrollY() > brightLayout2.getHeight()) {
            backButton.showButton(fade);
        } else {
            backButton.hideButton(fade);
        }
    }

    public final void dismissBottomDialog3() {
        if (bottomDialog4 != null && bottomDialog4.isShowing()) {
            bottomDialog4.dismiss();
        }
        bottomDialog4 = null;
    }

    public final void resetViews() {
        dismissOptionsMenu();
        // popupMenu is only dropped here, without a dismiss call.
        popupMenu = null;
        dismissContextMenu();
        dismissTabPopup();
        dismissOverflowMenu();
        dismissTabMenu();
        dismissMainPopup();
        dismissPopupMenu();
        dismissContextPopup();
    }

    /**
     * Skipped while the frame is dragged or work is pending. isPrivateTab is true only for the
     * duration of handleBackPress, so that call sees it set.
     */
    public final void refreshNestFrame() {
        if (nestFrame == null) return;
        if (nestFrame.isDragging() || dragState != 0 || pendingCount != 0) return;
        ignoreFrameRestore = PrefWeb.ignoreFrameRestore;
        isPrivateTab = true;
        handleBackPress();
        isPrivateTab = false;
    }

    public final void updateAddrLayout() {
        if (quickSearch == null) return;
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                quickSearch.getLayoutParams();
        if (applyLayoutMargins(params)) {
            quickSearch.requestLayout();
        }
    }

    public final void updateManagerView() {
        if (managerView == null || nestView == null) {
            return;
        }
        if (isBusy()) {
            managerView.hideMana(false);
            return;
        }
        if (TextUtils.isEmpty(currentUrl3)) {
            managerView.hideMana(false);
            return;
        }
        // The manager view is shown for comic pages and for urls containing "/comic/" or
        // "/origin/". An empty url or a busy state hides it.
        if (MainUtil.isComicPage(currentUrl3, pageHost)) {
            managerView.showMana();
        } else if (currentUrl3.contains("/comic/") ||
                currentUrl3.contains("/origin/")) {
            managerView.showMana();
        } else {
            managerView.hideMana(false);
        }
    }

    // Collects the link and image urls of a long-pressed anchor and shows them.
    public static class AnchorHandler extends Handler {
        /**
         * Weak so a pending message or delayed runnable does not keep the activity alive.
         */
        public final WeakReference<WebViewActivity> activityRef;
        public String primaryUrl;
        public String secondaryUrl;
        public String title;

        public AnchorHandler(WebViewActivity activity, String url1, String url2) {
            // Bound to the main looper, so handleMessage runs on the UI thread.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
            primaryUrl = url1;
            secondaryUrl = url2;
        }

        public final String extractUrl(String url) {
            if (TextUtils.isEmpty(url)) return url;
            int start = url.indexOf("http");
            if (start > 0 && start + 4 < url.length()) {
                int end = url.indexOf("\"", start + 4);
                if (end > start && end < url.length()) {
                    return url.substring(start, end);
                }
                return url.substring(start);
            }
            return url;
        }

        public final boolean isDownloadableUrl(String url) {
            if (!URLUtil.isNetworkUrl(url)) return false;
            String ext = MainUtil.getExtension(url, false);
            if (Compress.isCompressExt(ext)) return true;
            return MainUtil.isMediaUrl(url);
        }

        /**
         * Fills whichever of primaryUrl and secondaryUrl is still empty from the message's url and
         * src, never copying a value equal to the other field. A null message or bundle leaves url
         * and src null, so every URLUtil check below fails and the fields keep their values.
         */
        @Override
        public final void handleMessage(Message message) {
            if (activityRef == null) return;
            WebViewActivity activity = activityRef.get();
            if (activity == null) return;

            BaseBundle data;
            String url = null;
            String src = null;
            if (message != null && (data = message.getData()) != null) {
                url = extractUrl((String) data.get("url"));
                src = extractUrl((String) data.get("src"));
                title = (String) data.get("title");
                if (!TextUtils.isEmpty(title)) {
                    title = title.trim();
                }
            }

            // Only the secondary url is known: url is preferred over src as the primary if it is a
            // network url.
            if (TextUtils.isEmpty(primaryUrl) && !TextUtils.isEmpty(secondaryUrl)) {
                if (URLUtil.isNetworkUrl(url) && !url.equals(secondaryUrl)) {
                    primaryUrl = url;
                } else if (URLUtil.isNetworkUrl(src) && !src.equals(secondaryUrl)) {
                    primaryUrl = src;
                }
            } else if (!TextUtils.isEmpty(primaryUrl) && TextUtils.isEmpty(secondaryUrl)) {
                if (URLUtil.isNetworkUrl(url) && !url.equals(primaryUrl)) {
                    secondaryUrl = url;
                } else if (URLUtil.isNetworkUrl(src) && !src.equals(primaryUrl)) {
                    secondaryUrl = src;
                }
            } else {
                // Both fields empty or both set: a downloadable src (preferred) or url becomes the
                // secondary. Then the first network url that differs from it becomes the primary,
                // so existing values can be overwritten.
                if (isDownloadableUrl(src)) {
                    secondaryUrl = src;
                } else if (isDownloadableUrl(url)) {
                    secondaryUrl = url;
                }
                if (URLUtil.isNetworkUrl(url) && !url.equals(secondaryUrl)) {
                    primaryUrl = url;
                } else if (URLUtil.isNetworkUrl(src) && !src.equals(secondaryUrl)) {
                    primaryUrl = src;
                }
            }

            // In hand mode the results are only stored on the activity and nothing is shown here.
            if (activity.handModeActive) {
                activity.pendingUrl2 = primaryUrl;
                activity.anchorSrc = secondaryUrl;
                activity.anchorTitle = title;
                return;
            }
            String host = activity.pageHost;
            // For these page hosts the results are stored and shown after 400 ms. The runnable
            // re-reads activityRef and the handler fields when it runs, so a collected activity is
            // skipped. Without handler2 the values are stored but never shown.
            if (!TextUtils.isEmpty(host) && (host.endsWith("facebook.com")
                    || host.endsWith("instagram.com"))) {
                activity.pendingUrl2 = primaryUrl;
                activity.anchorSrc = secondaryUrl;
                activity.anchorTitle = title;
                if (activity.handler2 == null) return;
                activity.handler2.postDelayed(() -> {
                    if (activityRef == null) return;
                    WebViewActivity activity2 = activityRef.get();
                    if (activity2 == null) return;
                    if (!TextUtils.isEmpty(primaryUrl) || !TextUtils.isEmpty(secondaryUrl)) {
                        showUrlLink(activity2, primaryUrl, secondaryUrl, title, true);
                    }
                }, 400L);
                return;
            }
            if (TextUtils.isEmpty(primaryUrl) && TextUtils.isEmpty(secondaryUrl)) {
                return;
            }
            showUrlLink(activity, primaryUrl, secondaryUrl, title, true);
        }
    }
}
