package com.mycompany.app.pref;

import android.content.Context;

/**
 * Floating-button settings held in static fields backed by the "PrefFloat" store. Each of the
 * three buttons has an action (mIcon1 to mIcon3, where 0 removes the button) and an alpha.
 */
public class PrefFloat extends PrefCore {
    public static PrefFloat instance;

    // Actions of the first, second and third floating button. Only 1 to 69 show a button.
    public static int mIcon1;
    public static int mIcon2;
    public static int mIcon3;

    // Alpha of each button, in percent.
    public static int mAlpha1;
    public static int mAlpha2;
    public static int mAlpha3;

    public static int mFloatSize;
    public static int mFloatAlpha;
    public static int mFloatColor;
    public static int mFloatPosX;
    public static int mFloatPosY;
    public static int mFloatIcon;

    public PrefFloat(Context context) {
        super(context, "PrefFloat");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefFloat getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefFloat.class) {
                if (instance == null) {
                    instance = new PrefFloat(context);
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefFloat.class) {
                instance.load(context, "PrefFloat");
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
        PrefFloat pref = getInstance(context, force);
        mIcon1 = pref.getInt("mIcon1", 0);
        mIcon2 = pref.getInt("mIcon2", 0);
        mIcon3 = pref.getInt("mIcon3", 0);
        mAlpha1 = pref.getInt("mAlpha1", 100);
        mAlpha2 = pref.getInt("mAlpha2", 100);
        mAlpha3 = pref.getInt("mAlpha3", 100);
        mFloatSize = pref.getInt("mFloatSize", 100);
        mFloatAlpha = pref.getInt("mFloatAlpha", 100);
        mFloatColor = pref.getInt("mFloatColor", 0);
        mFloatPosX = pref.getInt("mFloatPosX", 0);
        mFloatPosY = pref.getInt("mFloatPosY", 0);
        mFloatIcon = pref.getInt("mFloatIcon", 0);
    }
}
