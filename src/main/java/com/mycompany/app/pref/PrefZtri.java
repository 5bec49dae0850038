package com.mycompany.app.pref;

import android.content.Context;

/**
 * Browser screen settings held in static fields backed by the "PrefZtri" store: the hand and
 * zoom buttons, quick access, guides and a few page options.
 */
public class PrefZtri extends PrefCore {
    public static PrefZtri instance;

    // The one-hand button and the zoom buttons on the page.
    public static boolean handMode;
    public static boolean zoomMode;
    // A tap on the page shows or hides the zoom buttons.
    public static boolean tapZoom;

    // Guides, shown until the user dismisses them.
    public static boolean tabGuide;
    public static boolean mGuideQuick;

    // News on the home page, when news is on.
    public static boolean mNewsHome;

    public static boolean mPassOn;
    public static boolean mAutoFill;
    public static boolean twitterLogin;
    public static boolean autoHideBar;
    public static boolean mShowClose;
    public static boolean mQuickBar;
    public static boolean mQuickAdd;
    public static boolean mUseGesture;
    // At the first page of the history, a back swipe goes to the previous tab.
    public static boolean swipeToTab;

    // The other text zoom that toggleTextZoom switches to, in percent.
    public static int textZoomAlt;

    // Quick access grid: shown, shown even when empty, and columns in portrait and landscape.
    public static boolean quickShow;
    public static boolean quickAlways;
    public static int spanPort;
    public static int spanLand;

    public PrefZtri(Context context) {
        super(context, "PrefZtri");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefZtri getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefZtri.class) {
                if (instance == null) {
                    instance = new PrefZtri(context);
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefZtri.class) {
                instance.load(context, "PrefZtri");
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
        PrefZtri pref = getInstance(context, force);
        handMode = pref.getBoolean("mHandMode", false);
        zoomMode = pref.getBoolean("mZoomMode", false);
        tapZoom = pref.getBoolean("mTapZoom", false);
        tabGuide = pref.getBoolean("mGuideTab", true);
        mGuideQuick = pref.getBoolean("mGuideQuick", true);
        mNewsHome = pref.getBoolean("mNewsHome", true);
        mPassOn = pref.getBoolean("mPassOn", false);
        mAutoFill = pref.getBoolean("mAutoFill", true);
        twitterLogin = pref.getBoolean("mTwitterLogin", true);
        autoHideBar = pref.getBoolean("mAutoHideBar", false);
        mShowClose = pref.getBoolean("mShowClose", true);
        mQuickBar = pref.getBoolean("mQuickBar", false);
        mQuickAdd = pref.getBoolean("mQuickAdd", true);
        mUseGesture = pref.getBoolean("mUseGesture", true);
        swipeToTab = pref.getBoolean("mSwipeToTab", false);
        textZoomAlt = pref.getInt("mTextZoomAlt", 150);
        quickShow = pref.getBoolean("mQuickShow", true);
        quickAlways = pref.getBoolean("mQuickAlways", false);
        // QuickSearch treats 0 as unset and uses 5 columns.
        spanPort = pref.getInt("mSpanPort", 5);
        spanLand = pref.getInt("mSpanLand", 5);
    }
}
