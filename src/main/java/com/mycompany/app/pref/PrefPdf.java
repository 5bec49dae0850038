/*
 * Loads screen, bar, tab, PDF and web-debug settings from the "PrefPdf" store into static fields
 * that the rest of the app reads directly. getInstance creates or loads the single store object,
 * and loadPrefs then copies each key into its field. Until loadPrefs runs with a non-null context,
 * the fields keep Java defaults (0 or false), not the defaults given below. The bar-height
 * defaults come from MainApp.barHeight as it stands when loadPrefs runs.
 */
package com.mycompany.app.pref;

import android.content.Context;

import com.mycompany.app.main.MainApp;

/**
 * Screen, bar and PDF settings held in static fields backed by the "PrefPdf" store.
 */
public class PrefPdf extends PrefCore {
    /**
     * The shared store object, created on the first getInstance call and reused after that.
     */
    public static PrefPdf instance;

    // Keep screen on: 0 off, 1 for an hour after the last touch, 2 always
    public static int screenOff;

    // App brightness: a percent when brightPercent is set, otherwise the system value
    public static boolean brightPercent;
    public static int brightValue;
    public static boolean mScreenOn;
    public static int screenMode;
    public static int screenOption;
    public static int statusBarMode;
    public static int naviBarMode;
    public static int titleMode;

    // App links: 0 opens the app, 1 follows the fallback url, 2 asks
    public static int appLinkMode;

    // Bar heights in pixels
    public static int topBarHeight;
    public static int bottomBarHeight;
    public static int mBarHeight;
    public static int barHeight;
    public static int tabBarHeight;

    // Tab bar: side button position 0 is none, 3 is right
    public static int mTabPos;
    public static int mTabIconSize;
    public static boolean mTabTextSize;
    public static int mScrollOffset;
    public static int marginTop;
    public static int marginBottom;
    public static int textureSize;
    public static int viewType;

    // PDF
    public static boolean pdfMode;
    public static int mPdfMode;
    public static boolean mPdfNight;
    public static int mPdfColor;
    public static boolean mPdfView;
    public static boolean mAutoPrint;

    // Filter lists are refreshed every mFilterDays days, counted from mFilterTime
    public static int mFilterDays;
    public static long mFilterTime;
    public static boolean webDebug;
    public static boolean disableWebDebug;
    public static boolean blockSslError;

    public PrefPdf(Context context) {
        super(context, "PrefPdf");
    }

    /**
     * The first null check runs without the lock, and the second, under the class lock, keeps two
     * threads from each creating an instance. A new instance sets force to false, so only an
     * instance that already existed is reloaded. An existing instance whose loaded flag is false
     * is loaded again under the lock.
     */
    public static PrefPdf getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefPdf.class) {
                if (instance == null) {
                    instance = new PrefPdf(context);
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefPdf.class) {
                instance.load(context, "PrefPdf");
            }
        }
        if (force) {
            instance.reload();
        }
        return instance;
    }

    /**
     * A null context returns early and leaves every field at its earlier value. force is passed to
     * getInstance, so the store is reread before the fields are copied.
     */
    public static void loadPrefs(Context context, boolean force) {
        if (context == null) {
            return;
        }
        PrefPdf pref = getInstance(context, force);
        screenOff = pref.getInt("mScreenOff", 0);
        brightPercent = pref.getBoolean("mBrightPercent", false);
        // Without a stored value, brightness starts at 90.
        brightValue = pref.getInt("mBrightValue", 90);
        mScreenOn = pref.getBoolean("mScreenOn", false);
        screenMode = pref.getInt("mScreenMode", 0);
        screenOption = pref.getInt("mScreenOption", 0);
        statusBarMode = pref.getInt("mStatusBarMode", 0);
        naviBarMode = pref.getInt("mNaviBarMode", 0);
        titleMode = pref.getInt("mTitleMode", 0);
        appLinkMode = pref.getInt("mAppLinkMode", 0);
        // Each of the five bar heights falls back to MainApp.barHeight. For example, if that is
        // 56, a fresh install gets 56 for every bar.
        topBarHeight = pref.getInt("mTopBarHeight", MainApp.barHeight);
        bottomBarHeight = pref.getInt("mBottomBarHeight", MainApp.barHeight);
        // mBarHeight and barHeight read the same key with the same default, so both start with the
        // same value.
        mBarHeight = pref.getInt("mBarHeight", MainApp.barHeight);
        barHeight = pref.getInt("mBarHeight", MainApp.barHeight);
        tabBarHeight = pref.getInt("mTabBarHeight", MainApp.barHeight);
        mTabPos = pref.getInt("mTabPos", 0);
        mTabIconSize = pref.getInt("mTabIconSize", 0);
        mTabTextSize = pref.getBoolean("mTabTextSize", false);
        mScrollOffset = pref.getInt("mScrollOffset", 0);
        marginTop = pref.getInt("mMarginTop", 0);
        marginBottom = pref.getInt("mMarginBottom", 0);
        textureSize = pref.getInt("mTextureSize", 0);
        viewType = pref.getInt("mViewType", 0);
        pdfMode = pref.getBoolean("mPdfMode", false);
        mPdfMode = pref.getInt("mPdfMode", 0);
        mPdfNight = pref.getBoolean("mPdfNight", false);
        mPdfColor = pref.getInt("mPdfColor", 0);
        mPdfView = pref.getBoolean("mPdfView", false);
        mAutoPrint = pref.getBoolean("mAutoPrint", false);
        mFilterDays = pref.getInt("mFilterDays", 0);
        // Read as a long, and 0 when nothing is stored.
        mFilterTime = pref.getLong("mFilterTime", 0L);
        webDebug = pref.getBoolean("mWebDebug", false);
        disableWebDebug = pref.getBoolean("mDisableWebDebug", false);
        blockSslError = pref.getBoolean("mBlockSslError", false);
    }
}
