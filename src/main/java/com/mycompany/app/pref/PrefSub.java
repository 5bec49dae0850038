package com.mycompany.app.pref;

import android.content.Context;

/**
 * Subtitle settings held in static fields backed by the "PrefSub" store.
 */
public class PrefSub extends PrefCore {
    public static PrefSub instance;

    // The subtitle guide in the video player, shown until the user turns it off.
    public static boolean guideSub;
    // Whether subtitles are shown, and their text size in sp.
    public static boolean subShow;
    public static int subSize;

    public PrefSub(Context context) {
        super(context, "PrefSub");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefSub getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefSub.class) {
                if (instance == null) {
                    instance = new PrefSub(context);
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefSub.class) {
                instance.load(context, "PrefSub");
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
        PrefSub pref = getInstance(context, force);
        guideSub = pref.getBoolean("mGuideSub", true);
        subShow = pref.getBoolean("mSubShow", true);
        subSize = pref.getInt("mSubSize", 18);
    }
}
