package com.mycompany.app.web;

import common.TextBuilder;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int BASE_CODE = MainApp.BASE_CODE;
    public int pipState;
    public boolean loadLock;
    public DialogAdNative adDialog;
    public boolean historyNavPending;
    public boolean fixedBar;
    public EditText findEdit;
    public QuickEdit quickEdit;
    public boolean isRestored;
    public boolean addrOpening;
    public boolean filterOff;
    public MyTextFast titleText;
    public boolean isMoving;
    public boolean keyboardOn;
    public boolean isTouched;
    public boolean destroyed;
    public MediaRouteButton castButton;
    public MyProgressBar progressBar;
    public int scrollState;
    public WebNestFrame nestFrame;
    public boolean barHidden;
    public int tabTotal;
    public WebNestView nestView;
    public MyButtonImage floatButton;
    public IntroductoryOverlay castOverlay;
    public boolean isMultiTab;
    public boolean isPaused;
    public DialogSetDown setDownDialog;
    public boolean isFullRequest;
    public WebDownView downView;
    public WebNestView extraWebView;
    public int tabIndex;
    public boolean backPending;
    public boolean isFullScreen;
    public WebNestFrame prevFrame;
    public boolean externalLaunching;
    public boolean darkMode;
    public DialogSeekBright brightDialog;
    public boolean ignoreFrameRestore;
    public int dragState;
    public DialogSeekWebText textSizeDialog;
    public DialogDownPage downPageDialog;
    public DialogSetFull setFullDialog;
    public boolean dropFlag;
    public DialogSetUseTts ttsDialog;
    public WebHandView handView;
    public DialogSetGesture gestureDialog;
    public ArrayList passList;
    public String loadedUrl;
    public PictureInPictureParams.Builder pipBuilder;
    public boolean isLocalFile;
    public WebTabBarAdapter tabBarAdapter;
    public DialogSetUrl setUrlDialog;
    public DialogViewSrc viewSrcDialog;
    public boolean isStarted;
    public boolean tabBarShown;
    public int barColor;
    public boolean isLandscape;
    public DialogOpenType openTypeDialog;
    public DialogSetPrivacy privacyDialog;
    public MyAdNative adNative;
    public WebTabBarSubView tabBarSub;
    public boolean isScrolled;
    public int orientation;
    public DialogPopupMenu popupDialog;
    public DialogSetVpn vpnDialog;
    public WebPassView passView;
    public String searchText;
    public PopupMenu passMenu;
    public boolean isRecreated;
    public boolean isResumed;
    public MyBrightRelative brightLayout2;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public boolean isFinding;
    public String currentUrl3;
    public MyBarFrame topBarFrame;
    public String pageHost;
    public MyBarFrame botBarFrame;
    public int videoState;
    public boolean isCreated;
    public WebVideoFrame videoFrame;
    public String fallbackUrl;
    public MyBarView topBarView;
    public int pendingCount;
    public MyBarView barView2;
    public WebNestView popupWebView;
    public boolean isLoaded;
    public View fullView;
    public Handler mainHandler;
    public int barHeight2;
    public boolean isDeskPending;
    public MyPopupMenu addrPopup;
    public String inputText;
    public Context origContext;
    public int barHeight3;
    public PopupMenu tabMenu;
    public WebZoomView zoomView;
    public int configType;
    public MyAddrView addrView2;
    public PopupMenu moreMenu;
    public boolean downListLoading;
    public Context appContext;
    public MyIconView addrIcon;
    public MyIconView clearIcon;
    public int themeType;
    public MyEditAuto addrEdit;
    public int navState;
    public WebManaView manaView;
    public int barPosition;
    public boolean isTabMoved;
    public int addrColor;
    public int dropColor;
    public View anchorView;
    public boolean isPipMode;

    public final void startDownVideo() {
        WebNestView view = nestView;
        if (view == null) {
            return;
        }
        // With a video frame and videoState 4, the page URL in currentUrl3 is offered instead of
        // the view's own download link.
        if (videoFrame != null && videoState == 4) {
            showDownVideo(currentUrl3);
            return;
        }
        String downVideo = view.getDownVideo();
        if (TextUtils.isEmpty(downVideo)) {
            MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.no_down_video);
            return;
        }
        List<String> downList = nestView.getDownList();
        // More than one candidate is listed on DownListThread, and downListLoading keeps a second
        // thread from starting while one runs. A single candidate is shown directly.
        if (downList != null && downList.size() > 1) {
            if (nestView != null && !destroyed && !isDialogShown() && !downListLoading) {
                downListLoading = true;
                closeDownList();
                hideSoftInput();
                new DownListThread(this).start();
            }
            return;
        }
        showDownVideo(downVideo);
    }

    @SuppressLint("ResourceAsColor")
    public final void showCastOverlay() {
        // Only one overlay exists at a time, so any previous one is removed before a new one is
        // scheduled.
        IntroductoryOverlay overlay = castOverlay;
        if (overlay != null) {
            overlay.remove();
            castOverlay = null;
        }
        View view = castButton;
        if (view == null) {
            return;
        }
        // Posted so the button has been laid out first. The overlay is skipped while the button
        // still has zero width or height.
        view.post(new Runnable() {
            @Override
            public final void run() {
                View button = WebViewActivity.this.castButton;
                if (button != null && button.getWidth() != 0 && WebViewActivity.this.castButton.getHeight() != 0) {
                    try {
                        WebViewActivity activity = WebViewActivity.this;
                        IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(activity, activity.castButton);
                        builder.setTitleText(WebViewActivity.this.getString(com.mycompany.app.soulbrowses.R.string.introducing_cast));
                        builder.setOverlayColor(com.mycompany.app.soulbrowses.R.color.cast_overlay);
                        // setSingleTime lets the cast library show this introduction only once.
                        builder.setSingleTime();
                        builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                            @Override
                            public final void onOverlayDismissed() {
                                WebViewActivity.this.castOverlay = null;
                            }
                        });
                        activity.castOverlay = builder.build();
                        WebViewActivity.this.castOverlay.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public final void addPassView() {
        if (passView == null && mainHandler != null) {
            List list = passList;
            if (list != null && !list.isEmpty()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        WebViewActivity activity = WebViewActivity.this;
                        // Checked again on the main thread because passView or passList may have
                        // changed between posting and running.
                        if (activity.passView == null && activity.brightLayout2 != null) {
                            try {
                                List items = activity.passList;
                                if (items == null || items.isEmpty()) {
                                    return;
                                }
                                WebViewActivity.this.passView = new WebPassView(WebViewActivity.this.appContext);
                                WebViewActivity.this.passView.initView();
                                WebViewActivity.this.passView.setVisibility(View.VISIBLE);
                                WebViewActivity.this.passView.setPassListener(new WebTtsView.TtsListener() {
                                    @Override
                                    public final void onAction() {
                                        WebViewActivity owner = WebViewActivity.this;
                                        WebPassView view = owner.passView;
                                        if (view == null) {
                                            return;
                                        }
                                        // A tap while the menu is already open does nothing. The
                                        // menu is built fresh from passList each time it opens.
                                        if (owner.passMenu == null) {
                                            owner.closePopupMenus();
                                            List passItems = owner.passList;
                                            if (passItems != null && !passItems.isEmpty()) {
                                                if (MainApp.nightMode) {
                                                    owner.passMenu = new PopupMenu(new ContextThemeWrapper(owner,
                                                            com.mycompany.app.soulbrowses.R.style.MenuThemeDark), view);
                                                } else {
                                                    owner.passMenu = new PopupMenu(owner, view);
                                                }
                                                Menu menu = owner.passMenu.getMenu();
                                                int size = passItems.size();
                                                int itemId = 0;
                                                for (int index = 0; index < size; index++) {
                                                    MainItem.ChildItem item = (MainItem.ChildItem) passItems.get(index);
                                                    if (item != null && item.passPw != null) {
                                                        // Each entry with a password takes two consecutive
                                                        // menu ids, the id text first and the password
                                                        // second. The first such entry gets 0 and 1, the
                                                        // next gets 2 and 3, and entries without a password
                                                        // are skipped without using an id.
                                                        int pwId = itemId + 1;
                                                        menu.add(0, itemId, 0, owner.getPassText(item.passId, false));
                                                        itemId = pwId + 1;
                                                        menu.add(0, pwId, 0, owner.getPassText(item.passPw, true));
                                                    }
                                                }
                                                owner.passMenu.setOnMenuItemClickListener(new PassMenuClickListener(owner));
                                                owner.passMenu.setOnDismissListener(new PassMenuDismissListener(owner));
                                                owner.passMenu.show();
                                            } else {
                                                MainUtil.showToast(owner.appContext, com.mycompany.app.soulbrowses.R.string.empty);
                                            }
                                        }
                                    }
                                });
                                WebViewActivity current = WebViewActivity.this;
                                ViewGroup layout = current.brightLayout2;
                                WebPassView view = current.passView;
                                // The button is added as a square with MainApp.iconSize on each
                                // side.
                                int size = MainApp.iconSize;
                                layout.addView(view, size, size);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns 0 when themes are off, in darkMode, or when there is no view. A view using its
     * default color returns barHeight2 as stored.
     */
    public final int getDarkThemeColor() {
        if (!PrefZone.useTheme) {
            return 0;
        }
        if (darkMode) {
            return 0;
        }
        WebNestView view = nestView;
        if (view == null) {
            return 0;
        }
        if (view.useDefColor) {
            return barHeight2;
        }
        return view.getThemeColor();
    }

    public final void closeSetFull() {
        Dialog dialog = setFullDialog;
        if (dialog != null && dialog.isShowing()) {
            setFullDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        setFullDialog = null;
    }

    public final boolean isAddrBarTop() {
        return barPosition == 1;
    }

    public final void setAddrOpen(boolean open) {
        // Ignored while an open is in progress and when the requested state already holds.
        if (addrOpening) {
            return;
        }
        if (addrEdit == null) {
            return;
        }
        if (fixedBar == open) {
            return;
        }
        fixedBar = open;
        addrOpening = open;
        // Theme colors are read from the current view before any bar is hidden.
        int darkColor = getDarkThemeColor();
        int lightColor = getLightThemeColor();
        if (open) {
            appBar.setExpanded(true);
            if (this.topBarFrame != null) {
                // The top frame is made invisible instead of gone only when barInvisible is on,
                // darkMode holds and the address bar is at the top.
                if (PrefWeb.barInvisible && darkMode && isAddrBarTop()) {
                    this.topBarFrame.setInvisible(true);
                } else {
                    this.topBarFrame.setVisibility(View.GONE);
                }
            }
            MyBarFrame botFrame = this.botBarFrame;
            if (botFrame != null) {
                botFrame.setVisibility(View.GONE);
            }
            String text = this.inputText;
            // Prefills with the pending inputText if there is any, else with the current URL. In
            // darkMode the field starts empty instead.
            if (text == null) {
                text = !darkMode ? currentUrl3 : null;
            }
            keyboardOn = MainUtil.isKeyboardOn(appContext);
            addrEdit.setAutoText(text);
            updateClearIcon(TextUtils.isEmpty(text));
            if (this.addrView2 != null) {
                boolean isTop = isAddrBarTop();
                // The theme color is used only for a top address bar. A bottom bar passes 0.
                int color = MainUtil.getAddrColor(darkMode, !isTop ? 0 : darkColor);
                // addrColor caches the applied color, so the view, text and icons are restyled
                // only when it changes. Otherwise only a switch between top and bottom reapplies
                // the bar color.
                if (addrColor != color) {
                    addrColor = color;
                    int preColor = MainUtil.getPreColor(color, lightColor);
                    this.addrView2.setColors(color, preColor);
                    this.addrView2.setBarColor(color, lightColor, true, isTop);
                    addrEdit.setTextColor(MyIconView.getTextColor(color, false));
                    addrEdit.setHintTextColor(MyIconView.getTextColor(color, true));
                    // Color 0 gets the black clear icon, and any other color gets the dark
                    // variant.
                    if (color == 0) {
                        clearIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_highlight_off_black_18);
                    } else {
                        clearIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_highlight_off_dark_18);
                    }
                    clearIcon.setMaxAlpha(MyIconView.getMaxAlpha(color));
                    addrIcon.setBgPreColor(preColor);
                    clearIcon.setBgPreColor(preColor);
                } else {
                    MyAddrView addrView = this.addrView2;
                    if (isTop != addrView.isTop) {
                        addrView.setBarColor(color, lightColor, true, isTop);
                    }
                }
                addrIcon.updateIcon();
                int tint = getTintColor();
                int bgColor;
                if (MainApp.nightMode) {
                    bgColor = MainApp.nightColor;
                } else {
                    // -1 is opaque white as an Android color int (0xFFFFFFFF). A nonzero tint is
                    // mixed into it.
                    bgColor = -1;
                }
                if (tint != 0) {
                    bgColor = MainUtil.mixColor(bgColor, tint);
                }
                // The dropdown background is rebuilt only when the mixed color changes.
                if (dropColor != bgColor) {
                    dropColor = bgColor;
                    addrEdit.setDropDownBackgroundDrawable(new ColorDrawable(bgColor));
                }
            }
            this.addrView2.setVisibility(View.VISIBLE);
            MyButtonImage image = floatButton;
            if (image != null) {
                image.setVisibility(View.GONE);
            }
            WebDownView down = downView;
            if (down != null) {
                down.hideView();
            }
            WebHandView hand = handView;
            if (hand != null) {
                hand.setVisibility(View.GONE);
            }
            WebZoomView zoom = this.zoomView;
            if (zoom != null) {
                zoom.setVisibility(View.GONE);
            }
            WebManaView mana = this.manaView;
            if (mana != null) {
                mana.setVisibility(View.GONE);
            }
            WebPassView pass = this.passView;
            if (pass != null) {
                pass.setVisibility(View.GONE);
            }
            showFloatViews(false, false);
            showTabBar(false);
            setAddrMode(true);
        } else {
            addrPopup = null;
            closeAddrPopup();
            MyBarFrame topFrame = this.topBarFrame;
            if (topFrame != null) {
                topFrame.setVisibility(View.VISIBLE);
            }
            MyBarFrame botFrame = this.botBarFrame;
            if (botFrame != null) {
                botFrame.setVisibility(View.VISIBLE);
            }
            WebPassView pass = this.passView;
            if (pass != null) {
                pass.setVisibility(View.VISIBLE);
            }
            this.addrView2.setVisibility(View.GONE);
            setBarColors(darkColor, lightColor);
            showFloatViews(true, false);
            showTabBar(true);
            setAddrMode(false);
            refreshBars(false);
        }
        // With pending input, focus is set 200 ms later, after the views above have been shown.
        // Otherwise focus follows open at once.
        if (this.inputText != null && open) {
            addrEdit.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    WebViewActivity.this.setEditFocus(true);
                }
            }, 200L);
            return;
        }
        setEditFocus(open);
    }

    public final void showAdNative(boolean z) {
        if (destroyed) {
            return;
        }
        if (isDialogShown()) {
            return;
        }
        closeAdNative();
        hideSoftInput();
        MyAdNative ad = this.adNative;
        // Without a loaded ad, the follow-up runs at once. With one, it runs when the dialog is
        // dismissed, so continueAfterAd is reached either way.
        if (ad != null && ad.isLoaded()) {
            adDialog = new DialogAdNative(this, this.adNative, z);
            adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    WebViewActivity.this.closeAdNative();
                    WebViewActivity.this.continueAfterAd();
                }
            });
            adDialog.show();
            return;
        }
        continueAfterAd();
    }

    @Override
    public void attachBaseContext(Context context) {
        // The unwrapped context is kept. configType is stored before the base context is wrapped
        // with it.
        this.origContext = context;
        super.attachBaseContext(MainApp.createConfigContext(context, configType = MainApp.getConfigType()));
    }

    public final boolean createWebFrame(WebNestFrame fromFrame, String url, boolean needFade, boolean isNew) {
        MyWebCoord coord = this.webCoord;
        if (coord == null) {
            return false;
        }
        if (videoFrame != null) {
            closeVideoFrame(false);
        }
        backPending = false;
        ignoreFrameRestore = false;
        // isFullRequest is a one-shot flag. It is cleared here even when the method returns early
        // below.
        boolean isReload = isFullRequest;
        isFullRequest = false;
        //현재 URL이 같을 경우 현재 웹뷰를 그대로 유지
        if (isReload && !isMultiTab && !TextUtils.isEmpty(this.currentUrl3) && this.currentUrl3.equals(url)) {
            return false;
        }
        if (fromFrame == null && openTextLink(url)) {
            return false;
        }

        //새로운 URL로 이동할 경우 앱바 보임
        AppBarLayout bar = this.appBar;
        if (bar != null) {
            bar.setExpanded(true);
        }
        isLocalFile = MainUtil.isFileUrl(url);
        hideFindBar();
        int state = dragState;
        if (state != 0) {
            handleTabAction(state, dropFlag);
        }
        int count = this.pendingCount;
        if (count != 0) {
            navigatePage(count, isDeskPending);
        }
        WebNestView view = nestView;
        boolean isDesk;
        int darkColor;
        int lightColor;
        boolean isFade;
        if (view != null) {
            isDesk = view.deskMode;
            darkColor = getDarkThemeColor();
            lightColor = getLightThemeColor();
            // The outgoing view is detached from its clients and paused before it is replaced, so
            // its late callbacks no longer reach this activity.
            nestView.setWebViewClient(null);
            nestView.setWebChromeClient(null);
            nestView.setDownloadListener(null);
            nestView.onPause();
            nestFrame.setExternal(false);
            if (needFade && PrefAlbum.fadeLink) {
                isPaused = true;
                isFade = true;
            } else {
                // In darkMode the old frame is hidden at once and isPaused is cleared. Otherwise
                // the frame stays visible and is marked paused until it is replaced.
                if (darkMode) {
                    nestFrame.setVisibility(View.GONE);
                    isPaused = false;
                } else {
                    isPaused = true;
                }
                isFade = false;
            }
            // Completes the progress of the page being left if it was still loading.
            if (!progressBar.isComplete) {
                updateProgress(100);
            }
        } else {
            isDesk = false;
            darkColor = 0;
            lightColor = 0;
            isFade = false;
        }
        WebNestView webView;
        if (fromFrame != null) {
            try {
                // The reused frame is taken off its current parent before it is placed again. A
                // frame without a web view is discarded, and a new frame is built instead.
                ViewParent parent = fromFrame.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(fromFrame);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView = fromFrame.getWebView();
            if (webView == null) {
                fromFrame.removeWeb(null);
                fromFrame = null;
            }
        } else {
            webView = null;
        }
        boolean fadeTab;
        if (fromFrame != null && webView != null) {
            nestFrame = fromFrame;
            nestView = webView;
            if (isFade) {
                fadeTab = true;
            } else {
                isPaused = false;
                fadeTab = false;
            }
        } else {
            WebNestView extraView = extraWebView;
            // A waiting extraWebView becomes the new page view. backPending is set so that it is
            // loaded with loadUrl(url, true) below instead of a fresh load with a referrer.
            if (extraView != null) {
                ViewGroup layout = this.brightLayout2;
                if (layout != null) {
                    layout.removeView(extraView);
                }
                nestView = extraWebView;
                extraWebView = null;
                backPending = true;
                nestView.setVisibility(View.VISIBLE);
            } else {
                nestView = new WebNestView(this);
            }
            //프레임 생성
            nestView.setDeskMode(isDesk);
            nestView.setThemeColor(darkColor, lightColor);
            nestFrame = new WebNestFrame(appContext);
            nestFrame.applyDarkColor("file:///android_asset/shortcut.html".equals(url));
            addPageView(nestFrame, nestView, 0);
            fadeTab = false;
        }
        // A leftover extraWebView can only remain here when an existing frame was reused above.
        if (extraWebView != null) {
            destroyExtraWebView();
        }

        //웹뷰 설정
        WebNestFrame frame = nestFrame;
        frame.setLayoutParams(createWebLayoutParams(frame));
        nestFrame.setFadeNeed(isFade);
        updateScrollBarPosition();
        setupWebView(nestFrame, nestView, 0);
        WebTabAdapter.WebTabItem backItem = nestFrame.getBackItem();
        // A frame with a back item keeps that item's tab index. Otherwise a new index is chosen.
        tabIndex = insertTab(backItem != null ? backItem.itemIndex : getNextTabIndex(isNew), url, nestFrame, isNew);
        trimTabs();
        updateNestFrames();
        if (fromFrame == null && !backPending) {
            // A reload clears the page state, so the new load starts without the old URL, host,
            // fallback or filter setting.
            if (isReload) {
                this.currentUrl3 = null;
                darkMode = false;
                pageHost = null;
                fallbackUrl = null;
                filterOff = false;
            }
            // The previous page URL is kept as fallbackUrl and sent as the referrer of the new
            // load. After a reload it is null.
            String pageUrl = this.currentUrl3;
            String viewUrl = nestView.getLoadUrl(url, false);
            loadUrl(viewUrl, false);
            fallbackUrl = pageUrl;
            nestView.loadWithRef(viewUrl, pageUrl);
        } else {
            loadUrl(url, true);
        }
        if (fadeTab) {
            nestFrame.setFadeAnim(darkMode);
        }
        updateBarIcons();
        refreshTabBar(1, true);
        historyNavPending = false;
        if (backPending) {
            if (externalLaunching) {
                refreshNestFrame();
            }
            if (MainUtil.isYoutubeUrl(this.currentUrl3)) {
                // Runs only when the view came from extraWebView and the page is a YouTube URL.
                // The script sets the viewport to device width with minimum-scale 0.1. It adds the
                // theme detection call only when themes are on and tabIndex is not -1.
                new Thread() {
                    @Override
                    public final void run() {
                        WebViewActivity activity = WebViewActivity.this;
                        if (activity.videoFrame == null) {
                            int index = activity.tabIndex;
                            StringBuilder builder = TextBuilder.create("var evp=document.querySelector(\"meta[name=viewport]\");if(evp){evp.setAttribute('content','width=device-width,minimum-scale=0.1');}");
                            if (PrefZone.useTheme && index != -1) {
                                builder.append("android.onThemeDet('");
                                builder.append(index);
                                builder.append("','ytb');");
                            }
                            MainUtil.runScript(WebViewActivity.this.nestView, builder.toString(), true);
                        }
                    }
                }.start();
            }
        }
        // externalLaunching applies to one frame creation only.
        externalLaunching = false;
        // Returns true only when a fade was requested but was not played as a tab fade.
        return needFade && !fadeTab;
    }

    /**
     * Mirrors getDarkThemeColor for the light color. A view using its default color returns
     * barHeight3.
     */
    public final int getLightThemeColor() {
        if (!PrefZone.useTheme) {
            return 0;
        }
        if (darkMode) {
            return 0;
        }
        WebNestView view = nestView;
        if (view == null) {
            return 0;
        }
        if (view.useDefColor) {
            return barHeight3;
        }
        return view.getThemeLight();
    }

    public final void closeSetGesture() {
        Dialog dialog = gestureDialog;
        if (dialog != null && dialog.isShowing()) {
            gestureDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        gestureDialog = null;
    }

    /**
     * Without a view nothing counts as busy, whatever the other flags say.
     */
    public final boolean isBusy() {
        //동작 방해 요소
        WebNestView view = nestView;
        if (view == null) {
            return false;
        }
        return fixedBar || barHidden || view.isInAction() || quickEdit != null || videoFrame != null || pipBuilder != null;
    }

    public final void addAddrView() {
        if (addrView2 != null && webCoord != null) {
            // 주소창 세팅
            int last = this.barPosition;
            MyBarView bottomBar = this.barView2;
            if (bottomBar != null && bottomBar.showAddr) {
                this.barPosition = 2;
            } else {
                MyBarView topBar = this.topBarView;
                if (topBar != null && topBar.showAddr) {
                    this.barPosition = 1;
                } else if (MainUtil.isBarBottom()) {
                    this.barPosition = 2;
                } else {
                    this.barPosition = 1;
                }
            }
            int barHeight;
            int barGravity;
            if (isAddrBarTop()) {
                barHeight = PrefPdf.topBarHeight;
                barGravity = Gravity.TOP;
            } else {
                barHeight = PrefPdf.bottomBarHeight;
                barGravity = Gravity.BOTTOM;
            }
            // Heights below minBarHeight are raised to it.
            int minHeight = MainApp.minBarHeight;
            if (barHeight < minHeight) {
                barHeight = minHeight;
            }
            // barPosition 0 means the view was never placed, so the first call adds it. Later
            // calls only update height and gravity, and they request a layout only when one of
            // them changed.
            if (last == 0) {
                CoordinatorLayout.LayoutParams coordParams =
                        new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
                coordParams.height = barHeight;
                coordParams.gravity = barGravity;
                webCoord.addView(addrView2, coordParams);
                return;
            }
            CoordinatorLayout.LayoutParams coordParams =
                    (CoordinatorLayout.LayoutParams) addrView2.getLayoutParams();
            if (coordParams == null) {
                return;
            }
            if (coordParams.height != barHeight || coordParams.gravity != barGravity) {
                coordParams.height = barHeight;
                coordParams.gravity = barGravity;
                addrView2.requestLayout();
            }
        }
    }
}
