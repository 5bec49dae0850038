/*
 * Holds the browser's theme, home page, privacy, content, search, system-bar, toolbar, action,
 * keyboard and tab settings as public static fields read directly by the rest of the app. In this
 * class, loadPrefs is the only code that fills them: it takes the shared store from getInstance
 * and copies each stored value, or its default, into the matching field. Several store keys differ
 * from their field names, such as mThemeUi for uiTheme, mExitDelete for exitClear and mSugEng for
 * sugEngine, so searching by field name misses the key. PrefSet type 14 writes into this store
 * without touching the fields.
 */
package com.mycompany.app.pref;

import android.content.Context;

/**
 * Browser settings held in static fields backed by the "PrefWeb" store.
 */
public class PrefWeb extends PrefCore {
    /**
     * Set only inside getInstance. Read it through getInstance so that an unloaded instance gets
     * loaded first.
     */
    public static PrefWeb instance;

    // Themes: 0 light, 1 dark, 2 system
    public static int uiTheme;
    public static int webTheme;
    public static boolean darkWeb;
    public static boolean darkSecret;
    public static boolean darkProgress;
    public static boolean useBackImage;
    public static boolean quickColor;

    // Home page: 0 homeUrl, 2 a blank page, 3 the shortcut page
    public static int homeType;
    public static String homeUrl;
    public static int startMode;

    // Privacy: bit flags of data to clear on exit and at once, with 62 for all
    public static int exitClear;
    public static int mDataDelete;
    public static boolean exitNoti;

    // History kept for this many days: 0 none, -1 for ever
    public static int mHistoryTime;

    // Content
    public static boolean adsBlock;
    public static int mBlockType;
    public static int blockFlags;
    public static boolean enableJs;
    public static int popupBlock;
    public static int popupMode;
    public static boolean mCookieAllow;
    public static boolean mCookieThird;
    public static boolean mLoadImage;
    public static int mTextZoom;
    public static boolean mUseFont;
    public static boolean deskMode;
    public static int webMode;
    public static boolean useUserScript;
    public static boolean useFilter;
    public static boolean pageEvents;
    public static boolean mCheckScript;
    public static boolean checkMobile;
    public static boolean mVideoDetect;
    public static boolean mShowMedia;
    public static boolean mPipYoutube;
    public static boolean pipGuide;
    public static boolean mBookmarkOn;
    public static boolean autoSaveEnabled;
    public static boolean ignoreFrameRestore;
    public static int viewSetting;
    public static int viewSettingExtra;
    public static int mTabSetting;
    public static boolean v;
    public static boolean w;
    public static boolean L;

    // Search: a negative engine is replaced on first start
    public static int sugEngine;
    public static int suggestType;
    public static int quickSearchType;
    public static int mSearchFlags;
    public static int autoMode;
    public static int autoFlags;
    public static boolean autoFocus;

    // System bars
    public static boolean mHideStatus;
    public static boolean mHideNavi;
    public static boolean showStatus;
    public static boolean showNavi;
    public static boolean statusOverlay;
    public static boolean useStatusMargin;
    public static boolean useNavMargin;
    public static boolean pauseLayout;
    public static boolean lockOrientation;

    // Address and tab bars
    public static boolean bottomBar;
    public static int barMode;
    public static boolean barOverlay;
    public static boolean barInvisible;
    public static boolean fixTopBar;
    public static boolean fixBotBar;
    public static boolean mHideTopBar;
    public static boolean mHideBotBar;
    public static boolean mNavBarFix;
    public static int mTabBar;
    public static int tabBarPos;
    public static int bottomTab;
    public static boolean mTabExtra;
    public static boolean showCount;
    public static int countMode;

    // Bar and swipe actions: 0 is none
    public static int barLeftAction;
    public static int barRightAction;
    public static int swipeUpAction;
    public static int swipeDownAction;
    public static boolean multiSwipe;

    // Keyboard
    public static int keyOption;
    public static boolean keyFixed;
    public static boolean keyHideMargin;

    // Tabs
    public static boolean undoClose;
    public static boolean keepClosedTab;
    public static boolean mQuickBack;

