/*
 * Holds video-player settings as static fields, loaded from and partly saved to a preference store
 * named "PrefVideo" through one shared PrefVideo instance. getInstance creates that instance on
 * first use under a class lock, calls load on it if its loaded flag is false, and calls reload
 * when force is set. loadPrefs copies each stored key into its field, with a default for missing
 * keys. savePrefs writes back only the size and the four position floats, then applies. loadPrefs
 * must run before the fields are read; until then they hold Java's zero defaults.
 */
package com.mycompany.app.pref;

import android.content.Context;

import com.mycompany.app.main.MainApp;

public class PrefVideo extends PrefCore {
    /**
     * Created lazily by getInstance and reused by loadPrefs and savePrefs.
     */
    public static PrefVideo instance;

    public static int rotate;
    public static int ratio;
    public static int bright;
    public static int width;
    public static int height;

    public static float leftX;
    public static float rightX;
    public static float upY;
    public static float downY;

    public static int tapLeft;
    public static int tapRight;
    public static int tapCenter;

    public static int portAreaLeft;
    public static int portAreaRight;
    public static int landAreaLeft;
    public static int landAreaRight;

    public static boolean guidePlayer;
    public static boolean guidePip;
    public static boolean guideTap;
    public static boolean guideArrow;
    public static boolean pipHome;
    public static boolean loop;
    public static boolean dragSeek;
    public static boolean dragVolume;
    public static boolean dragBright;
    public static boolean userBright;
    public static boolean notiSet;
    public static boolean notiShow;
    public static boolean notiSize;

    // The player's speed in percent of normal and its volume in percent, saved when changed in
    // its options.
    public static int speed;
    public static int volume;

    public PrefVideo(Context context) {
        super(context, "PrefVideo");
    }

    /**
     * A freshly created instance clears force, so the first call never reloads straight after
     * construction. A later call with force true reloads the existing instance.
     */
    public static PrefVideo getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefVideo.class) {
                if (instance == null) {
                    instance = new PrefVideo(context);
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefVideo.class) {
                instance.load(context, "PrefVideo");
            }
        }
        if (force) {
            instance.reload();
        }
        return instance;
    }

    /**
     * A null context returns early and leaves every field unchanged. Some keys differ from their
     * field names (mGuideTap2, mBright3, mRatio2), and the key decides what is read. Landscape
     * area defaults are twice the portrait ones: with MainApp.areaSize 40, portrait sides default
     * to 40 and landscape sides to 80.
     */
    public static void loadPrefs(Context context, boolean force) {
        if (context == null) {
            return;
        }
        PrefVideo pref = getInstance(context, force);
        guidePlayer = pref.getBoolean("mGuidePlayer", true);
        guidePip = pref.getBoolean("mGuidePip", true);
        guideTap = pref.getBoolean("mGuideTap2", true);
        guideArrow = pref.getBoolean("mGuideArrow", true);
        pipHome = pref.getBoolean("mPipHome", true);
        rotate = pref.getInt("mRotate", 0);
        loop = pref.getBoolean("mLoop", false);
        dragSeek = pref.getBoolean("mDragSeek", true);
        dragVolume = pref.getBoolean("mDragVolume", true);
        dragBright = pref.getBoolean("mDragBright", true);
        userBright = pref.getBoolean("mUserBright3", false);
        bright = pref.getInt("mBright3", 90);
        ratio = pref.getInt("mRatio2", 0);
        width = pref.getInt("mWidth", 0);
        height = pref.getInt("mHeight", 0);
        leftX = pref.getFloat("mLtX", 1.0f);
        rightX = pref.getFloat("mRtX", 1.0f);
        upY = pref.getFloat("mUpY", 1.0f);
        downY = pref.getFloat("mDnY", 1.0f);
        notiSet = pref.getBoolean("mNotiSet", true);
        notiShow = pref.getBoolean("mNotiShow", true);
        notiSize = pref.getBoolean("mNotiSize", true);
        speed = pref.getInt("mSpeed", 100);
        volume = pref.getInt("mVolume", 100);
        tapLeft = pref.getInt("mTapLeft", 3);
        tapRight = pref.getInt("mTapRight", 3);
        tapCenter = pref.getInt("mTapCenter", 3);
        portAreaLeft = pref.getInt("mPortAreaLeft", MainApp.areaSize);
        portAreaRight = pref.getInt("mPortAreaRight", MainApp.areaSize);
        landAreaLeft = pref.getInt("mLandAreaLeft", MainApp.areaSize * 2);
        landAreaRight = pref.getInt("mLandAreaRight", MainApp.areaSize * 2);
    }

    /**
     * Only width, height and the four edge floats are written here; the other fields are not
     * persisted by this method. A null context is ignored.
     */
    public static void savePrefs(Context context) {
        if (context == null) {
            return;
        }
        PrefVideo pref = getInstance(context, false);
        pref.putInt("mWidth", width);
        pref.putInt("mHeight", height);
        pref.putFloat("mLtX", leftX);
        pref.putFloat("mRtX", rightX);
        pref.putFloat("mUpY", upY);
        pref.putFloat("mDnY", downY);
        pref.apply();
    }
}
