package com.mycompany.app.pref;

import android.content.Context;

import com.mycompany.app.main.MainApp;

/**
 * Screen filter, button and editor display settings held in static fields backed by the
 * "PrefEditor" store.
 */
public class PrefEditor extends PrefCore {
    public static PrefEditor instance;

    // Screen filter: mode 0 off, 1 always, 2 only in the dark theme with the dark filter
    public static int screenFilter;
    public static int filterColor;
    public static int mScrFilAlpha;

    // The filter color with its alpha applied, as sent to the preview
    public static int mScrFilValue;

    // Up button background alpha in percent
    public static int mBarAlpha;

    // Button alphas, 0.0f to 1.0f
    public static float ttsAlpha;
    public static float zoomAlpha;
    public static float newsAlpha;

    // Button colors
    public static int mTtsColor;
    public static int mHandColor;
    public static int mZoomColor;
    public static int mNewsColor;
    public static int mIconColor;
    public static int mMenuColor;
    public static int mButtonSize;
    public static int mExtraSize;
    public static int mEditIndex;
    public static int mEditMode;

    // Text view
    public static int mFontSize;
    public static int mTextColor;
    public static int mBackColor;
    public static int mLineSpace;
    public static int mTabAlpha;

    public PrefEditor(Context context) {
        super(context, "PrefEditor");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefEditor getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefEditor.class) {
                if (instance == null) {
                    instance = new PrefEditor(context);
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefEditor.class) {
                instance.load(context, "PrefEditor");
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
        PrefEditor pref = getInstance(context, force);
        screenFilter = pref.getInt("mScrFilUse", 0);
        filterColor = pref.getInt("mFilterColor", 0xFF000000);
        mScrFilAlpha = pref.getInt("mScrFilAlpha", 50);
        mScrFilValue = pref.getInt("mScrFilValue", 0x80000000);
        mBarAlpha = pref.getInt("mBarAlpha", 100);
        ttsAlpha = pref.getFloat("mTtsAlpha", 1.0f);
        zoomAlpha = pref.getFloat("mZoomAlpha", 1.0f);
        newsAlpha = pref.getFloat("mNewsAlpha", 1.0f);
        mTtsColor = pref.getInt("mTtsColor", 0);
        mHandColor = pref.getInt("mHandColor", 0);
        mZoomColor = pref.getInt("mZoomColor", 0);
        mNewsColor = pref.getInt("mNewsColor", 0);
        mIconColor = pref.getInt("mIconColor", 0);
        mMenuColor = pref.getInt("mMenuColor", 0);
        mButtonSize = pref.getInt("mButtonSize", MainApp.buttonSize);
        mExtraSize = pref.getInt("mExtraSize", 0);
        mEditIndex = pref.getInt("mEditIndex", 0);
        mEditMode = pref.getInt("mEditMode", 0);
        mFontSize = pref.getInt("mFontSize", 100);
        mTextColor = pref.getInt("mTextColor", 0);
        mBackColor = pref.getInt("mBackColor", 0);
        mLineSpace = pref.getInt("mLineSpace", 0);
        mTabAlpha = pref.getInt("mTabAlpha", 100);
    }

    /**
     * Returns color with its alpha replaced by percent, clamped to 0 to 100. For example, black
     * with 50 gives 0x80000000.
     */
    public static int applyAlpha(int color, int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        return (Math.round(percent * 255 / 100.0f) << 24) | (color & 0x00FFFFFF);
    }
}
