package com.mycompany.app.pref;

import android.content.Context;

/**
 * Browser behaviour settings held in static fields backed by the "PrefZtwo" store: user agent,
 * search, news, tabs and pages, swipes, YouTube and quick access. save writes the user agent and
 * the address icon, saveSearch the search engine and saveNews the news settings.
 */
public class PrefZtwo extends PrefCore {
    public static PrefZtwo instance;

    // User agent type: 0 to 3 are built in, 100 and up are stored entries (100 + index), with
    // their text in agentText. mUserAgent2 keeps the web view's own agent, trimmed.
    public static int agentType;
    public static String agentText;
    public static String mUserAgent2;

    // Icon chosen from the address icon menu.
    public static int iconIndex;
    public static String iconTitle;
    public static int iconRes;

    // Search engine: built-in types, or 100 + index for a user entry with its path and item type.
    public static int mSearchType;
    public static String mSearchPath;
    public static int mSearchItemType;
    public static boolean autoComplete;
    public static boolean autoHistory;

    // News on the quick access page. Type 9 uses mNewsCode; topic 9 searches mNewsSearch.
    public static boolean mNewsOn;
    public static boolean mShowNews;
    public static boolean mNewsAuto;
    public static int mNewsType;
    public static String mNewsCode;
    public static String mNewsLang;
    public static int mNewsTopic;
    public static String mNewsSearch;

    // Guides, shown until the user dismisses them.
    public static boolean guideFail;
    public static boolean mGuideJava;

    // New-tab bits by source: 2 links to other sites, 4 typed input and search, 8 quick access,
    // 16 bookmarks, 32 history.
    public static int linkFlags;
    // Opens a different page or site in a new tab once the current page has content.
    public static boolean openNewTab;
    public static boolean linkSameTab;

    // Tabs and pages. A limit below 3 keeps every tab or page.
    public static boolean tabLoop;
    public static int tabLimit;
    public static boolean mAddPage;
    public static int I;
    public static boolean frameTabMode;
    public static boolean frameHistory;
    public static boolean frameBack;
    public static boolean forwardToNext;
    public static boolean keepEmptyState;
    public static boolean mTabSwipe;
    public static int mTabTop;

    // Swipe navigation and its sensitivity per swipe kind, 0 to 200.
    public static boolean swipeNavi;
    public static int swipeSens1;
    public static int swipeSens2;
    public static int swipeSens3;
    public static int swipeSens4;
    public static int swipeSensDefault;

    // YouTube pages.
    public static boolean mAutoUnmute;
    public static boolean ytAutoPlay;
    public static boolean ytBackPlay;
    public static boolean ytLoopPlay;
    public static int ytFlags;

    // Quick access. mQuickOpen 0 to 4 picks how an item opens; other values use the default.
    public static int mQuickOpen;
    public static boolean mQuickDown2;
    public static boolean gridMode;
    public static boolean quickNoAds;
    public static boolean quickPageScroll;

    // Page and bars.
    public static int webFitMode;
    public static boolean smoothScroll;
    public static boolean readTaskMode;
    public static boolean adsEnabled;
    public static int mBarMode;
    public static boolean mShowBar;
    public static boolean mFullMode;
    public static boolean mUseHome;
    public static String mHomePath;

