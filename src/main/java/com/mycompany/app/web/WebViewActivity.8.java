package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;

public class WebViewActivity extends MainActivity {
    public static final int tabIdBase = MainApp.tabIdBase;
    public WebBmgLoad bmgLoader;
    public DialogAdNative adDialog;
    public DialogEditText editTextDialog;
    public DialogTabMini tabMiniDialog;
    public DialogWebBookList bookListDialog;
    public DialogEditShort editShortDialog;
    public View barItemView;
    public MyProgressBar progressBar;
    public DialogTabEdit tabEditDialog;
    public int pageIndex;
    public MyDialogBottom bottomDialog;
    public DialogLoadBmg loadBmgDialog;
    public String anchorTitle;
    public int barItemType;
    public WebNestFrame webFrame;
    public boolean tabBarShown;
    public int pageCount;
    public DialogDownUrl downUrlDialog;
    public WebGridDialog gridDialog;
    public String anchorSrc;
    public WebNestView nestView;
    public MyButtonImage tabButton;
    public boolean pageLoading;
    public boolean pageFinished;
    public DialogVideoList videoListDialog;
    public int tabIndex;
    public boolean swipeLoadNext;
    public WebNestFrame dragFrame;
    public boolean isLocalPage;
    public int savedScrollY;
    public boolean isPaused;
    public int moveState;
    public WebNestFrame movingFrame;
    public DialogSetFull setFullDialog;
    public boolean moveRight;
    public boolean barHidden;
    public DialogSetGesture gestureDialog;
    public MyButtonImage backButton;
    public DialogViewRead viewReadDialog;
    public WebTabBarAdapter tabBarAdapter;
    public int adCount;
    public ValueAnimator handOnAnimator;
    public boolean adInitDone;
    public boolean isAddrBarHidden;
    public DialogOpenType openTypeDialog;
    public ValueAnimator handOffAnimator;
    public MyAdNative adNative;
    public DialogPopupMenu popupMenuDialog;
    public MyAdNative oldAdNative;
    public boolean fullUrlFlag;
    public boolean isDownloadNeed;
    public boolean isCastReady;
    public MyBrightRelative brightLayout2;
    public DialogAllowPopup allowPopupDialog;
    public MyWebCoord webCoord;
    public DialogBlockImage blockImageDialog;
    public boolean isMenuOpen;
    public String pageTitle;
    public Uri pendingUri;
    public MyDialogBottom bookmarkDialog;
    public String currentUrl;
    public boolean isStopped;
    public WebVideoFrame videoFrame;
    public boolean isNightMode;
    public long thumbTabId;
    public MyDialogBottom popDialog;
    public String thumbKey;
    public MyBarView barView2;
    public WebNestView devView;
    public boolean dropFlag;
    public DialogPassInfo passInfoDialog;
    public Bitmap thumbBitmap;
    public Handler mainHandler;
    public int lastTextSize;
    public boolean thumbCached;
    public boolean hasZoomReset;
    public boolean hasZoomChanged;
    public Context appContext;
    public PopupMenu popupMenu;
    public boolean swipeReverse;
    public MyEditAuto editAuto;
    public MyScrollBar scrollBar;
    public String lastUrl;
    public MyFadeFrame fadeFrame2;

    // Returns the path part of the current URL, starting at the first '/' after the host.
    public final String getUrlPath() {
        String path = null;
        if (PrefPdf.viewType != 0) {
            return null;
        }
        if (isLocalPage) {
            return null;
        }
        String url = this.currentUrl;
        if (!TextUtils.isEmpty(url)) {
            int start = url.indexOf("://");
            if (start != -1) {
                int length = url.length();
                start += 3;
                // A URL that ends right after "://" has no host and gives null.
                if (start < length) {
                    int slash = url.indexOf("/", start);
                    if (slash != -1) {
                        if (slash == start) {
                            if (++start >= length) {
                                return path;
                            }
                            slash = url.indexOf("/", start);
                            if (slash == -1) {
                                return path;
                            }
                        }
                        if (slash > start && slash + 1 < length) {
                            path = url.substring(slash);
                        }
                    }
                }
            }
        }
        return path;
    }

    /**
     * The field is cleared even when the dialog was never shown, so a later call starts fresh.
     */
    public final void dismissOpenTypeDialog() {
        Dialog dialog = this.openTypeDialog;
        if (dialog != null && dialog.isShowing()) {
            this.openTypeDialog.dismiss();
        }
        this.openTypeDialog = null;
    }

