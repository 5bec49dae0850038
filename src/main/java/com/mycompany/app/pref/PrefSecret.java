package com.mycompany.app.pref;

import android.content.Context;

/**
 * Lock, PIN and secret-mode settings held in static fields backed by the "PrefSecret" store.
 */
public class PrefSecret extends PrefCore {
    public static PrefSecret instance;

    // The three PIN slots PinActivity checks: pass, sub pass and secret. Type 2 is a 4-digit PIN.
    public static int passType;
    public static String passCode;
    public static int subPassType;
    public static String subPassCode;
    public static int secretType;
    public static String secretCode;
    public static boolean useSecret;

    // Lock: type 0 is none. It can guard the app start, secret mode and password autofill.
    public static int mLockType;
    public static boolean mLockRun;
    public static boolean mPassSecret;
    public static boolean mPassLock;
    public static boolean savePass;

    // Secure window: mode 0 off, 1 on, 2 as asked
    public static int secureMode;
    public static boolean secureLock;

    // Secret mode
    public static boolean mSecretOn;
    public static boolean mSaveTab;
    public static boolean mKeepData;
    public static boolean keepSecret;
    public static long secretTime;
    public static long secretId;

    // Quick access: seeded once on the first run
    public static boolean initQuick;
    public static boolean mLastQuick;
    public static boolean homeShortcut;

    public PrefSecret(Context context) {
        super(context, "PrefSecret");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefSecret getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefSecret.class) {
                if (instance == null) {
                    instance = new PrefSecret(context);
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefSecret.class) {
                instance.load(context, "PrefSecret");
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
        PrefSecret pref = getInstance(context, force);
        passType = pref.getInt("mPassType", 0);
        passCode = pref.getString("mPassCode", null);
        subPassType = pref.getInt("mSubPassType", 0);
        subPassCode = pref.getString("mSubPassCode", null);
        secretType = pref.getInt("mSecretType", 0);
        secretCode = pref.getString("mSecretCode", null);
        useSecret = pref.getBoolean("mUseSecret", false);
        mLockType = pref.getInt("mLockType", 0);
        mLockRun = pref.getBoolean("mLockRun", false);
        mPassSecret = pref.getBoolean("mPassSecret", false);
        mPassLock = pref.getBoolean("mPassLock", false);
        savePass = pref.getBoolean("mSavePass", false);
        secureMode = pref.getInt("mSecureMode", 0);
        secureLock = pref.getBoolean("mSecureLock", false);
        mSecretOn = pref.getBoolean("mSecretOn", false);
        mSaveTab = pref.getBoolean("mSaveTab", false);
        mKeepData = pref.getBoolean("mKeepData", false);
        keepSecret = pref.getBoolean("mKeepSecret", false);
        secretTime = pref.getLong("mSecretTime", 0L);
        secretId = pref.getLong("mSecretId", 0L);
        initQuick = pref.getBoolean("mInitQuick", true);
        mLastQuick = pref.getBoolean("mLastQuick", false);
        homeShortcut = pref.getBoolean("mHomeShortcut", false);
    }

    /**
     * Writes the pass slot: its lock type and PIN.
     */
    public static void savePass(Context context) {
        if (context == null) {
            return;
        }
        PrefSecret pref = getInstance(context, false);
        pref.putInt("mPassType", passType);
        pref.putString("mPassCode", passCode);
        pref.apply();
    }

    /**
     * Writes the sub slot: its lock type and PIN.
     */
    public static void saveSubPass(Context context) {
        if (context == null) {
            return;
        }
        PrefSecret pref = getInstance(context, false);
        pref.putInt("mSubPassType", subPassType);
        pref.putString("mSubPassCode", subPassCode);
        pref.apply();
    }

    /**
     * Writes the secret slot: its lock type and PIN.
     */
    public static void saveSecret(Context context) {
        if (context == null) {
            return;
        }
        PrefSecret pref = getInstance(context, false);
        pref.putInt("mSecretType", secretType);
        pref.putString("mSecretCode", secretCode);
        pref.apply();
    }
}