    public PrefZtwo(Context context) {
        super(context, "PrefZtwo");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefZtwo getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefZtwo.class) {
                if (instance == null) {
                    instance = new PrefZtwo(context);
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefZtwo.class) {
                instance.load(context, "PrefZtwo");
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
        if (context == null) {
            return;
        }
        PrefZtwo pref = getInstance(context, force);
        agentType = pref.getInt("mAgentType", 0);
        agentText = pref.getString("mAgentText", null);
        mUserAgent2 = pref.getString("mUserAgent2", null);
        iconIndex = pref.getInt("mIconIndex", 0);
        iconTitle = pref.getString("mIconTitle", null);
        iconRes = pref.getInt("mIconRes", 0);
        mSearchType = pref.getInt("mSearchType", 0);
        mSearchPath = pref.getString("mSearchPath", null);
        mSearchItemType = pref.getInt("mSearchItemType", 0);
        autoComplete = pref.getBoolean("mAutoComplete", true);
        autoHistory = pref.getBoolean("mAutoHistory", false);
        mNewsOn = pref.getBoolean("mNewsOn", false);
        mShowNews = pref.getBoolean("mShowNews", false);
        mNewsAuto = pref.getBoolean("mNewsAuto", false);
        mNewsType = pref.getInt("mNewsType", 0);
        mNewsCode = pref.getString("mNewsCode", "");
        mNewsLang = pref.getString("mNewsLang", "");
        mNewsTopic = pref.getInt("mNewsTopic", 0);
        mNewsSearch = pref.getString("mNewsSearch", "");
        guideFail = pref.getBoolean("mGuideFail", true);
        mGuideJava = pref.getBoolean("mGuideJava", true);
        linkFlags = pref.getInt("mLinkFlags", 0);
        openNewTab = pref.getBoolean("mOpenNewTab", false);
        linkSameTab = pref.getBoolean("mLinkSameTab", false);
        tabLoop = pref.getBoolean("mTabLoop", false);
        tabLimit = pref.getInt("mTabLimit", 0);
        mAddPage = pref.getBoolean("mAddPage", false);
        I = pref.getInt("mI", 0);
        frameTabMode = pref.getBoolean("mFrameTabMode", false);
        frameHistory = pref.getBoolean("mFrameHistory", false);
        frameBack = pref.getBoolean("mFrameBack", false);
        forwardToNext = pref.getBoolean("mForwardToNext", false);
        keepEmptyState = pref.getBoolean("mKeepEmptyState", false);
        mTabSwipe = pref.getBoolean("mTabSwipe", false);
        mTabTop = pref.getInt("mTabTop", 0);
        swipeNavi = pref.getBoolean("mSwipeNavi", false);
        swipeSens1 = pref.getInt("mSwipeSens1", 100);
        swipeSens2 = pref.getInt("mSwipeSens2", 100);
        swipeSens3 = pref.getInt("mSwipeSens3", 100);
        swipeSens4 = pref.getInt("mSwipeSens4", 100);
        swipeSensDefault = pref.getInt("mSwipeSensDefault", 100);
        mAutoUnmute = pref.getBoolean("mAutoUnmute", false);
        ytAutoPlay = pref.getBoolean("mYtAutoPlay", true);
        ytBackPlay = pref.getBoolean("mYtBackPlay", false);
        ytLoopPlay = pref.getBoolean("mYtLoopPlay", false);
        ytFlags = pref.getInt("mYtFlags", 0);
        mQuickOpen = pref.getInt("mQuickOpen", 5);
        mQuickDown2 = pref.getBoolean("mQuickDown2", false);
        gridMode = pref.getBoolean("mGridMode", false);
        quickNoAds = pref.getBoolean("mQuickNoAds", false);
        quickPageScroll = pref.getBoolean("mQuickPageScroll", false);
        webFitMode = pref.getInt("mWebFitMode", 0);
        smoothScroll = pref.getBoolean("mSmoothScroll", false);
        readTaskMode = pref.getBoolean("mReadTaskMode", false);
        adsEnabled = pref.getBoolean("mAdsEnabled", true);
        mBarMode = pref.getInt("mBarMode", 0);
        mShowBar = pref.getBoolean("mShowBar", true);
        mFullMode = pref.getBoolean("mFullMode", false);
        mUseHome = pref.getBoolean("mUseHome", false);
        mHomePath = pref.getString("mHomePath", "");
    }

    /**
     * Writes the user agent and the address icon. A null context skips saving.
     */
    public static void save(Context context) {
        if (context == null) {
            return;
        }
        PrefZtwo pref = getInstance(context, false);
        pref.putInt("mAgentType", agentType);
        pref.putString("mAgentText", agentText);
        pref.putInt("mIconIndex", iconIndex);
        pref.putString("mIconTitle", iconTitle);
        pref.putInt("mIconRes", iconRes);
        pref.apply();
    }

    /**
     * Writes the search engine: its type, path and item type. A null context skips saving.
     */
    public static void saveSearch(Context context) {
        if (context == null) {
            return;
        }
        PrefZtwo pref = getInstance(context, false);
        pref.putInt("mSearchType", mSearchType);
        pref.putString("mSearchPath", mSearchPath);
        pref.putInt("mSearchItemType", mSearchItemType);
        pref.apply();
    }

    /**
     * Writes the news settings. A null context skips saving.
     */
    public static void saveNews(Context context) {
        if (context == null) {
            return;
        }
        PrefZtwo pref = getInstance(context, false);
        pref.putBoolean("mNewsOn", mNewsOn);
        pref.putBoolean("mNewsAuto", mNewsAuto);
        pref.putInt("mNewsType", mNewsType);
        pref.putString("mNewsCode", mNewsCode);
        pref.putString("mNewsLang", mNewsLang);
        pref.putInt("mNewsTopic", mNewsTopic);
        pref.putString("mNewsSearch", mNewsSearch);
        pref.apply();
    }
}
