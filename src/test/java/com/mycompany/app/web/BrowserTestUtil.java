package com.mycompany.app.web;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.mycompany.app.soulbrowses.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the browser as the launcher does, and plays a tab's page load the way a WebView reports
 * it to the tab's clients (pages don't render under Robolectric).
 */
public final class BrowserTestUtil {
    private BrowserTestUtil() {
    }

    /** The launcher intent of the app. */
    public static Intent launcher() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * The browser created, started and resumed with intent, its first tab made; the first-run
     * intro, where it shows, passed with its Start button as a user does.
     */
    public static ActivityController<WebViewActivity> start(Intent intent) {
        ActivityController<WebViewActivity> controller =
                Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();
        waitFor(() -> activity.nestView != null);
        if (activity.fadeLayout != null) {
            activity.fadeLayout.findViewById(R.id.splash_apply).performClick();
            waitFor(() -> activity.fadeLayout == null);
        }
        return controller;
    }

    /** Runs the main looper, and lets background work post back, until done or 20 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The URL that view was last asked to load. */
    public static String loaded(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The load of url in view, from its start to its end with title, as a WebView reports it. */
    public static void finishLoad(WebView view, String url, String title) {
        ShadowWebView shadow = shadowOf(view);
        shadow.getWebViewClient().onPageStarted(view, url, null);
        shadow.getWebChromeClient().onReceivedTitle(view, title);
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        shadow.getWebViewClient().onPageFinished(view, url);
        waitFor(() -> true);
    }
}
