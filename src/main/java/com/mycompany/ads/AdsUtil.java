/*
 * Starts the mobile ads SDK with the application context of whatever context is passed, and hands
 * listener to the SDK to report when setup completes.
 */
package com.mycompany.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Starts the ads SDK for the app.
 */
public class AdsUtil {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        MobileAds.initialize(context.getApplicationContext(), listener);
    }
}
