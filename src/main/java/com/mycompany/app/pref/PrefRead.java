package com.mycompany.app.pref;

import android.content.Context;

/**
 * Reader settings and one-time guides held in static fields backed by the "PrefRead" store.
 * Guides start on and are turned off, and saved, when the user dismisses them.
 */
public class PrefRead extends PrefCore {
    public static PrefRead instance;

    public static boolean mGuidePrev;
    public static boolean mGuideTsFile;
    public static boolean mGuideFilter;
    // The open-with-app guide, stored under "mGuideApp".
    public static boolean guideOpenApp;
    // The download rights guide. While it is on, a video download first shows the guide.
    public static boolean mGuideDown;
    // Opens the filter dialog when the filter list starts.
    public static boolean filterOnStart;

    // Last read position in the reader.
    public static int mReadPos;

    // Custom reader font, used only when on and a path is set.
    public static boolean sUseFont;
    public static String sFontPath;

    public PrefRead(Context context) {
        super(context, "PrefRead");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefRead getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefRead.class) {
                if (instance == null) {
                    instance = new PrefRead(context);
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefRead.class) {
                instance.load(context, "PrefRead");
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
        PrefRead pref = getInstance(context, force);
        mGuidePrev = pref.getBoolean("mGuidePrev", true);
        mGuideTsFile = pref.getBoolean("mGuideTsFile", true);
        mGuideFilter = pref.getBoolean("mGuideFilter", true);
        guideOpenApp = pref.getBoolean("mGuideApp", true);
        mGuideDown = pref.getBoolean("mGuideDown", true);
        filterOnStart = pref.getBoolean("mFilterOnStart", false);
        mReadPos = pref.getInt("mReadPos", 0);
        sUseFont = pref.getBoolean("mUseFont", false);
        sFontPath = pref.getString("mFontPath", "");
    }
}
