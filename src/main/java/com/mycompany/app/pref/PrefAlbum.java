/*
 * Holds album, translation, gesture and link settings as static fields that loadPrefs fills from
 * the "PrefAlbum" store. The store is reached through one shared instance from getInstance, which
 * creates it under the class lock, loads it if it exists but is not yet loaded, and reloads it
 * when force is set. Until loadPrefs runs, the fields keep Java's zero values rather than the
 * defaults given there.
 */
package com.mycompany.app.pref;

import android.content.Context;

/**
 * Album, translation and gesture settings held in static fields backed by the "PrefAlbum" store.
 */
public class PrefAlbum extends PrefCore {
    public static PrefAlbum instance;

    // Album for saved pages and media
    public static boolean mAlbumOn;
    public static int mAlbumType;
    public static String albumUri;
    public static String albumName;
    public static String bookPath;
    public static String secretBookPath;
    public static String hlsPath;
    public static String playerPackage;

    // Translation: type 0 is off
    public static int transType;
    public static int transMode;
    public static boolean transAuto;

    // Gestures
    public static boolean mBlockGes;

    // The filter-list notice shows until the list is first opened
    public static boolean mFilterNoti2;
    public static boolean openAppLink;
    public static boolean closeAnim;
    public static boolean fadeLink;

    public PrefAlbum(Context context) {
        super(context, "PrefAlbum");
    }

    public static PrefAlbum getInstance(Context context, boolean force) {
        if (instance == null) {
            synchronized (PrefAlbum.class) {
                if (instance == null) {
                    instance = new PrefAlbum(context);
                    // A newly created instance is not reloaded, even with force set.
                    force = false;
                }
            }
        } else if (!instance.loaded) {
            // An instance whose loaded flag is false is loaded again under the same lock used for
            // creation.
            synchronized (PrefAlbum.class) {
                instance.load(context, "PrefAlbum");
            }
        }
        if (force) {
            instance.reload();
        }
        return instance;
    }

    public static void loadPrefs(Context context, boolean force) {
        // With no context the fields keep whatever values they already have.
        if (context == null) {
            return;
        }
        PrefAlbum pref = getInstance(context, force);
        mAlbumOn = pref.getBoolean("mAlbumOn", false);
        mAlbumType = pref.getInt("mAlbumType", 0);
        // Some store keys differ from the field names, such as "mAlbumUri" for albumUri, so a
        // renamed field must keep its old key.
        albumUri = pref.getString("mAlbumUri", null);
        albumName = pref.getString("mAlbumName", null);
        bookPath = pref.getString("mBookPath", null);
        secretBookPath = pref.getString("mSecretBookPath", null);
        hlsPath = pref.getString("mHlsPath", null);
        playerPackage = pref.getString("mPlayerPackage", null);
        transType = pref.getInt("mTransType", 0);
        transMode = pref.getInt("mTransMode", 0);
        transAuto = pref.getBoolean("mTransAuto", false);
        mBlockGes = pref.getBoolean("mBlockGes", false);
        // mFilterNoti2 and closeAnim default to true; every other flag defaults to false.
        mFilterNoti2 = pref.getBoolean("mFilterNoti2", true);
        openAppLink = pref.getBoolean("mOpenAppLink", false);
        closeAnim = pref.getBoolean("mCloseAnim", true);
        fadeLink = pref.getBoolean("mFadeLink", false);
    }
}