    public PrefWeb(Context context) {
        super(context, "PrefWeb");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefWeb getInstance(Context context, boolean force) {
        // The outer null check avoids the lock on most calls. The inner one, under the lock, keeps
        // racing threads from building two instances.
        if (instance == null) {
            synchronized (PrefWeb.class) {
                if (instance == null) {
                    instance = new PrefWeb(context);
                    // The constructing call drops force, so reload only ever runs on an instance
                    // that already existed.
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefWeb.class) {
                // The same store name given to the constructor is passed again, so both paths read
                // the "PrefWeb" store.
                instance.load(context, "PrefWeb");
            }
        }
        if (force) {
            instance.reload();
        }
        return instance;
    }

    /**
     * A null context leaves all fields at their current values.
     */
    public static void loadPrefs(Context context, boolean force) {
        // Returning before getInstance means a null context never creates the instance either.
        if (context == null) {
            return;
        }
        PrefWeb pref = getInstance(context, force);
        // Both theme keys put the suffix after the word Theme, and both default to 0, light under
        // the field comment's numbering.
        uiTheme = pref.getInt("mThemeUi", 0);
        webTheme = pref.getInt("mThemeWeb", 0);
        darkWeb = pref.getBoolean("mDarkWeb", false);
        darkSecret = pref.getBoolean("mDarkSecret", false);
        darkProgress = pref.getBoolean("mDarkProgress", false);
        useBackImage = pref.getBoolean("mUseBackImage", false);
        quickColor = pref.getBoolean("mQuickColor", false);
        // A fresh store gives homeType 3, the shortcut page, together with a null homeUrl read
        // from the key mHomePage3.
        homeType = pref.getInt("mHomeType", 3);
        homeUrl = pref.getString("mHomePage3", null);
        startMode = pref.getInt("mStartMode", 0);
        // exitClear comes from the key mExitDelete. It and mDataDelete both start at 0, with no
        // bit set. The value 62 for all sets the bits 2, 4, 8, 16 and 32 (2+4+8+16+32 = 62), so
        // bit 1 is never part of it.
        exitClear = pref.getInt("mExitDelete", 0);
        mDataDelete = pref.getInt("mDataDelete", 0);
        exitNoti = pref.getBoolean("mExitNoti", false);
        // A missing key reads -1, which the field comment calls keeping history for ever, so a
        // fresh store starts with that setting rather than with 0.
        mHistoryTime = pref.getInt("mHistoryTime", -1);
        // adsBlock, enableJs, mCookieAllow and mLoadImage default to true. Nearly every other
        // boolean in the content group defaults to false, so a fresh store starts with blocking on
        // and scripts, cookies and images allowed.
        adsBlock = pref.getBoolean("mAdsBlock", true);
        mBlockType = pref.getInt("mBlockType", 0);
        blockFlags = pref.getInt("mBlockFlags", 0);
        enableJs = pref.getBoolean("mEnableJs", true);
        popupBlock = pref.getInt("mPopupBlock", 0);
        popupMode = pref.getInt("mPopupMode", 0);
        mCookieAllow = pref.getBoolean("mCookieAllow", true);
        mCookieThird = pref.getBoolean("mCookieThird", false);
        mLoadImage = pref.getBoolean("mLoadImage", true);
        // This mTextZoom key lives in the PrefWeb store. PrefZone reads a key of the same name
        // into its own textZoom from the PrefZone store, and each defaults to 100 on its own.
        mTextZoom = pref.getInt("mTextZoom", 100);
        mUseFont = pref.getBoolean("mUseFont", false);
        deskMode = pref.getBoolean("mDeskMode", false);
        webMode = pref.getInt("mWebMode", 0);
        useUserScript = pref.getBoolean("mUseUserScript", false);
        useFilter = pref.getBoolean("mUseFilter", false);
        pageEvents = pref.getBoolean("mPageEvents", false);
        mCheckScript = pref.getBoolean("mCheckScript", false);
        checkMobile = pref.getBoolean("mCheckMobile", false);
        mVideoDetect = pref.getBoolean("mVideoDetect", false);
        mShowMedia = pref.getBoolean("mShowMedia", false);
        mPipYoutube = pref.getBoolean("mPipYoutube", false);
        pipGuide = pref.getBoolean("mPipGuide", false);
        mBookmarkOn = pref.getBoolean("mBookmarkOn", false);
        autoSaveEnabled = pref.getBoolean("mAutoSaveEnabled", false);
        ignoreFrameRestore = pref.getBoolean("mIgnoreFrameRestore", false);
        viewSetting = pref.getInt("mViewSetting", 0);
        viewSettingExtra = pref.getInt("mViewSettingExtra", 0);
        mTabSetting = pref.getInt("mTabSetting", 0);
        v = pref.getBoolean("mV", false);
        w = pref.getBoolean("mW", false);
        L = pref.getBoolean("mL", false);
        // With no stored value this reads -1. Per the field comment, that negative engine is what
        // gets replaced on first start, which separates a fresh store from a chosen engine.
        sugEngine = pref.getInt("mSugEng", -1);
        suggestType = pref.getInt("mSuggestType", 0);
        quickSearchType = pref.getInt("mQuickSearchType", 0);
        mSearchFlags = pref.getInt("mSearchFlags", 0);
        autoMode = pref.getInt("mAutoMode", 0);
        // Address suggestions from quick access (2), bookmarks (4) and history (8)
        autoFlags = pref.getInt("mAutoFlags", 14);
        autoFocus = pref.getBoolean("mAutoFocus", false);
        mHideStatus = pref.getBoolean("mHideStatus", false);
        mHideNavi = pref.getBoolean("mHideNavi", false);
        // showStatus and showNavi default to true, while the matching hide flags mHideStatus and
        // mHideNavi default to false.
        showStatus = pref.getBoolean("mShowStatus", true);
        showNavi = pref.getBoolean("mShowNavi", true);
        statusOverlay = pref.getBoolean("mStatusOverlay", false);
        useStatusMargin = pref.getBoolean("mUseStatusMargin", false);
        useNavMargin = pref.getBoolean("mUseNavMargin", false);
        pauseLayout = pref.getBoolean("mPauseLayout", false);
        lockOrientation = pref.getBoolean("mLockOrientation", false);
        bottomBar = pref.getBoolean("mBottomBar", false);
        barMode = pref.getInt("mBarMode", 0);
        barOverlay = pref.getBoolean("mBarOverlay", false);
        barInvisible = pref.getBoolean("mBarInvisible", false);
        fixTopBar = pref.getBoolean("mFixTopBar", false);
        fixBotBar = pref.getBoolean("mFixBotBar", false);
        mHideTopBar = pref.getBoolean("mHideTopBar", false);
        mHideBotBar = pref.getBoolean("mHideBotBar", false);
        mNavBarFix = pref.getBoolean("mNavBarFix", false);
        // In the bar group, mTabBar and tabBarPos are the only int settings with non-zero defaults
        // (1 and 4). Writing 0 to them therefore does not restore a fresh store's state.
        mTabBar = pref.getInt("mTabBar", 1);
        tabBarPos = pref.getInt("mTabBarPos", 4);
        bottomTab = pref.getInt("mBottomTab", 0);
        mTabExtra = pref.getBoolean("mTabExtra", false);
        showCount = pref.getBoolean("mShowCount", false);
        countMode = pref.getInt("mCountMode", 0);
        // All four actions read 0 on a fresh store, so every bar button and swipe action starts as
        // none.
        barLeftAction = pref.getInt("mBarLeftAction", 0);
        barRightAction = pref.getInt("mBarRightAction", 0);
        swipeUpAction = pref.getInt("mSwipeUpAction", 0);
        swipeDownAction = pref.getInt("mSwipeDownAction", 0);
        multiSwipe = pref.getBoolean("mMultiSwipe", false);
        keyOption = pref.getInt("mKeyOption", 0);
        keyFixed = pref.getBoolean("mKeyFixed", false);
        keyHideMargin = pref.getBoolean("mKeyHideMargin", false);
        // The tab flags all default to false. This is the last read, so a new key in this class
        // needs a field, a read here and, to be written from elsewhere, a PrefSet type 14 call.
        undoClose = pref.getBoolean("mUndoClose", false);
        keepClosedTab = pref.getBoolean("mKeepClosedTab", false);
        mQuickBack = pref.getBoolean("mQuickBack", false);
    }
}
