package com.mycompany.app.data;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The native ad the browser keeps loaded between its screens. Released when the browser is
 * destroyed with ads enabled.
 */
public class DataAds {
    private static DataAds instance;

    // Loaded ad, null when none is kept.
    public NativeAd nativeAd;

    public static DataAds getInstance() {
        if (instance == null) {
            synchronized (DataAds.class) {
                if (instance == null) {
                    instance = new DataAds();
                }
            }
        }
        return instance;
    }

    /**
     * Destroys the kept ad.
     */
    public synchronized void release() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
