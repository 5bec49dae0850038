/*
 * Holds touch-zone sizes, zone modes, gesture actions, page display, floating-button, tab and
 * one-time notice settings as public static fields that the app reads directly. loadPrefs gets the
 * shared store from getInstance and copies each key into its field with a default. The edge-zone
 * defaults come from MainApp.areaSize at the moment loadPrefs runs, so that value must be set
 * first. A stored size is kept as it is if areaSize later changes. Writes through PrefSet type 15
 * update the store only, so a field changes on the next loadPrefs or when the caller sets it.
 */
package com.mycompany.app.pref;

import android.content.Context;

import com.mycompany.app.main.MainApp;

/**
 * Touch zones, gestures, page display and download-button settings held in static fields
 * backed by the "PrefZone" store.
 */
public class PrefZone extends PrefCore {
    /**
     * Set only inside getInstance. Going through getInstance also loads an existing instance that
     * is not yet loaded.
     */
    public static PrefZone instance;

    // Edge zones in pixels
    public static int topZone;
    public static int topZoneLand;
    public static int bottomZone;
    public static int bottomZoneLand;
    public static int leftZone;
    public static int leftZoneLand;
    public static int rightZone;
    public static int rightZoneLand;

    // Zone modes
    public static int topMode;
    public static int bottomMode;
    public static int leftMode;
    public static int rightMode;
    public static int centerMode;
    public static boolean sZoneEnabled;
    public static int sZoneType;
    public static int mZoneMode;
    public static int mZoneTop;
    public static int mZoneBottom;
    public static int mZoneLeft;
    public static int mZoneRight;

    // Gesture actions: 0 is none
    public static int gestureUpLeft;
    public static int gestureDownLeft;
    public static int gestureUpRight;
    public static int gestureDownRight;
    public static int mGestureUp;
    public static int mGestureDown;
    public static int mGestureLeft;
    public static int mGestureRight;
    public static int mGestureTap;
    public static int linkAction;
    public static int imageAction;

    // Page display
    public static int textZoom;
    public static boolean showImage;
    public static int scrollPos;
    public static int scrollFade;
    public static boolean useTheme;
    public static boolean pullRefresh;
    public static boolean volumeScroll;
    public static boolean localCache;
    public static boolean usePip;
    public static boolean mBackPlay;

    // Buttons
    public static boolean showDown;
    public static boolean videoDown;
    public static boolean mDownFull;
    public static boolean downAutoHide;
    public static int mBotButton;
    public static int topButton;
    public static int mShowUpPos;
    public static int mFloatMode;
    public static int mJumpType;
    public static boolean mAddAny;

    // Tabs and bars
    public static boolean mTabMini;
    public static int mTabMiniType;
    public static boolean hideTabCast;
    public static boolean homeCloseAll;
    public static int mTopSize;
    public static int mBottomSize;
    public static boolean mFullMode;
    public static boolean mHideTop;
    public static boolean mHideBottom;

    // Notices shown once
    public static boolean mGuideYoutube;
    public static boolean popNoti;
    public static String mSearchUse;

