package com.mycompany.app.pref;

import android.content.Context;
import android.text.TextUtils;

/**
 * Storage paths held in static fields backed by the "PrefPath" store. The chosen folders are
 * saved one by one when the user picks them. savePrefs writes the old-path check, the SDK version
 * and the three old paths.
 */
public class PrefPath extends PrefCore {
    public static PrefPath instance;

    // Folder that downloads and saved pages and images go to. Empty means none is chosen.
    public static String mUriDown;
    // Folder that zip files are made in, and the path of the last finished zip.
    public static String mUriZip;
    public static String mCmpPath;

    // Paths kept by older versions. They are cleared once, by the old-path check.
    public static String downPath;
    public static String imagePath;
    public static String pdfPath;
    public static boolean oldPathCheck;
    // The SDK version the paths were last checked on.
    public static int sdkVersion;

    public PrefPath(Context context) {
        super(context, "PrefPath");
    }

    /**
     * Creates the shared instance on first use. If it exists but is not loaded, it is loaded under
     * the class lock. force asks for a reload after that.
     */
    public static PrefPath getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefPath.class) {
                if (instance == null) {
                    instance = new PrefPath(context);
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            synchronized (PrefPath.class) {
                instance.load(context, "PrefPath");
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
        PrefPath pref = getInstance(context, force);
        mUriDown = pref.getString("mUriDown", "");
        mUriZip = pref.getString("mUriZip", "");
        mCmpPath = pref.getString("mCmpPath", "");
        downPath = pref.getString("mDownPath", "");
        imagePath = pref.getString("mImagePath", "");
        pdfPath = pref.getString("mPdfPath", "");
        oldPathCheck = pref.getBoolean("mOldPathCheck", true);
        sdkVersion = pref.getInt("mSdkVersion", 0);
    }

    /**
     * A null context skips saving.
     */
    public static void savePrefs(Context context) {
        if (context == null) {
            return;
        }
        PrefPath pref = getInstance(context, false);
        pref.putString("mDownPath", downPath);
        pref.putString("mImagePath", imagePath);
        pref.putString("mPdfPath", pdfPath);
        pref.putBoolean("mOldPathCheck", oldPathCheck);
        pref.putInt("mSdkVersion", sdkVersion);
        pref.apply();
    }

    /**
     * The download folder. While the field is empty, for example when the download service runs
     * before the app loaded its settings, the stored value is read.
     */
    public static String getDownPath(Context context) {
        if (TextUtils.isEmpty(mUriDown) && context != null) {
            mUriDown = getInstance(context, false).getString("mUriDown", "");
        }
        return mUriDown;
    }
}
