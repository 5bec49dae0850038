/*
 * Holds text-to-speech, voice-button, one-hand margin and tab-opening settings as public static
 * fields that the rest of the app reads directly. loadPrefs gets the shared store through
 * getInstance and copies each key it reads into its field, using a default when the key is absent.
 * Until loadPrefs runs, the fields keep Java's defaults of false, 0, 0.0 and null, not the
 * defaults passed below. Writes through PrefSet type 12 reach the store but not these fields, so
 * the writer also sets the field or calls loadPrefs again.
 */
package com.mycompany.app.pref;

import android.content.Context;

/**
 * Text-to-speech, one-hand mode and tab-opening settings held in static fields backed by the
 * "PrefTts" store.
 */
public class PrefTts extends PrefCore {
    /**
     * Set only inside getInstance. Other code goes through getInstance, which also loads an
     * existing instance that is not yet loaded.
     */
    public static PrefTts instance;

    // Links and new tabs open in the background
    public static boolean tabBackground;

    // Text to speech
    public static boolean ttsEnabled;
    public static boolean ttsActive;
    public static boolean autoRead;
    public static boolean ttsAuto;
    public static String ttsLang;
    public static String voice;
    public static boolean showTtsView;
    public static boolean showTtsBar;
    public static boolean mTtsReset;
    public static int mTtsAuto;
    public static int mTtsLoop;
    public static int mTtsLang;

    // Speech rate 0.5 to 3.0 and pitch 0.5 to 2.0
    public static float mRate;
    public static float mPitch;

    // Voice recognition button
    public static boolean mRecogOn;
    public static boolean mRecogFull;
    public static int mRecogPos;
    public static int mRecogGap;
    public static int mRecogTop;

    // One-hand mode; its notice shows until first dismissed
    public static boolean handMode;
    public static boolean mHandNoti;
    public static int mMarginLeft;
    public static int mMarginRight;
    public static int padTop;
    public static int padBot;
    public static int barInsetTop;
    public static int barInsetBot;
    public static int leftZoneTts;
    public static int rightZoneTts;

    // Misc
    public static boolean autoStart;
    public static boolean showKeypad;
    public static boolean autoEditAddr;
    public static boolean exitOnHome;
    public static boolean cosmeticFilter;

    public PrefTts(Context context) {
        super(context, "PrefTts");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefTts getInstance(Context context, boolean force) {
        // The outer null check skips the lock on most calls. The inner check, taken under the
        // lock, stops two racing threads from each constructing an instance.
        if (instance == null) {
            synchronized (PrefTts.class) {
                if (instance == null) {
                    instance = new PrefTts(context);
                    // force is cleared only for the call that constructs the instance, so reload
                    // runs only on an instance that already existed.
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefTts.class) {
                instance.load(context, "PrefTts");
            }
        }
        // This step runs outside the lock, after the loaded check has been handled.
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
        // force is passed through, so a caller can ask for a reload before the fields are copied.
        PrefTts pref = getInstance(context, force);
        tabBackground = pref.getBoolean("mTabBackground", false);
        ttsEnabled = pref.getBoolean("mTtsEnabled", false);
        ttsActive = pref.getBoolean("mTtsActive", false);
        autoRead = pref.getBoolean("mAutoRead", false);
        ttsAuto = pref.getBoolean("mTtsAuto", false);
        // Both language and voice default to null, so their readers must handle the case where
        // nothing has been chosen.
        ttsLang = pref.getString("mTtsLang", null);
        voice = pref.getString("mVoice", null);
        showTtsView = pref.getBoolean("mShowTtsView", false);
        showTtsBar = pref.getBoolean("mShowTtsBar", false);
        mTtsReset = pref.getBoolean("mTtsReset", false);
        mTtsAuto = pref.getInt("mTtsAuto", 0);
        mTtsLoop = pref.getInt("mTtsLoop", 0);
        mTtsLang = pref.getInt("mTtsLang", 0);
        // Rate and pitch default to 1.0, which lies inside both ranges noted on the fields.
        mRate = pref.getFloat("mRate", 1.0f);
        mPitch = pref.getFloat("mPitch", 1.0f);
        mRecogOn = pref.getBoolean("mRecogOn", false);
        mRecogFull = pref.getBoolean("mRecogFull", false);
        mRecogPos = pref.getInt("mRecogPos", 0);
        mRecogGap = pref.getInt("mRecogGap", 0);
        mRecogTop = pref.getInt("mRecogTop", 0);
        handMode = pref.getBoolean("mHandMode", false);
        // mHandNoti is the only boolean in this store that defaults to true, so the one-hand
        // notice is due on a fresh store. Every other flag starts false.
        mHandNoti = pref.getBoolean("mHandNoti", true);
        mMarginLeft = pref.getInt("mMarginLeft", 0);
        mMarginRight = pref.getInt("mMarginRight", 0);
        padTop = pref.getInt("mPadTop", 0);
        padBot = pref.getInt("mPadBot", 0);
        barInsetTop = pref.getInt("mBarInsetTop", 0);
        barInsetBot = pref.getInt("mBarInsetBot", 0);
        leftZoneTts = pref.getInt("mLeftZoneTts", 0);
        rightZoneTts = pref.getInt("mRightZoneTts", 0);
        autoStart = pref.getBoolean("mAutoStart", false);
        showKeypad = pref.getBoolean("mShowKeypad", false);
        autoEditAddr = pref.getBoolean("mAutoEditAddr", false);
        exitOnHome = pref.getBoolean("mExitOnHome", false);
        cosmeticFilter = pref.getBoolean("mCosmeticFilter", false);
    }
}
