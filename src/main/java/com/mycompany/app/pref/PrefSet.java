/*
 * Routes one-key writes from anywhere in the app to a preference store chosen by an integer, so
 * callers need no reference to the store class. Each public put method gets the store through
 * getPref, writes one key and calls apply. Writing several keys this way therefore makes one apply
 * per key. getPref passes force as false, so no reload is requested before the write.
 */
package com.mycompany.app.pref;

import android.content.Context;

/**
 * Writes one key to a store picked by number: 0 PrefAlbum, 1 PrefEditor, 4 PrefList, 5 PrefMain,
 * 6 PrefPath, 7 PrefPdf, 8 PrefRead, 9 PrefSecret, 10 PrefSub, 11 PrefSync, 12 PrefTts,
 * 13 PrefVideo, 14 PrefWeb, 15 PrefZone, 16 PrefZtwo, 17 PrefZtri. The write goes through that
 * class's own store, so its next load sees the value; the caller sets the static field itself.
 * Any other number writes nothing.
 */
public class PrefSet {

    /**
     * A null context and an unmapped type both reach this early return, so a failed write is
     * silent. putInt, putFloat and putString follow the same three steps.
     */
    public static void putBoolean(Context context, int type, String key, boolean value) {
        PrefCore pref = getPref(context, type);
        if (pref == null) {
            return;
        }
        pref.putBoolean(key, value);
        // apply runs after every single put, so nothing stays pending once the method returns.
        pref.apply();
    }

    public static void putInt(Context context, int type, String key, int value) {
        PrefCore pref = getPref(context, type);
        if (pref == null) {
            return;
        }
        pref.putInt(key, value);
        pref.apply();
    }

    public static void putFloat(Context context, int type, String key, float value) {
        PrefCore pref = getPref(context, type);
        if (pref == null) {
            return;
        }
        pref.putFloat(key, value);
        pref.apply();
    }

    public static void putString(Context context, int type, String key, String value) {
        PrefCore pref = getPref(context, type);
        if (pref == null) {
            return;
        }
        pref.putString(key, value);
        pref.apply();
    }

    /**
     * Numbers 2 and 3 have no case and fall to default, as do negatives and anything above 17. For
     * example, type 3 returns null and the put method returns without writing. Each getInstance
     * call may construct its store on first use, so a write can be the first touch of that store.
     */
    private static PrefCore getPref(Context context, int type) {
        if (context == null) {
            return null;
        }
        switch (type) {
            case 0:
                return PrefAlbum.getInstance(context, false);
            case 1:
                return PrefEditor.getInstance(context, false);
            case 4:
                return PrefList.getInstance(context, false);
            case 5:
                return PrefMain.getInstance(context, false);
            case 6:
                return PrefPath.getInstance(context, false);
            case 7:
                return PrefPdf.getInstance(context, false);
            case 8:
                return PrefRead.getInstance(context, false);
            case 9:
                return PrefSecret.getInstance(context, false);
            case 10:
                return PrefSub.getInstance(context, false);
            case 11:
                return PrefSync.getInstance(context, false);
            case 12:
                return PrefTts.getInstance(context, false);
            case 13:
                return PrefVideo.getInstance(context, false);
            case 14:
                return PrefWeb.getInstance(context, false);
            case 15:
                return PrefZone.getInstance(context, false);
            case 16:
                return PrefZtwo.getInstance(context, false);
            case 17:
                return PrefZtri.getInstance(context, false);
            default:
                return null;
        }
    }
}
