/*
 * Robolectric tests that drive browser display modes and check their effect on the tab. The tests
 * use menu items through WebViewActivity.handleMenuItem, their dialogs' list rows, and touches
 * sent by hand. startOnPage stores start mode 1 so that restart can tear the activity down, reload
 * preferences from storage with MainApp.loadPref and find PAGE restored in a fresh activity; the
 * restart tests use this to prove each setting was saved. Preference fields are static and shared
 * across tests, so a test that sets them resets them in a finally block.
 */
package com.mycompany.app.web;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.wview.WebZoomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserModeTest {
    /**
     * The URL every test here loads after start. restart waits for this exact string, so it must
     * match what startOnPage loads.
     */
    private static final String PAGE = "https://a.example/";

    /** The browser on PAGE, its load ended; the last run's tabs come back (start mode 1, saved). */
    private static ActivityController<WebViewActivity> startOnPage() {
        // Sets both the in-memory field the running app reads and the stored value that restart's
        // loadPref reads back; without the putInt the restored run would start from whatever start
        // mode was stored before.
        PrefWeb.startMode = 1;
        PrefSet.putInt(RuntimeEnvironment.getApplication(), 14, "mStartMode", 1);
        ActivityController<WebViewActivity> controller = start(launcher());
        WebViewActivity activity = controller.get();
        // Waits until the start page's own load has begun, so that loadUrl2 replaces a load
        // already under way rather than racing the first one.
        waitFor(() -> loaded(activity.nestView) != null);
        activity.loadUrl2(PAGE, null);
        // Ends the load with title A, so the tab holds PAGE as a finished page when the controller
        // is later torn down.
        finishLoad(activity.nestView, PAGE, "A");
        return controller;
    }

    /** The app created again: its settings read back from storage, the browser started anew. */
    private static WebViewActivity restart(ActivityController<WebViewActivity> controller) {
        // Runs pause, stop and destroy in order, as a real exit does. loadPref then refills the
        // static preference fields from storage, so the asserts after restart see only what was
        // stored.
        controller.pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        MainApp.loadPref(app, app.getResources());
        WebViewActivity activity = start(launcher()).get();
        // With start mode 1 the restored tab loads PAGE, so this waits for that URL specifically
        // rather than for any load.
        waitFor(() -> PAGE.equals(loaded(activity.nestView)));
        finishLoad(activity.nestView, PAGE, "A");
        return activity;
    }

    /** Taps row position of a dialog's list. */
    private static void tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out that
        // row, so the click waits for the holder first.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // An always-true wait follows the click, giving the work the click started a turn before
        // the caller asserts.
        waitFor(() -> true);
    }

    /**
     * Hand mode lowers the web area with a top margin, which is 0 when hand mode is off; the cast
     * holds only while webCoord sits in a RelativeLayout.
     */
    private static int handMargin(WebViewActivity activity) {
        return ((RelativeLayout.LayoutParams) activity.webCoord.getLayoutParams()).topMargin;
    }

    // Images (6), JavaScript (49), hand mode (46) and dark (22) from the menu: each goes on the
    // tab at once, is saved, is on the new tab once the app is created again, and goes back.
    @Test
    public void togglesApplyToTheTabAndComeBackAfterRestart() {
        ActivityController<WebViewActivity> controller = startOnPage();
        WebViewActivity activity = controller.get();
        WebSettings settings = activity.nestView.getSettings();
        // The reload count is taken first, so the next assert proves exactly one reload from the
        // images toggle, whatever the start load did.
        int reloads = shadowOf(activity.nestView).getReloadInvocations();
        activity.handleMenuItem(6, null);
        assertFalse(settings.getLoadsImagesAutomatically());
        assertEquals(reloads + 1, shadowOf(activity.nestView).getReloadInvocations());
        activity.handleMenuItem(49, null);
        assertFalse(settings.getJavaScriptEnabled());
        activity.handleMenuItem(46, null);
        // The margin animates, so the test waits until it has settled on the value getBrightLevel
        // returns and is above zero.
        waitFor(() -> handMargin(activity) == activity.getBrightLevel() && handMargin(activity) > 0);
        activity.handleMenuItem(22, null);
        assertTrue(MainApp.nightMode && MainApp.isDarkWeb);
        // Dark web is shown by evaluating a script that carries the sb_dark_style marker; the
        // shadow WebView keeps the last script evaluated.
        assertTrue(shadowOf(activity.nestView).getLastEvaluatedJavascript().contains("sb_dark_style"));

        // The same menu items are checked again on the new activity, whose settings come only from
        // storage.
        WebViewActivity activity2 = restart(controller);
        WebSettings settings2 = activity2.nestView.getSettings();
        assertFalse(settings2.getLoadsImagesAutomatically());
        assertFalse(settings2.getJavaScriptEnabled());
        // Hand mode is first checked on the flag read back from storage, then on the margin once
        // the new layout's animation settles.
        assertTrue(PrefTts.handMode);
        waitFor(() -> handMargin(activity2) == activity2.getBrightLevel() && handMargin(activity2) > 0);
        assertTrue(MainApp.nightMode && MainApp.isDarkWeb);

        // Each item toggles its setting back. settings2 is the live WebSettings of the new view,
        // so the asserts below read the current state.
        activity2.handleMenuItem(6, null);
        activity2.handleMenuItem(49, null);
        activity2.handleMenuItem(46, null);
        activity2.handleMenuItem(22, null);
        assertTrue(settings2.getLoadsImagesAutomatically());
        assertTrue(settings2.getJavaScriptEnabled());
        waitFor(() -> handMargin(activity2) == 0);
        assertFalse(MainApp.nightMode || MainApp.isDarkWeb);
        // Turning dark off evaluates a script that removes the injected style, recognised by its
        // removeChild call.
        assertTrue(shadowOf(activity2.nestView).getLastEvaluatedJavascript().contains("removeChild"));
    }

    // In hand mode a tap on the empty part above the page ends hand mode.
    @Test
    public void tapAboveThePageEndsHandMode() {
        WebViewActivity activity = startOnPage().get();
        activity.handleMenuItem(46, null);
        // A null handOnAnimator means the lowering animation has ended, so the touch lands on a
        // layout that no longer moves.
        waitFor(() -> activity.handOnAnimator == null && handMargin(activity) > 0);
        // Half the margin puts the touch inside the empty band above the lowered page; for
        // example, a 200 px margin gives y = 100.
        float y = handMargin(activity) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 30 ms apart, form a tap rather than a drag or a long
        // press.
        activity.brightLayout2.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        activity.brightLayout2.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 20, y, 0));
        waitFor(() -> true);
        assertFalse(PrefTts.handMode);
    }

    // With tap zoom on, a tap on the page shows the zoom button when it is hidden and hides it
    // when it shows.
    @Test
    public void tapOnThePageTogglesTheZoomButton() {
        // These static fields outlive the test, so the finally block turns them off again even
        // when an assert fails.
        PrefZtri.zoomMode = true;
        PrefZtri.tapZoom = true;
        try {
            WebViewActivity activity = startOnPage().get();
            WebZoomView zoom = activity.zoomView;
            // Waits for any show or hide animation to end, so the visibility read next is the
            // settled one.
            waitFor(() -> zoom.animator == null);
            int before = zoom.getVisibility();
            tapPage(activity);
            waitFor(() -> zoom.animator == null);
            // The first state may be either: the first tap must flip it and the second must
            // restore it, e.g. VISIBLE goes to GONE and back to VISIBLE.
            assertEquals(before == View.VISIBLE ? View.GONE : View.VISIBLE, zoom.getVisibility());
            tapPage(activity);
            waitFor(() -> zoom.animator == null);
            assertEquals(before, zoom.getVisibility());
        } finally {
            PrefZtri.zoomMode = false;
            PrefZtri.tapZoom = false;
        }
    }

    private static void tapPage(WebViewActivity activity) {
        // Taps the middle of the page area through the activity's own dispatchTouchEvent, so the
        // activity's touch handling sees the event before its views do.
        float y = activity.brightLayout2.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, y, 0));
        waitFor(() -> true);
    }

    // Desktop mode (17), text size (19), brightness (18), full screen (20) and the web theme (66)
    // through their dialogs: applied at once, saved, and there when the app is created again.
    @Test
    public void dialogsApplyToTheTabAndComeBackAfterRestart() {
        ActivityController<WebViewActivity> controller = startOnPage();
        WebViewActivity activity = controller.get();
        WebNestView view = activity.nestView;
        int reloads = shadowOf(view).getReloadInvocations();
        // Read before the switch, so the agent the view ends up with can be compared with the one
        // MainUtil builds for this activity.
        String desktop = MainUtil.getDesktopUserAgent(activity);
        activity.handleMenuItem(17, null);
        // Row 1 turns desktop mode on; the dialog closes on the pick, and the view reloads once
        // with the desktop agent.
        tapRow(activity.setDeskDialog.mListView, 1);
        assertNull(activity.setDeskDialog);
        assertTrue(view.deskMode);
        assertEquals(desktop, view.getSettings().getUserAgentString());
        assertEquals(reloads + 1, shadowOf(view).getReloadInvocations());

        activity.handleMenuItem(19, null);
        // The text-size bar applies while it moves: progress 10 already shows as a text zoom of
        // 150 before Apply is pressed.
        activity.seekTextDialog.mSeekBar.setProgress(10);
        assertEquals(150, view.getSettings().getTextZoom());
        activity.seekTextDialog.mApplyView.performClick();
        waitFor(() -> activity.seekTextDialog == null);

        activity.handleMenuItem(18, null);
        // The system-brightness check is cleared first so the bar's value is used; progress 29
        // ends as a window brightness of 0.3, within 0.001.
        activity.brightDialog.systemCheck.setChecked(false);
        activity.brightDialog.seekBar.setProgress(29);
        activity.brightDialog.applyView.performClick();
        waitFor(() -> activity.brightDialog == null);
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        View decor = activity.getWindow().getDecorView();
        // Full screen starts off, so the flag appearing later proves the dialog set it.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        activity.handleMenuItem(20, null);
        // Row 0 turns full screen on. The dialog stays open after this pick, so it is dismissed
        // here and its field is awaited until null.
        tapRow(activity.setFullDialog.mListView, 0);
        waitFor(() -> (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        activity.setFullDialog.dismiss();
        waitFor(() -> activity.setFullDialog == null);

        activity.handleMenuItem(66, null);
        // Row 1 sets web theme 1, which turns dark web on and injects the dark style into the
        // page.
        tapRow(activity.darkDialog.mListView, 1);
        assertEquals(1, PrefWeb.webTheme);
        assertTrue(MainApp.isDarkWeb);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("sb_dark_style"));
        activity.darkDialog.dismiss();

        WebViewActivity activity2 = restart(controller);
        assertTrue(activity2.nestView.deskMode);
        // Desktop mode is checked on the restored view and on the first tab item, so both the
        // tab's record and its view carry it.
        assertTrue(activity2.tabItems.get(0).deskMode);
        assertEquals(desktop, activity2.nestView.getSettings().getUserAgentString());
        assertEquals(150, activity2.nestView.getSettings().getTextZoom());
        assertEquals(0.3f, activity2.getWindow().getAttributes().screenBrightness, 0.001f);
        View decor2 = activity2.getWindow().getDecorView();
        // Full screen is applied after start rather than during it, so the flag is awaited instead
        // of read at once.
        waitFor(() -> (decor2.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue(MainApp.isDarkWeb);
    }

    // Scroll mode (9) lays a cover taken from the page over it, normal mode takes it off; page top
    // (55) scrolls the page up to its start.
    @Test
    public void scrollCaptureCoversThePageAndPageTopScrollsUp() {
        WebViewActivity activity = startOnPage().get();
        // menu 9's scroll mode lays a snapshot over the page until the capture takes it
        activity.handleMenuItem(9, null);
        // Row 1 of that list chooses scroll mode; the dialog closes on the pick, as the next
        // assert checks.
        tapRow(activity.bottomDialog6.findViewById(R.id.list_view), 1);
        assertNull(activity.bottomDialog6);
        // Kept in a local because the field is cleared when the capture ends; the local lets the
        // test see the cover was added to brightLayout2 and later removed from it.
        View cover = activity.coverView;
        assertSame(activity.brightLayout2, cover.getParent());
        waitFor(() -> activity.coverView == null);
        assertNull(cover.getParent());

        // Scrolls down 900 px first, so the page-top item has a scroll to undo.
        activity.nestView.scrollTo(0, 900);
        activity.handleMenuItem(55, null);
        assertEquals(0, activity.nestView.getScrollY());
    }
}
