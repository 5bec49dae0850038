package com.mycompany.app.web;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.BitmapUtil;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyWebCoord;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Hosts the web page, its bars and address view, and the first-run intro overlay. Its setup work
 * finishes on three independent paths that meet through tabLock.
 */
public class WebViewActivity extends MainActivity {
    public static final int BASE_VALUE = MainApp.BASE_VALUE;
    public View barView;
    public CastContext castContext;
    public View introPageTwo;
    public DialogAdNative adNativeDialog;
    public View contentView;
    public View anchorView;
    public boolean isPageLoaded;
    public boolean isPageFinished;
    public boolean isGestureFlagA;
    public boolean isFromTabClose;
    public WebNestView nestView;
    public WebEmgDialog emgDialog;
    public boolean isMulti;
    public WebHmgDialog hmgDialog;
    public boolean isBlockedAd;
    public MySwipeRefreshLayout swipeLayout;
    public MyDialogBottom bottomDialog;
    public boolean isStarted;
    public int tabIndex;
    public boolean isVisible;
    public boolean lastFullPip;
    public boolean lastMultiAuto;
    public int lastScroll;
    public DialogSeekWebText seekTextDialog;
    public boolean isPrimaryTab;
    public boolean isTabReady;
    public boolean isFullScreen;
    public boolean appBarFlag;
    public boolean isNavBarDark;
    public MyAddrView addrView;
    public DialogSetGesture gestureDialog;
    public int lastOrient;
    public WebReadTask readTask;
    public boolean isCopyUrl;
    public ItemTouchHelper touchHelper;
    public boolean isEditMode;
    public DialogWebView webViewDialog;
    public KeyHelper keyHelper;
    public boolean isEditFocus;
    public MyBrightRelative brightLayout2;
    public boolean isFirstLoad;
    public MyWebCoord webCoord;
    public DialogBlockImage blockImageDialog;
    public AppBarLayout appBar;
    public boolean isDragging;
    public String lastTitle;
    public Uri fileUri;
    public MyDialogBottom optionDialog;
    public String currentUrl;
    public MyBarFrame topBarFrame;
    public JsResult jsResult;
    public int appBarOffset;
    public MyBarFrame bottomBarFrame;
    public boolean isDownloadNeed;
    public MyBehaviorTop behaviorTop;
    public WebVideoFrame videoFrame;
    public JsPromptResult jsPromptResult;
    public boolean isPaused;
    public MyBehaviorBot botBehavior;
    public MyBarView barView2;
    public Handler handler2;
    public boolean hasZoomChanged;
    public int serviceId2;
    public boolean isOnlyTab;
    public boolean hasZoomReset;
    public Context appContext;
    public MyIconView iconView;
    public boolean isScrolling;
    public PopupMenu popUpMenu3;
    public boolean isBlankPage;
    public boolean deviceCheck;
    public boolean isContentFile;
    public boolean backPressed;
    public MyFadeRelative fadeLayout;
    public ViewPager viewPager;
    public DialogMenuList menuListDialog;
    public MyButtonImage backButton2;
    public MyButtonImage backButton3;
    public boolean isHomeUp;
    public TextView titleView;
    /**
     * Guards isTabReady, isPrimaryTab and appBarFlag. Each setup path sets its own flag under this
     * lock and then checks the other two, so only the last of the three to finish calls
     * dismissAddrView, and it does so exactly once.
     */
    public final Object tabLock = new Object();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before anything else so tab data is treated as not yet loaded for this activity.
        DbBookTab.isLoaded = false;
        appContext = getApplicationContext();

