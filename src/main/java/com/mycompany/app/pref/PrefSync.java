package com.mycompany.app.pref;

import android.content.Context;

/**
 * Secret-mode state, tab positions and sync flags held in static fields backed by the
 * "PrefSync" store.
 */
public class PrefSync extends PrefCore {
    public static PrefSync instance;

    // Current mode and the tab position kept for each mode
    public static boolean secretMode;
    public static int secretIndex;
    public static int normalIndex;

    // The normal index as last written to the store
    public static int savedNormalIndex;

    // With backup, switching modes restarts the activity
    public static boolean mBackup;
    public static boolean mSyncMode;
    public static boolean syncSecret;
    public static boolean keepSecret;
    public static boolean secretSynced;

    // Sync
    public static boolean sSyncOn;
    public static boolean syncEnabled;
    public static boolean syncLoaded;
    public static boolean syncResources;
    public static boolean syncUnlocked;
    public static boolean syncLock;
    public static boolean syncSetting;
    public static boolean isSyncing;

    // Start
    public static boolean mSplash;
    public static boolean mLockSkip;
    public static boolean sDirectExit;
    public static boolean castOff;
    public static String appLanguage;
    public static int cacheVersion;
    public static int iconOption;

    public PrefSync(Context context) {
        super(context, "PrefSync");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefSync getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefSync.class) {
                if (instance == null) {
                    instance = new PrefSync(context);
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefSync.class) {
                instance.load(context, "PrefSync");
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
        PrefSync pref = getInstance(context, force);
        secretMode = pref.getBoolean("mSecretMode", false);
        secretIndex = pref.getInt("mSecretIndex", 0);
        normalIndex = pref.getInt("mNormalIndex", 0);
        savedNormalIndex = pref.getInt("mNormalIndex", 0);
        mBackup = pref.getBoolean("mBackup", false);
        mSyncMode = pref.getBoolean("mSyncMode", false);
        syncSecret = pref.getBoolean("mSyncSecret", false);
        keepSecret = pref.getBoolean("mKeepSecret", false);
        secretSynced = pref.getBoolean("mSecretSynced", false);
        sSyncOn = pref.getBoolean("mSyncOn", false);
        syncEnabled = pref.getBoolean("mSyncEnabled", false);
        syncLoaded = pref.getBoolean("mSyncLoaded", false);
        syncResources = pref.getBoolean("mSyncResources", false);
        syncUnlocked = pref.getBoolean("mSyncUnlocked", false);
        syncLock = pref.getBoolean("mSyncLock", false);
        syncSetting = pref.getBoolean("mSyncSetting", false);
        isSyncing = pref.getBoolean("mIsSyncing", false);
        mSplash = pref.getBoolean("mSplash", true);
        mLockSkip = pref.getBoolean("mLockSkip", false);
        sDirectExit = pref.getBoolean("mDirectExit", false);
        castOff = pref.getBoolean("mCastOff", false);
        appLanguage = pref.getString("mAppLanguage", null);
        cacheVersion = pref.getInt("mCacheVersion", 0);
        iconOption = pref.getInt("mIconOption", 0);
    }

    /**
     * Writes the mode, the tab position of each mode and the sync switch. now commits at once, for
     * a save right before the activity finishes or restarts; otherwise the write is applied.
     */
    public static void save(Context context, boolean now) {
        if (context == null) {
            return;
        }
        PrefSync pref = getInstance(context, false);
        pref.putBoolean("mSecretMode", secretMode);
        pref.putInt("mSecretIndex", secretIndex);
        pref.putInt("mNormalIndex", normalIndex);
        pref.putBoolean("mSyncOn", sSyncOn);
        savedNormalIndex = normalIndex;
        write(pref, now);
    }

    /**
     * Writes the secret-mode tab position. now as in save.
     */
    public static void saveSecretTab(Context context, boolean now) {
        if (context == null) {
            return;
        }
        PrefSync pref = getInstance(context, false);
        pref.putInt("mSecretIndex", secretIndex);
        write(pref, now);
    }

    /**
     * Marks whether the stored tabs must be reloaded, after they were reset.
     */
    public static void setTabReload(Context context, boolean reload) {
        if (context == null) {
            return;
        }
        PrefSync pref = getInstance(context, false);
        pref.putBoolean("mTabReload", reload);
        pref.apply();
    }

    private static void write(PrefSync pref, boolean now) {
        if (now) {
            pref.commit();
        } else {
            pref.apply();
        }
    }
}
