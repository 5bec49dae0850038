package com.mycompany.app.pref;

import android.content.Context;

/**
 * App-wide settings held in static fields backed by the "PrefMain" store: bars, menus, skin,
 * rotation, cast and the ads counter.
 */
public class PrefMain extends PrefCore {
    public static PrefMain instance;

    // Counts up to 50; ads are shown only from then on
    public static int mShowAdsCnt;

    // 0 follows the system
    public static int appRotate;
    public static int mThemeMode;
    public static int mScreenMode;
    public static int mStatusType;
    public static int mNaviType;

    // Bars: item lists are comma-separated type numbers
    public static String mSubBar;
    public static String mBarItems;
    public static String mBotItems;
    public static String mAddrItems;
    // the main menu's main and sub item lists
    public static String mTopColors;
    public static String mBotColors;
    public static int barStyle;

    // Menu: type 0 is the main menu
    public static int mMenuType;

    // Skin
    public static String mSkinPath;
    public static String mSkinName;
    public static String mSkinData;

    // Home page, user agent and language
    public static String mHomeUrl;
    public static String mHomeTitle;
    public static String mAgentStr;
    public static String mLangStr;

    // Cast
    public static boolean useCast;
    public static boolean castRepeat;
    public static boolean notiLastPage;
    public static boolean notiTabOnly;
    public static boolean sPressAgain;

    public PrefMain(Context context) {
        super(context, "PrefMain");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefMain getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefMain.class) {
                if (instance == null) {
                    instance = new PrefMain(context);
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefMain.class) {
                instance.load(context, "PrefMain");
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
        PrefMain pref = getInstance(context, force);
        mShowAdsCnt = pref.getInt("mShowAdsCnt", 0);
        appRotate = pref.getInt("mAppRotate", 0);
        mThemeMode = pref.getInt("mThemeMode", 0);
        mScreenMode = pref.getInt("mScreenMode", 0);
        mStatusType = pref.getInt("mStatusType", 0);
        mNaviType = pref.getInt("mNaviType", 0);
        mSubBar = pref.getString("mSubBar", null);
        // the address, tabs, reload and the main menu (2)
        mBarItems = pref.getString("mBarItems", "1,30,35,2");
        mBotItems = pref.getString("mBotItems", null);
        mAddrItems = pref.getString("mAddrItems", null);
        mTopColors = pref.getString("mTopColors", null);
        mBotColors = pref.getString("mBotColors", null);
        barStyle = pref.getInt("mBarStyle", 0);
        mMenuType = pref.getInt("mMenuType", 0);
        mSkinPath = pref.getString("mSkinPath", null);
        mSkinName = pref.getString("mSkinName", null);
        mSkinData = pref.getString("mSkinData", null);
        mHomeUrl = pref.getString("mHomeUrl", null);
        mHomeTitle = pref.getString("mHomeTitle", null);
        mAgentStr = pref.getString("mAgentStr", null);
        mLangStr = pref.getString("mLangStr", null);
        useCast = pref.getBoolean("mUseCast", true);
        castRepeat = pref.getBoolean("mCastRepeat", false);
        notiLastPage = pref.getBoolean("mNotiLastPage", false);
        notiTabOnly = pref.getBoolean("mNotiTabOnly", false);
        sPressAgain = pref.getBoolean("mPressAgain", false);
    }
}