        if (MainConst.USE_START) {
            int startType = getIntent().getIntExtra("EXTRA_START", 0);
            // Any non-zero start type needs the app state initialised before it is used below.
            if (startType != 0) {
                MainApp.initApp(appContext, getResources());
            }
            if (startType == 3) {
                // Types 3 and 4 return before setContentView, so the rest of onCreate never runs.
                // isPaused is set first so later lifecycle code sees the activity as inactive.
                isPaused = true;
                clearOnExit();
                return;
            } else if (startType == 4) {
                isPaused = true;
                MainUtil.finishActivity(this);
                return;
            } else if (startType == 1) {
                isDownloadNeed = true;
                MainUtil.showToast(appContext, PrefSync.secretMode
                        ? R.string.secret_mode : R.string.normal_mode);
            } else if (startType == 2) {
                isDownloadNeed = true;
            }
            // When the secret state is kept, the stored flag follows the app's current mode and is
            // saved only if it differs.
            if (PrefSync.keepSecret && PrefSync.secretMode != MainApp.isSecretMode) {
                PrefSync.secretMode = MainApp.isSecretMode;
                PrefSync.save(appContext, false);
            }
        }
        handler2 = new Handler(Looper.getMainLooper());
        deviceCheck = MainUtil.checkDevice(appContext);
        backPressed = true;
        isHomeUp = true;
        // A negative value means no suggestion engine was chosen yet. It is resolved once and
        // persisted, so later launches skip this branch.
        if (PrefWeb.sugEngine < 0) {
            if (MainUtil.checkService(serviceId2)) {
                PrefWeb.sugEngine = 1;
            } else {
                PrefWeb.sugEngine = 2;
            }
            PrefSet.putInt(appContext, 14, "mSugEng", PrefWeb.sugEngine);
        }
        if (PrefTts.autoStart) {
            // With the start feature on, the service is not prepared while the app is in secret
            // mode.
            if (!MainConst.USE_START || !MainApp.isSecretMode) {
                MainApp app = MainApp.getApp(getApplicationContext());
                if (app != null) {
                    app.prepareService();
                }
            }
        }
        launchForRequest(null, 32);
        launchForRequest(null, 0);
        launchForRequest(null, 1);
        launchForRequest(null, 3);
        launchForRequest(null, 8);
        launchForRequest(null, 9);
        launchForRequest(null, 12);
        launchForRequest(null, 10);
        launchForRequest(null, 11);
        launchForRequest(null, 15);
        launchForRequest(null, 16);
        launchForRequest(null, 17);
        launchForRequest(null, 31);
        launchForRequest(null, 18);
        launchForRequest(null, 7);
        launchForRequest(null, 2);
        launchForRequest(null, 33);
        launchForRequest(null, 34);
        launchForRequest(null, 36);
        launchForRequest(null, 37);
        setContentView(R.layout.web_view_layout);
        MainApp.setResources(getResources());
        if (PrefSync.showIntro) {
            MainUtil.setIntroScreen(this, 1);
            MainUtil.initContext(appContext);
        } else {
            MainUtil.setNormalScreen(this);
        }
        if (PrefPdf.webDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (PrefSync.secretMode) {
            tabIndex = PrefSync.secretIndex;
        } else {
            tabIndex = PrefSync.normalIndex;
        }
        Uri intentData = getIntent().getData();
        if (intentData != null) {
            currentUrl = intentData.toString();
            // Only content-scheme file URIs that are not HTML are flagged as content files. An
            // HTML document opened this way is loaded like any other URL.
            if (MainUri.isFileType(currentUrl) && "content".equals(getIntent().getScheme()) &&
                    !"text/html".equals(getIntent().getType())) {
                isContentFile = true;
            }
        } else {
            currentUrl = getIntent().getStringExtra("EXTRA_PATH");
            // This marker value is not a real URL. It is cleared here so the home-page logic below
            // runs, with isOnlyTab set.
            if ("short_new_tab".equals(currentUrl)) {
                currentUrl = null;
                isOnlyTab = true;
            }
        }
        // Covers both null and "". With no URL to open, the home type decides the first page: 3
        // gives the shortcut page, 2 gives a blank page, and 0 gives the fixed home URL. Any other
        // value leaves currentUrl empty and takes lastFullPip from the secret preference.
        if (TextUtils.isEmpty(currentUrl)) {
            isFirstLoad = true;
            isBlankPage = PrefTts.showKeypad;
            if (PrefWeb.homeType == 3) {
                currentUrl = "file:///android_asset/shortcut.html";
                lastFullPip = true;
            } else if (PrefWeb.homeType == 2) {
                currentUrl = "about:blank";
                lastFullPip = false;
            } else if (PrefWeb.homeType == 0) {
                currentUrl = MainUtil.fixHomeUrl(PrefWeb.homeUrl);
                lastFullPip = "file:///android_asset/shortcut.html".equals(currentUrl);
            } else {
                lastFullPip = PrefSecret.homeShortcut;
            }
            // A bare new tab never starts in the shortcut-page state, whatever the home type says.
            if (isOnlyTab) {
                lastFullPip = false;
            }
        } else {
            if (PrefTts.showKeypad) {
                isBlankPage = getIntent().getBooleanExtra("EXTRA_KEYPAD", false);
            }
            isMulti = getIntent().getBooleanExtra("EXTRA_EXT", false);
            lastFullPip = "file:///android_asset/shortcut.html".equals(currentUrl);
        }
        // Only bit value 2 decides this. 62 also has that bit set, so a flags value of 62 turns on
        // ad blocking like any other value with bit 2.
        if (PrefWeb.blockFlags == 62 || (PrefWeb.blockFlags & 2) == 2) {
            isBlockedAd = true;
        }
        isFullScreen = true;
        isNavBarDark = true;
        hasZoomChanged = true;
        hasZoomReset = false;
        // Resource loading, database seeding and tab reloading run off the main thread. Their
        // results reach the UI only through the handler post at the end.
        new Thread() {
            @Override
            public void run() {
                MainApp.loadResources(appContext, getResources());
                MainUtil.initContext(appContext);
                MainUtil.initStatic();
                if (PrefSecret.initQuick) {
                    // The flag is cleared and saved before seeding. Seeding therefore runs at most
                    // once, even if an insert below fails.
                    PrefSecret.initQuick = false;
                    PrefSet.putBoolean(appContext, 9, "mInitQuick",
                            false);
                    // Seed the default quick-access entries on first run
                    Context context = appContext;
                    if (context != null) {
                        String[] paths = {"https://www.google.com/", "https://m.youtube.com/", "https://m.facebook.com/",
                                "https://www.instagram.com/", "https://mobile.twitter.com/"};
                        String[] titles = {"Google", "YouTube", "Facebook", "Instagram", "Twitter"};
                        int[] icons = {R.drawable.outline_search_google,
                                R.drawable.outline_search_youtube,
                                R.drawable.ic_facebook,
                                R.drawable.ic_instagram,
                                R.drawable.ic_twitter};
                        for (int i = 0; i < 5; i++) {
                            String path = paths[i];
                            // Entries whose path already exists are skipped, so a rerun never
                            // duplicates them. _order follows the array index from 0 to 4.
                            if (!DbBookQuick.hasPath(context, path)) {
                                ContentValues values = new ContentValues();
                                values.put("_path", path);
                                values.put("_title", titles[i]);
                                values.put("_order", Integer.valueOf(i));
                                values.put("_secret", Integer.valueOf(0));
                                Bitmap bitmap = BitmapUtil.decodeResource(context.getResources(), icons[i]);
                                // A decodable icon is stored as PNG bytes. Otherwise no icon is
                                // stored and _rsv4 is set instead.
                                if (MainUtil.isValidBitmap(bitmap)) {
                                    try {
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        values.put("_icon", stream.toByteArray());
                                        stream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    values.put("_rsv4", Integer.valueOf(-65536));
                                }
                                DbUtil.insert(DbBookQuick.getInstance(context).getWritableDatabase(),
                                        "DbBookQuick_table", values);
                            }
                        }
                    }
                }
                reloadTabs(isDownloadNeed);
                // currentUrl is compared as it stands after reloadTabs. A change in shortcut-page
                // state since onCreate is recorded in lastMultiAuto.
                if (!isOnlyTab) {
                    boolean fullPip = "file:///android_asset/shortcut.html".equals(currentUrl);
                    if (lastFullPip != fullPip) {
                        lastFullPip = fullPip;
                        lastMultiAuto = true;
                    }
                }
                isCopyUrl = MainUtil.checkUrl(currentUrl);
                Handler handler = handler2;
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Continues only when the bars and the address view are ready too
                        synchronized (tabLock) {
                            // This is the tab-loading path's flag. If handler2 was null the thread
                            // returned before posting, so this flag never becomes true and none of
                            // the three paths dismisses the address view.
                            isTabReady = true;
                            if (!isPrimaryTab || !appBarFlag) {
                                return;
                            }
                        }
                        dismissAddrView(WebViewActivity.this);
                    }
                });
            }
        }.start();
        if (PrefMain.useCast) {
            try {
                // getSharedInstance can throw, for example when Play services are unavailable. The
                // exception is swallowed and castContext stays null, so users of it must check for
                // null.
                castContext = CastContext.getSharedInstance(appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Views are looked up and wired only once. A non-null brightLayout2 means this setup
        // already ran.
        if (brightLayout2 == null) {
            brightLayout2 = findViewById(R.id.body_layout);
            webCoord = findViewById(R.id.main_layout);
            appBar = findViewById(R.id.appbar_view);
            topBarFrame = findViewById(R.id.top_view);
            bottomBarFrame = findViewById(R.id.bot_view);
            initMainScreenOn(webCoord);
            readScreenOffTimeout();
            appBar.setBackground(null);
            updateTopBar(false);
            topBarFrame.setIsTop(true);
            updateBarColor(0);
            if (PrefTts.padTop != 0 || PrefTts.padBot != 0) {
                setFrameMargins(MainUtil.checkFrame(appContext));
            }
            if (PrefTts.handMode) {
                RelativeLayout.LayoutParams moveParams = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
                if (moveParams != null) {
                    // In one-hand mode the web area is pushed down by the value from
                    // getBrightLevel.
                    moveParams.topMargin = getBrightLevel();
                }
                initBodyListener();
                showOneHandNoti();
            }
            // Both bar behaviours must be attached before syncBehaviorState, or there is nothing
            // for it to sync.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) topBarFrame.getLayoutParams();
            if (params != null) {
                behaviorTop = new MyBehaviorTop(appContext, null);
                params.setBehavior(behaviorTop);
            }
            params = (CoordinatorLayout.LayoutParams) bottomBarFrame.getLayoutParams();
            if (params != null) {
                botBehavior = new MyBehaviorBot(appContext, null);
                params.setBehavior(botBehavior);
            }
            syncBehaviorState();
            webCoord.setTouchListener(new MyWebCoord.TouchListener() {
                @Override
                public void onDown() {
                }

                @Override
                public void onUp() {
                }
            });

            appBarOffset = 0;
            appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // AppBarLayout reports 0 when fully expanded and negative values as it
                    // collapses, down to minus its scroll range.
                    appBarOffset = verticalOffset;
                }
            });
            int height = MainUtil.getScreenHeight(this);
            showBarView(null, null, 0, 0, height);
            showMyBarView(null, null, 0, 0, height);
        }

        webCoord.post(new Runnable() {
            @Override
            public void run() {
                updateSystemBars(PrefWeb.mHideStatus, PrefWeb.mHideNavi, false);
                synchronized (tabLock) {
                    // This is the layout path's flag. It runs after the first layout pass, once
                    // the system bars have been updated.
                    isPrimaryTab = true;
                    if (!isTabReady || !appBarFlag) {
                        return;
                    }
                }
                dismissAddrView(WebViewActivity.this);
            }
        });
        new AsyncLayoutInflater(appContext).inflate(R.layout.web_view_edit, webCoord,
        new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void a(View view) {
                if (view != null) {
                    addrView = (MyAddrView) view;
                }
                @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
                final Object context = tabLock;
                synchronized (context) {
                    // This is the inflation path's flag. It is set even when the inflated view is
                    // null, and then addrView keeps whatever value it had.
                    appBarFlag = true;
                    if (!isPrimaryTab || !isTabReady) {
                        return;
                    }
                }
                dismissAddrView(WebViewActivity.this);
            }
        });
        // The intro overlay is built only when it is enabled, not already built, and the body
        // layout was found.
        if (!PrefSync.showIntro) {
            return;
        }
        if (fadeLayout != null) {
            return;
        }
        if (brightLayout2 == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(appContext);
        fadeLayout = (MyFadeRelative) inflater.inflate(R.layout.main_splash_layout, brightLayout2, false);
        viewPager = fadeLayout.findViewById(R.id.page_view);
        backButton2 = fadeLayout.findViewById(R.id.icon_prev);
        backButton3 = fadeLayout.findViewById(R.id.icon_next);
        titleView = fadeLayout.findViewById(R.id.text_view);
        barView = fadeLayout.findViewById(R.id.pos_view_1);
        introPageTwo = fadeLayout.findViewById(R.id.pos_view_2);
        contentView = fadeLayout.findViewById(R.id.pos_view_3);
        anchorView = fadeLayout.findViewById(R.id.pos_view_4);
        backButton2.setMaxAlpha(0.5F);
        backButton3.setMaxAlpha(0.5F);
        View blankView = fadeLayout.findViewById(R.id.blank_view);
        TextView noticeView = fadeLayout.findViewById(R.id.splash_notice);
        MyButtonText applyButton = fadeLayout.findViewById(R.id.splash_apply);
        int height = MainUtil.getScreenHeight(this);
        // The blank area takes 80% of the screen height left after padding on both sides. For
        // example, a height of 2000 with padSize 40 gives round(1920 × 0.8) = 1536.
        height = Math.round((height - MainApp.padSize - MainApp.padSize) * 0.8f);
        ViewGroup.LayoutParams params = blankView.getLayoutParams();
        params.height = height;
        blankView.requestLayout();
        String toS = getString(R.string.notice_tos);
        String toP = getString(R.string.notice_privacy);
        // Locale.US keeps formatting independent of the device locale. The two link texts are
        // placed into the notice template.
        String TEXT_NOTICE = String.format(Locale.US, getString(R.string.notice), toS, toP);
        int totalLen = TEXT_NOTICE.length();
        int toSNormal = TEXT_NOTICE.indexOf(toS);
        // If a link text is not found, its span starts at 0 and the end is clamped to the text
        // length. Every span therefore stays in range. For example, a missing 10-character toS
        // over a 6-character notice gives the span 0 to 6.
        if (toSNormal < 0) {
            toSNormal = 0;
        }
        int toSSecret = toSNormal + toS.length();
        if (toSSecret > totalLen) {
            toSSecret = totalLen;
        }
        int toPNormal = TEXT_NOTICE.indexOf(toP);
        if (toPNormal < 0) {
            toPNormal = 0;
        }
        int toPSecret = toPNormal + toP.length();
        if (toPSecret > totalLen) {
            toPSecret = totalLen;
        }
        ClickableSpan toSSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        ClickableSpan toPSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        SpannableStringBuilder nSpannable = new SpannableStringBuilder(TEXT_NOTICE);
        nSpannable.setSpan(toSSpan, toSNormal, toSSecret, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nSpannable.setSpan(toPSpan, toPNormal, toPSecret, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeView.setText(nSpannable);
        noticeView.setLinksClickable(true);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        noticeView.setMovementMethod(LinkMovementMethod.getInstance());
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fadeLayout.dismiss();
            }
        });
        // Swallows clicks so they do not reach the page below the intro
        fadeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        fadeLayout.setListener(new MyFadeRelative.FadeListener() {
            @Override
            public boolean isInteract() {
                // Gestures are accepted only until a dismissal has started.
                return !fadeLayout.isDismissing();
            }

            @Override
            public void onConsume(int transX) {
            }

            @Override
            public void onRestore() {
                fadeLayout.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
        setIntroPage(0);
        viewPager.setAdapter(new ViewPagerAdapter(height));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (fadeLayout == null) {
                    return;
                }
                // fixedAlpha runs from 0 to 0.5 as the swipe offset goes from 0 to 1. For example,
                // an offset of 0.4 gives 0.2. Positions 2 and 3 hide the previous button, and
                // position 3 hides both buttons.
                float fixedAlpha = 0.5F * positionOffset;
                if (position == 0) {
                    backButton2.setAlpha(fixedAlpha);
                    backButton3.setAlpha(0.5F);
                } else if (position == 1) {
                    backButton2.setAlpha(0.5F);
                    backButton3.setAlpha(fixedAlpha);
                } else if (position == 2) {
                    backButton2.setAlpha(0.0f);
                    backButton3.setAlpha(0.5F);
                } else if (position == 3) {
                    backButton2.setAlpha(0.0f);
                    backButton3.setAlpha(0.0f);
                }
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fadeLayout == null) {
                    return;
                }
                // ViewPager clamps the index to the page range, so pressing at the first or last
                // page leaves the page unchanged.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        backButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fadeLayout == null) {
                    return;
                }
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        // Added last, so it is drawn above every other child of the body layout.
        brightLayout2.addView(fadeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No context menu is shown while a video frame is shown.
        if (videoFrame != null) {
            return;
        }
        Handler handler = handler2;
        if (handler == null) {
            return;
        }
        // Posting defers the hit test to after the current event. isFromTabClose is checked again
        // at that later point.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFromTabClose) {
                    return;
                }
                WebView webView = nestView;
                if (webView == null) {
                    return;
                }
                WebView.HitTestResult result = null;
                try {
                    // getHitTestResult may throw. Any exception leaves result null and the menu is
                    // dropped.
                    result = webView.getHitTestResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    return;
                }
                String url = null;
                String src = null;
                int type = result.getType();
                // Image hits fill src and link hits fill url. An image inside a link reports the
                // image source here, so url stays null until the href request below answers. Any
                // other hit type leaves both null.
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    isGestureFlagA = true;
                    src = result.getExtra();
                } else if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    isGestureFlagA = true;
                    url = result.getExtra();
                } else if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    isGestureFlagA = true;
                    src = result.getExtra();
                }
                Handler recursive = new AnchorHandler(WebViewActivity.this, url, src);
                Message message = recursive.obtainMessage();
                // WebView fills the message data with the focused node's url, title and src, then
                // sends it to AnchorHandler.
                nestView.requestFocusNodeHref(message);
            }
        });
    }
}