    /**
     * Closes the full-screen video frame and restores the page state. With skipReset the WebView
     * window settings are left as they are.
     */
    public final void closeVideoFrame(boolean skipReset) {
        // Dialogs tied to the video are closed before the frame is released.
        if (this.videoFrame != null) {
            dismissGestureDialog();
            dismissDownUrlDialog();
            dismissMenuDialog();
            dismissPopupMenuDialog();
        }
        WebVideoFrame frame = this.videoFrame;
        if (frame == null) {
            return;
        }
        // The field is cleared before release, so a nested call returns at the null check above.
        this.videoFrame = null;
        frame.release(skipReset);
        if (!skipReset) {
            WebView view = nestView;
            if (view != null) {
                WebSettings settings = view.getSettings();
                // Allows the page to open new windows again after the video closes.
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setSupportMultipleWindows(true);
            }
        }
        updateSystemBar(PrefWeb.mHideStatus, PrefWeb.mHideNavi, true);
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setDecorFitsSystemWindows(true);
        }
        View view = nestView;
        if (view != null) {
            view.clearFocus();
        }
        boolean nightMode = this.isNightMode;
        boolean appNight = MainApp.nightMode;
        // If the app night mode changed while the video was shown, the full night-mode update
        // runs. Otherwise only the margins are recomputed for the current bars.
        if (nightMode != appNight) {
            this.isNightMode = appNight;
            applyNightMode();
        } else {
            setWebMargin(getTopHeight(), getBottomHeight());
        }
        // Zero means no scroll position was saved, so nothing is restored.
        if (savedScrollY == 0) {
            return;
        }
        Handler handler = this.mainHandler;
        if (handler == null) {
            return;
        }
        // restore the scroll position saved before entering the video
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                WebViewActivity activity = WebViewActivity.this;
                View view = activity.nestView;
                if (view == null) {
                    return;
                }
                // The saved position is applied and cleared only when the view is not already
                // there.
                if (activity.savedScrollY != view.getScrollY()) {
                    activity.nestView.scrollTo(0, activity.savedScrollY);
                    activity.savedScrollY = 0;
                }
            }
        }, 300L);
    }

    /**
     * Ends a tab drag. Type 0 does nothing, 3 is a vertical drag and 1 is a rightward drag. Any
     * other non-zero type counts as leftward.
     */
    public final void finishTabMove(int type) {
        if (type == 0) {
            return;
        }
        WebNestFrame frame = dragFrame;
        if (frame == null) {
            return;
        }
        boolean right = false;
        if (type == 3) {
            float tabY = frame.getTabY();
            // The tab closes upward only when its Y is at or above half the layout height minus
            // the bar height. Below that it snaps back.
            if (tabY > brightLayout2.getHeight() / 2 - MainApp.barHeight) {
                restoreTabY(tabY, true);
                return;
            }
            if (dragFrame.startCloseY(3)) {
                moveState = 3;
                movingFrame = dragFrame;
                moveRight = false;
            }
            // The drag frame is cleared whether or not closing started. The frame is kept as the
            // moving frame only when startCloseY accepts it.
            dragFrame = null;
            return;
        }
        if (type == 1) {
            right = true;
        }
        // With swipeReverse the outcome of each direction is swapped, and the close direction is
        // flipped before startCloseX.
        if (swipeReverse) {
            if (right) {
                // The threshold is half the content width, e.g. 540 px on a 1080 px wide content
                // area.
                if (frame.getTabX() > getContentWidth() / 2) {
                    restoreTabX(0.0F, true);
                    return;
                }
            } else if (frame.getTabX() < getContentWidth() / 2) {
                // swipeLoadNext selects swipe mode 2 over mode 4.
                if (swipeLoadNext) {
                    swipeTabOut(0.0F, 2, true);
                } else {
                    swipeTabOut(0.0F, 4, true);
                }
                return;
            }
            right = !right;
        } else if (right) {
            if (frame.getTabX() > getContentWidth() / 2) {
                if (swipeLoadNext) {
                    swipeTabOut(0.0F, 2, true);
                } else {
                    swipeTabOut(0.0F, 4, true);
                }
                return;
            }
        } else if (frame.getTabX() < getContentWidth() / 2) {
            restoreTabX(0.0F, true);
            return;
        }
        if (dragFrame.startCloseX(3, right)) {
            moveState = 3;
            movingFrame = dragFrame;
            moveRight = right;
        }
        dragFrame = null;
    }

    /**
     * Draws a thumbnail of the current tab and stores it in the tab table on a worker thread. With
     * keepCache the bitmap also goes into the image memory cache and the stored-key check is
     * skipped.
     */
    public final void saveTabThumb(boolean keepCache) {
        if (webFrame != null) {
            WebNestView view = nestView;
            // Lazy views have not loaded their page, so no thumbnail is made for them.
            if (view != null && !view.isLazy) {
                WebTabAdapter.WebTabItem item = getTabItem(tabIndex);
                if (item == null) {
                    return;
                }
                // The key is built from the URL, the view's content key and the cache version, so
                // a change in any of them makes a new key.
                String key = MemoryCacheUtils.a(currentUrl + nestView.contentKey + PrefSync.cacheVersion, 2);
                Bitmap bitmap = null;
                if (!keepCache) {
                    // skip when the stored thumbnail was made for the same key
                    Context context = this.appContext;
                    long tabId = item.tabId;
                    boolean saved = false;
                    if (context != null && tabId > 0L && !TextUtils.isEmpty(key)) {
                        String[] columns = {"_tkey"};
                        String[] args = {Long.toString(tabId)};
                        Cursor cursor = null;
                        try {
                            cursor = DbUtil.query(DbBookTab.getInstance(context).getWritableDatabase(), "DbBookTab2_table",
                                    columns, "_rsv4=?", args, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                saved = key.equals(cursor.getString(cursor.getColumnIndex("_tkey")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (saved) {
                        return;
                    }
                }
                WebNestFrame frame = webFrame;
                if (frame != null) {
                    try {
                        int width = frame.getWidth();
                        int height = frame.getHeight();
                        if (width != 0 && height != 0) {
                            // The thumbnail is 20% of the frame in each axis, e.g. a 1080x1920
                            // frame gives a 216x384 bitmap.
                            int thumbWidth = Math.round(width * 0.2F);
                            int thumbHeight = Math.round(height * 0.2F);
                            // Very small frames can round to zero, and then no thumbnail is made.
                            if (thumbWidth != 0 && thumbHeight > 0) {
                                frame.prepareDraw();
                                // RGB_565 has no alpha, so the canvas is filled first: black in
                                // dark mode, white otherwise.
                                Bitmap thumb = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(thumb);
                                canvas.drawColor(MainApp.nightMode ? -16777216 : -1);
                                // Scaling the canvas by the same 0.2 lets the full-size frame draw
                                // into the small bitmap.
                                canvas.scale(0.2F, 0.2F);
                                frame.draw(canvas);
                                bitmap = thumb;
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!MainUtil.isValidBitmap(bitmap)) {
                    return;
                }
                if (keepCache) {
                    ((LruMemoryCache) ImageLoader.getInstance().getMemoryCache()).put(key, bitmap);
                }
                // The bitmap reaches the worker thread through these fields. The thread reads and
                // clears them, and a later call made before the thread runs replaces them.
                thumbTabId = item.tabId;
                thumbKey = key;
                thumbBitmap = bitmap;
                this.thumbCached = keepCache;
                new Thread() {
                    @Override
                    public final void run() {
                        WebViewActivity activity = WebViewActivity.this;
                        long tabId = activity.thumbTabId;
                        String key = activity.thumbKey;
                        Bitmap bitmap = activity.thumbBitmap;
                        boolean cached = activity.thumbCached;
                        activity.thumbTabId = 0L;
                        ByteArrayOutputStream stream = null;
                        activity.thumbKey = null;
                        activity.thumbBitmap = null;
                        activity.thumbCached = false;
                        Context context = activity.appContext;
                        if (context != null && tabId > 0L && MainUtil.isValidBitmap(bitmap)) {
                            String[] args = {Long.toString(tabId)};
                            try {
                                stream = new ByteArrayOutputStream();
                                // The quality value is ignored for PNG because PNG is lossless.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                ContentValues values = new ContentValues();
                                values.put("_thumb", stream.toByteArray());
                                values.put("_tkey", key);
                                // The row is matched on _rsv4 holding the tab id. The new _tkey
                                // lets a later call skip an unchanged page.
                                DbUtil.update(DbBookTab.getInstance(context).getWritableDatabase(), "DbBookTab2_table", values,
                                        "_rsv4=?", args);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // a bitmap kept in the memory cache must not be recycled
                        if (!cached && MainUtil.isValidBitmap(bitmap)) {
                            bitmap.recycle();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Turns hand mode off, saves the setting and animates the web area's top margin back to 0.
     * This does nothing while a hand-mode animation runs or when the mode is already off.
     */
    public final void cancelHandMode() {
        if (webCoord != null && handOnAnimator == null && handOffAnimator == null) {
            if (!PrefTts.handMode) {
                return;
            }
            PrefTts.handMode = false;
            PrefSet.putBoolean(appContext, 12, "mHandMode", false);
            removeHandView();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            int topMargin = layoutParams.topMargin;
            // With no margin left there is nothing to animate, but the mode is already saved as
            // off.
            if (topMargin == 0) {
                return;
            }
            (handOffAnimator = ValueAnimator.ofInt(topMargin, 0)).setDuration(200L);
            // The interpolator is set only on API 22 and above.
            if (Build.VERSION.SDK_INT >= 22) {
                handOffAnimator.setInterpolator(new AccelerateInterpolator());
            }
            handOffAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animator) {
                    WebViewActivity activity = WebViewActivity.this;
                    // Updates after the animator field has been cleared are ignored.
                    if (activity.handOffAnimator != null && activity.webCoord != null) {
                        int value = (Integer) animator.getAnimatedValue();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) WebViewActivity.this.webCoord.getLayoutParams();
                        if (layoutParams == null) {
                            return;
                        }
                        // Layout is requested only when the margin actually changes.
                        if (layoutParams.topMargin != value) {
                            layoutParams.topMargin = value;
                            WebViewActivity.this.webCoord.requestLayout();
                        }
                    }
                }
            });
            handOffAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.handOffAnimator != null && activity.webCoord != null) {
                        activity.handOffAnimator = null;
                        activity.updateHandView(PrefTts.handMode);
                    }
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.handOffAnimator != null && activity.webCoord != null) {
                        activity.handOffAnimator = null;
                        activity.updateHandView(PrefTts.handMode);
                        WebViewActivity.this.refreshBarView();
                        if (PrefZtwo.mFullMode) {
                            WebViewActivity.this.updateStatusBar(false);
                        }
                    }
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {}

                @Override
                public final void onAnimationStart(Animator animator) {}
            });
            handOffAnimator.start();
        }
    }

    // Remembers the bar icon under the given point, if it is a selectable one.
    public final void findBarItem(int x, int y) {
        // The result is stored only when an icon is hit. A miss leaves the previous barItemView
        // and barItemType unchanged.
        MyBarView barView = this.barView2;
        if (barView == null) {
            return;
        }
        int[] types = barView.barTypes;
        int length;
        if (types != null) {
            length = types.length;
        } else {
            length = 0;
        }
        MyBarView.BarItem item = null;
        if (length != 0) {
            MyIconView[] icons = barView.barIcons;
            // Types and icons are matched by index, so both arrays must have the same length.
            // Otherwise no item is found.
            if (length == (icons != null ? icons.length : 0)) {
                for (int index = 0; index < length; index++) {
                    MyIconView view = barView.barIcons[index];
                    if (view != null) {
                        int type = barView.barTypes[index];
                        // Types 0 and 68, and types outside 0 to 69, are never picked.
                        if (type != 0 && type != 68 && type >= 0 && type < 70 && MainUtil.isPointInView(view, x, y, 0)) {
                            item = new MyBarView.BarItem();
                            item.view = view;
                            item.type = type;
                            break;
                        }
                    }
                }
            }
        }
        if (item == null) {
            return;
        }
        barItemView = item.view;
        barItemType = item.type;
    }

    public final void dismissPassInfoDialog() {
        Dialog dialog = this.passInfoDialog;
        if (dialog != null && dialog.isShowing()) {
            this.passInfoDialog.dismiss();
        }
        this.passInfoDialog = null;
    }

    /**
     * Only one native ad is held at a time. The first call with ads enabled only starts initAds,
     * and a later call does the loading.
     */
    public final void loadNativeAd() {
        if (adNative != null) {
            return;
        }
        if (!MainApp.isAdEnabled()) {
            return;
        }
        if (webCoord == null) {
            return;
        }
        if (!adInitDone) {
            initAds();
            return;
        }
        MyAdNative oldAd = this.oldAdNative;
        // The ad kept from before is destroyed before a new one is created.
        if (oldAd != null) {
            oldAd.destroy();
            this.oldAdNative = null;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        (adNative = new MyAdNative(this)).load(mainHandler, new MyAdNative.AdNativeListener() {
            @Override
            public final void onAdLoaded() {
                WebViewActivity activity = WebViewActivity.this;
                // No dialog receives the ad while adDialog or viewReadDialog is open.
                if (activity.adDialog != null) {
                    return;
                }
                if (activity.viewReadDialog != null) {
                    return;
                }
                // hand the ad to the first open dialog that can show it
                DialogDownUrl downUrl = activity.downUrlDialog;
                if (downUrl != null) {
                    downUrl.setAdView(activity.adNative);
                } else {
                    DialogPopupMenu popupMenu = activity.popupMenuDialog;
                    if (popupMenu != null) {
                        popupMenu.setAdView(activity.adNative);
                    } else {
                        DialogAllowPopup allowPopup = activity.allowPopupDialog;
                        if (allowPopup != null) {
                            allowPopup.setAdView(activity.adNative);
                        } else {
                            DialogVideoList videoList = activity.videoListDialog;
                            if (videoList != null) {
                                videoList.setAdView(activity.adNative);
                            }
                        }
                    }
                }
            }

            @Override
            public final void onAdShown() {}

            @Override
            public final void onAdClosed() {
                WebViewActivity activity = WebViewActivity.this;
                activity.dismissAllowPopupDialog();
                WebViewActivity.this.dismissDownUrlDialog();
                WebViewActivity.this.dismissLoadBmgDialog();
                WebViewActivity.this.dismissPopupMenuDialog();
                WebViewActivity.this.dismissVideoListDialog();
            }
        });
    }

    public final void loadInputUrl(String text) {
        if (nestView == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            // Bit 4 of linkFlags opens typed input in a new tab instead of the current one.
            if ((PrefZtwo.linkFlags & 4) == 4) {
                loadWebFrame(null, MainUtil.toWebUrl(text), true, false);
            } else {
                loadUrl2(MainUtil.toWebUrl(text), null);
            }
        }
        // Edit mode is left even when the text is empty.
        setAddrEditMode(false);
    }

    // Switches the text zoom between the two configured values.
    public final void toggleTextZoom() {
        WebView view = nestView;
        if (view == null) {
            return;
        }
        int textZoom = view.getSettings().getTextZoom();
        // Any zoom other than the alternate value switches to the alternate. The alternate
        // switches to the default. When both values are equal, nothing changes.
        if (textZoom != PrefZtri.textZoomAlt) {
            hasZoomReset = false;
            hasZoomChanged = false;
            nestView.getSettings().setTextZoom(PrefZtri.textZoomAlt);
        } else if (textZoom != PrefZone.textZoom) {
            hasZoomReset = false;
            hasZoomChanged = false;
            nestView.getSettings().setTextZoom(PrefZone.textZoom);
        }
    }

    public final void autoEditAddr() {
        if (!PrefTts.autoEditAddr) {
            return;
        }
        if (isStopped) {
            return;
        }
        View view = this.editAuto;
        if (view == null) {
            return;
        }
        // The 200 ms delay is measured from this call. The stopped check is not repeated when the
        // runnable runs.
        view.postDelayed(new Runnable() {
            @Override
            public final void run() {
                WebViewActivity.this.setAddrEditMode(true);
            }
        }, 200L);
    }

    // Creates a hidden tab frame whose page is loaded later.
    public final WebNestFrame createWebFrame(long tabId, String url, boolean deskMode) {
        // The view keeps the tab id and URL so the page can be loaded when the tab is first shown.
        WebNestView view = new WebNestView(this);
        view.isLazy = true;
        view.lazyTabId = tabId;
        view.lazyUrl = url;
        view.setDeskMode(deskMode);
        WebNestFrame frame = new WebNestFrame(appContext);
        // The frame is marked as a shortcut page only for the bundled shortcut.html asset.
        frame.setShortcut("file:///android_asset/shortcut.html".equals(url));
        addPageView(frame, view, 0);
        frame.setLayoutParams(createWebLayoutParams(frame));
        view.setScrollPos(PrefZone.scrollPos);
        setupWebView(frame, view, 1);
        // 4 is View.INVISIBLE. The frame stays laid out but hidden, and the view is paused until
        // it is shown.
        frame.setVisibility(4);
        view.onPause();
        return frame;
    }

    /**
     * The field is cleared even when the dialog was never shown.
     */
    public final void dismissPopDialog() {
        Dialog dialog = this.popDialog;
        if (dialog != null && dialog.isShowing()) {
            this.popDialog.dismiss();
        }
        this.popDialog = null;
    }
}