    public PrefZone(Context context) {
        super(context, "PrefZone");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefZone getInstance(Context context, boolean force) {
        // The first check avoids the lock on most calls. The second, under the lock, stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PrefZone.class) {
                if (instance == null) {
                    instance = new PrefZone(context);
                    // Only the constructing call clears force, so reload is reserved for an
                    // instance that was already there.
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefZone.class) {
                // The name passed here matches the one in the constructor, so loading reads the
                // same "PrefZone" store.
                instance.load(context, "PrefZone");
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
        // A null context returns before getInstance, so it neither creates the instance nor
        // changes any field.
        if (context == null) {
            return;
        }
        PrefZone pref = getInstance(context, force);
        // Defaults are used only for missing keys. For example, with areaSize 40 and nothing
        // stored, the portrait zones and the landscape top and bottom zones read 40, while
        // leftZoneLand and rightZoneLand read 80.
        topZone = pref.getInt("mTopZone", MainApp.areaSize);
        topZoneLand = pref.getInt("mTopZoneLand", MainApp.areaSize);
        bottomZone = pref.getInt("mBottomZone", MainApp.areaSize);
        bottomZoneLand = pref.getInt("mBottomZoneLand", MainApp.areaSize);
        leftZone = pref.getInt("mLeftZone", MainApp.areaSize);
        leftZoneLand = pref.getInt("mLeftZoneLand", MainApp.areaSize * 2);
        rightZone = pref.getInt("mRightZone", MainApp.areaSize);
        rightZoneLand = pref.getInt("mRightZoneLand", MainApp.areaSize * 2);
        // Every zone mode, zone offset, gesture and link or image action below reads 0 on a fresh
        // store. For the gesture fields, 0 means none, as the field comment states.
        topMode = pref.getInt("mTopMode", 0);
        bottomMode = pref.getInt("mBottomMode", 0);
        leftMode = pref.getInt("mLeftMode", 0);
        rightMode = pref.getInt("mRightMode", 0);
        centerMode = pref.getInt("mCenterMode", 0);
        sZoneEnabled = pref.getBoolean("mZoneEnabled", false);
        sZoneType = pref.getInt("mZoneType", 0);
        mZoneMode = pref.getInt("mZoneMode", 0);
        mZoneTop = pref.getInt("mZoneTop", 0);
        mZoneBottom = pref.getInt("mZoneBottom", 0);
        mZoneLeft = pref.getInt("mZoneLeft", 0);
        mZoneRight = pref.getInt("mZoneRight", 0);
        gestureUpLeft = pref.getInt("mGestureUpLeft", 0);
        gestureDownLeft = pref.getInt("mGestureDownLeft", 0);
        gestureUpRight = pref.getInt("mGestureUpRight", 0);
        gestureDownRight = pref.getInt("mGestureDownRight", 0);
        mGestureUp = pref.getInt("mGestureUp", 0);
        mGestureDown = pref.getInt("mGestureDown", 0);
        mGestureLeft = pref.getInt("mGestureLeft", 0);
        mGestureRight = pref.getInt("mGestureRight", 0);
        mGestureTap = pref.getInt("mGestureTap", 0);
        linkAction = pref.getInt("mLinkAction", 0);
        imageAction = pref.getInt("mImageAction", 0);
        // This key is kept in the PrefZone store, apart from PrefWeb's key of the same name. Both
        // default to 100, but each changes on its own.
        textZoom = pref.getInt("mTextZoom", 100);
        // showImage and useTheme default to true. The other page-display flags default to false.
        showImage = pref.getBoolean("mShowImage", true);
        scrollPos = pref.getInt("mScrollPos", 0);
        scrollFade = pref.getInt("mScrollFade", 0);
        useTheme = pref.getBoolean("mUseTheme", true);
        pullRefresh = pref.getBoolean("mPullRefresh", false);
        volumeScroll = pref.getBoolean("mVolumeScroll", false);
        localCache = pref.getBoolean("mLocalCache", false);
        usePip = pref.getBoolean("mUsePip", false);
        mBackPlay = pref.getBoolean("mBackPlay", false);
        // The download-button flags default to false, and the button position and mode ints
        // default to 0.
        showDown = pref.getBoolean("mShowDown", false);
        videoDown = pref.getBoolean("mVideoDown", false);
        mDownFull = pref.getBoolean("mDownFull", false);
        downAutoHide = pref.getBoolean("mDownAutoHide", false);
        mBotButton = pref.getInt("mBotButton", 0);
        topButton = pref.getInt("mTopButton", 0);
        mShowUpPos = pref.getInt("mShowUpPos", 0);
        mFloatMode = pref.getInt("mFloatMode", 0);
        mJumpType = pref.getInt("mJumpType", 0);
        mAddAny = pref.getBoolean("mAddAny", false);
        mTabMini = pref.getBoolean("mTabMini", false);
        mTabMiniType = pref.getInt("mTabMiniType", 0);
        hideTabCast = pref.getBoolean("mHideTabCast", false);
        homeCloseAll = pref.getBoolean("mHomeCloseAll", false);
        mTopSize = pref.getInt("mTopSize", 0);
        mBottomSize = pref.getInt("mBottomSize", 0);
        mFullMode = pref.getBoolean("mFullMode", false);
        mHideTop = pref.getBoolean("mHideTop", false);
        mHideBottom = pref.getBoolean("mHideBottom", false);
        // Both notice flags default to true, so each one-time notice is due on a fresh store until
        // a false value is written.
        mGuideYoutube = pref.getBoolean("mGuideYoutube", true);
        popNoti = pref.getBoolean("mPopNoti", true);
        // mSearchUse is the only string in this store, and it is null until a value is stored, so
        // its readers must check for null.
        mSearchUse = pref.getString("mSearchUse", null);
    }
}
