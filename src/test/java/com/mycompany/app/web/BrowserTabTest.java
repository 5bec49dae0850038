package com.mycompany.app.web;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookTabList;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTabTest {

    private static void menu(WebViewActivity activity, int id) {
        activity.handleMenuItem(id, null);
        waitFor(() -> true);
    }

    /** The tab list (30), laid out so that its rows exist. */
    private static DialogTabMain tabList(WebViewActivity activity) {
        menu(activity, 30);
        DialogTabMain dialog = activity.tabMainDialog;
        dialog.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        dialog.listView.layout(0, 0, 1080, 1920);
        return dialog;
    }

    /** The tab count the bottom bar's tab item shows (current/count). */
    private static String count(WebViewActivity activity) {
        return activity.barView2.tabIcon.getContentDescription().toString();
    }

    @Test
    public void newTabListSwitchCloseKeepOnlyAndCloseAll() {
        // the user's bottom bar holds the tab item
        PrefMain.mBotItems = "30";
        WebViewActivity activity = start(launcher()).get();
        assertEquals("1/1", count(activity));
        activity.loadUrl2("https://one.example/", null);
        finishLoad(activity.nestView, "https://one.example/", "One");
        WebNestView first = activity.nestView;
        menu(activity, 5);
        assertNotSame(first, activity.nestView);
        assertEquals(2, activity.tabItems.size());
        assertEquals(1, activity.tabIndex);
        assertEquals("2/2", count(activity));

        // a tap on the first row of the list switches to that tab and closes the list
        DialogTabMain list = tabList(activity);
        assertEquals(2, list.listView.getChildCount());
        list.listView.getChildAt(0).performClick();
        waitFor(() -> activity.tabIndex == 0);
        assertNull(activity.tabMainDialog);
        assertEquals("1/2", count(activity));
        // the first tab's page is the one shown again, with the browser's clients
        assertSame(first, activity.nestView);
        assertEquals(View.VISIBLE, activity.nestFrame.getVisibility());
        assertNotNull(shadowOf(first).getWebViewClient());
        // and its page is the current page that the address edit and page tools act on
        assertEquals("https://one.example/", activity.currentUrl3);
        assertEquals(activity.getShareUrl(), activity.topBarView.urlText.getText().toString());

        // a row swiped away closes its tab, and its stored row goes, so it stays closed
        assertEquals(2, DbBookTabList.getTabList(activity, false).size());
        tabList(activity).closeTab(1);
        waitFor(() -> true);
        assertEquals(1, activity.tabItems.size());
        assertEquals("1/1", count(activity));
        assertEquals(1, DbBookTabList.getTabList(activity, false).size());

        menu(activity, 5);
        menu(activity, 5);
        assertEquals("3/3", count(activity));
        menu(activity, 59);
        assertEquals(1, activity.tabItems.size());
        assertEquals("1/1", count(activity));

        menu(activity, 5);
        menu(activity, 39);
        assertEquals(1, activity.tabItems.size());
        assertEquals("1/1", count(activity));
        assertEquals("file:///android_asset/shortcut.html", loaded(activity.nestView));
    }

    // Back on the first page of the only tab leaves the browser and keeps the tab; the bar's back
    // item leaves it open there.
    @Test
    public void backOnOnlyTabsFirstPageLeavesBrowser() {
        WebViewActivity activity = start(launcher()).get();
        menu(activity, 26);
        assertEquals(1, activity.tabItems.size());
        assertFalse(activity.isFinishing());
        // the quick search shown at start is closed first
        waitFor(() -> activity.quickSearch != null);
        activity.setQuickSearch(false);
        activity.onBackPressed();
        waitFor(activity::isFinishing);
        assertEquals(1, activity.tabItems.size());
    }

    // A fast flick from the middle of view, three moves of step pixels down (up when negative).
    private static void flick(WebViewActivity activity, View view, int step) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        float x = pos[0] + view.getWidth() / 2f;
        float y = pos[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x, y + 3 * step, 0));
    }

    // A flick up from the bottom bar's tab item runs the item, as a tap does: the tab list opens.
    @Test
    public void flickUpOnTheBarsTabItemOpensTheTabList() {
        PrefMain.mBotItems = "30";
        PrefZone.mTabMini = false;
        WebViewActivity activity = start(launcher()).get();
        activity.loadUrl2("https://one.example/", null);
        finishLoad(activity.nestView, "https://one.example/", "One");
        flick(activity, activity.barView2.tabIcon, -100);
        waitFor(() -> true);
        assertNotNull(activity.tabMainDialog);
        assertTrue(activity.tabMainDialog.isShowing());
    }

    // With the remove-tab action (38) on a flick down, a flick down on the tab
    // bar's first entry, the third tab shown, closes the first tab.
    @Test
    public void flickDownOnTheTabBarsEntryClosesThatTab() {
        PrefWeb.bottomTab = 1;
        PrefWeb.barLeftAction = 38;
        PrefWeb.swipeDownAction = 38;
        try {
            WebViewActivity activity = start(launcher()).get();
            menu(activity, 5);
            menu(activity, 5);
            waitFor(() -> activity.tabBarAdapter.getItemCount() == 3);
            WebTabAdapter.WebTabItem first = activity.tabItems.get(0);
            // the bar scrolled back to its first entry
            RecyclerView bar = activity.tabRecycler;
            bar.scrollToPosition(0);
            waitFor(() -> bar.findViewHolderForAdapterPosition(0) != null);
            flick(activity, bar.findViewHolderForAdapterPosition(0).itemView, 100);
            waitFor(() -> activity.tabItems.size() == 2);
            assertFalse(activity.tabItems.contains(first));
        } finally {
            PrefWeb.bottomTab = 0;
            PrefWeb.barLeftAction = 0;
            PrefWeb.swipeDownAction = 0;
        }
    }

    @Test
    public void miniTabListSwitchesAndClosesTabs() {
        WebViewActivity activity = start(launcher()).get();
        WebNestView first = activity.nestView;
        menu(activity, 5);
        assertEquals(1, activity.tabIndex);
        // with the zone's mini list on, the tab list (30) opens the mini list
        PrefZone.mTabMini = true;
        menu(activity, 30);
        assertNull(activity.tabMainDialog);
        DialogTabMini mini = activity.tabMiniDialog;
        mini.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        mini.listView.layout(0, 0, 1080, 1920);
        assertEquals(2, mini.listView.getChildCount());

        // a tap on the first row switches to that tab and shows its page
        mini.listView.getChildAt(0).performClick();
        waitFor(() -> activity.tabIndex == 0);
        assertNull(activity.tabMiniDialog);
        assertSame(first, activity.nestView);
        assertEquals(View.VISIBLE, activity.nestFrame.getVisibility());

        // a row of the mini list swiped away closes its tab
        menu(activity, 30);
        activity.tabMiniDialog.closeTab(1);
        waitFor(() -> true);
        assertEquals(1, activity.tabItems.size());
        assertSame(first, activity.nestView);
    }

    @Test
    public void tabBarCloseButtonClosesAPlainTab() {
        WebViewActivity activity = start(launcher()).get();
        menu(activity, 5);
        menu(activity, 5);
        waitFor(() -> activity.tabBarAdapter.getItemCount() == 3);
        RecyclerView bar = activity.tabRecycler;
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 1080, 200);

        // the first tab's close button, the third tab shown: the first tab closes
        ((WebTabBarAdapter.WebTabBarHolder) bar.findViewHolderForAdapterPosition(0)).closeView.performClick();
        waitFor(() -> activity.tabItems.size() == 2);
        assertEquals(2, DbBookTabList.getTabList(activity, false).size());

        // the shown tab's close button closes it, as the menu's close does
        waitFor(() -> !activity.isSwipeEnabled);
        bar.layout(0, 0, 1080, 200);
        ((WebTabBarAdapter.WebTabBarHolder) bar.findViewHolderForAdapterPosition(1)).closeView.performClick();
        waitFor(() -> activity.tabItems.size() == 1);
        assertEquals(1, DbBookTabList.getTabList(activity, false).size());
    }
}
