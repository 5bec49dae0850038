package com.mycompany.app.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.mycompany.app.main.MainApp;

import java.util.function.Consumer;

/**
 * A native ad in a frame, ready to be handed to a dialog. load() starts the ads SDK, asks for one
 * ad and tells the listener through the given handler; until an ad has arrived isLoaded() is
 * false and the frame is empty.
 */
public class MyAdNative extends FrameLayout {
    // The SDK's documented test unit for native ads.
    public static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";

    public Handler handler;
    public AdNativeListener listener;
    public NativeAd nativeAd;
    public NativeAdView adView;
    public boolean isLoading;
    public boolean isPaused;
    private boolean mDarkMode;
    private TextView mHeadline;

    /**
     * Told about the ad's life, on the load's handler. Each callback is optional.
     */
    public interface AdNativeListener {
        default void onAdLoaded() {
        }

        default void onAdShown() {
        }

        default void onAdClicked() {
        }

        default void onAdClosed() {
        }

        // the load ended: isLoad tells whether an ad came
        default void onLoaded(MyAdNative adNative, boolean isLoad) {
        }
    }

    public MyAdNative(Context context) {
        super(context);
    }

    /**
     * Starts the SDK and requests one ad. A load already running, or an ad already here, is kept.
     */
    public void load(Handler handler, AdNativeListener listener) {
        this.handler = handler;
        this.listener = listener;
        if (isLoading || nativeAd != null) {
            return;
        }
        isLoading = true;
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                if (!isLoading) {
                    return;
                }
                AdLoader loader = new AdLoader.Builder(getContext(), AD_UNIT_ID)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd ad) {
                                onLoaded(ad);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError error) {
                                isLoading = false;
                                Log.i("MyAdNative", "no ad: " + error.getMessage());
                                tell(target -> target.onLoaded(MyAdNative.this, false));
                            }

                            @Override
                            public void onAdImpression() {
                                tell(AdNativeListener::onAdShown);
                            }

                            @Override
                            public void onAdClicked() {
                                tell(AdNativeListener::onAdClicked);
                            }

                            @Override
                            public void onAdClosed() {
                                tell(AdNativeListener::onAdClosed);
                            }
                        })
                        .build();
                loader.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Lays the ad out as its headline in an ad view, then tells the listener.
     */
    private void onLoaded(NativeAd ad) {
        if (!isLoading) {
            ad.destroy();
            return;
        }
        isLoading = false;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = ad;
        if (adView == null) {
            adView = new NativeAdView(getContext());
            addView(adView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        adView.removeAllViews();
        TextView headline = new TextView(getContext());
        headline.setGravity(Gravity.CENTER);
        headline.setText(ad.getHeadline());
        mHeadline = headline;
        setDarkMode(mDarkMode);
        adView.addView(headline);
        adView.setHeadlineView(headline);
        adView.setNativeAd(ad);
        tell(AdNativeListener::onAdLoaded);
        tell(target -> target.onLoaded(MyAdNative.this, true));
    }

    /**
     * Colours the ad's text for the dark or the light theme.
     */
    public void setDarkMode(boolean dark) {
        mDarkMode = dark;
        if (mHeadline != null) {
            mHeadline.setTextColor(dark ? MainApp.DARK_TEXT : MainApp.colorText);
        }
    }

    private void tell(final Consumer<AdNativeListener> call) {
        final AdNativeListener target = listener;
        if (target == null) {
            return;
        }
        if (handler == null) {
            call.accept(target);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                call.accept(target);
            }
        });
    }

    public boolean isLoaded() {
        return nativeAd != null;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void pause() {
        isPaused = true;
    }

    public void resume() {
        isPaused = false;
    }

    /**
     * Drops the ad and any load still running; the listener hears nothing more.
     */
    public void destroy() {
        isLoading = false;
        listener = null;
        handler = null;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        mHeadline = null;
        removeAllViews();
    }
}
