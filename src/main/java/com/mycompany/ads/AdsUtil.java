package com.mycompany.ads;

import android.content.Context;

import com.google.android.gms.xxx.MobileAds;
import com.google.android.gms.xxx.initialization.OnInitializationCompleteListener;

/**
 * Starts the ads SDK for the app.
 */
public class AdsUtil {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        MobileAds.initialize(context.getApplicationContext(), listener);
    }
}
