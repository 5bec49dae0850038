package com.mycompany.app.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mycompany.app.main.list.MainListSearch;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingInfoLegalView;
import com.mycompany.app.setting.SettingStorage;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyIconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BrowserStartTest {
    private static final String SHORTCUT = "file:///android_asset/shortcut.html";

    // Job 1: the launcher opens the address bar, the tab bar and one tab on the start page; after
    // the activity is created again, a VIEW intent opens its URL in the kept tab.
    @Test
    public void startShowsBarsAndStartPageThenViewIntent() {
        ActivityController<WebViewActivity> controller = start(launcher());
        WebViewActivity activity = controller.get();
        waitFor(() -> activity.tabBarAdapter != null && loaded(activity.nestView) != null);
        assertTrue(activity.topBarView.showAddr);
        assertEquals(View.VISIBLE, activity.topBarFrame.getVisibility());
        assertEquals(1, activity.tabItems.size());
        assertEquals(1, activity.tabBarAdapter.getItemCount());
        assertEquals(SHORTCUT, loaded(activity.nestView));
        // the main-menu item shows its own icon
        int menu = 0;
        while (activity.topBarView.barTypes[menu] != 2) {
            menu++;
        }
        assertEquals(R.drawable.outline_menu_black_24,
                shadowOf(activity.topBarView.barIcons[menu].getDrawable()).getCreatedFromResId());

        finishLoad(activity.nestView, SHORTCUT, "Quick access");
        controller.pause().stop().destroy();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a"));
        WebViewActivity activity2 = start(view).get();
        waitFor(() -> "https://example.com/a".equals(loaded(activity2.nestView)));
        assertEquals(1, activity2.tabItems.size());
    }

    // Home type 2 starts on a blank page.
    @Test
    public void lastRunsTabsComeBack() {
        PrefWeb.startMode = 1;
        ActivityController<WebViewActivity> controller = start(launcher());
        WebViewActivity activity = controller.get();
        enter(activity, "one.example/a");
        finishLoad(activity.nestView, "http://one.example/a", "One");
        activity.handleMenuItem(5, null);
        waitFor(() -> activity.tabItems.size() == 2);
        enter(activity, "two.example/b");
        finishLoad(activity.nestView, "http://two.example/b", "Two");
        controller.pause().stop().destroy();

        WebViewActivity activity2 = start(launcher()).get();
        waitFor(() -> loaded(activity2.nestView) != null);
        assertEquals(2, activity2.tabItems.size());
        assertEquals("http://one.example/a", activity2.tabItems.get(0).url);
        assertEquals("http://two.example/b", loaded(activity2.nestView));
    }

    @Test
    public void homeTypeBlankStartsBlank() {
        ActivityController<WebViewActivity> controller = start(launcher());
        controller.pause().stop().destroy();
        PrefWeb.homeType = 2;
        WebViewActivity activity = start(new Intent(launcher())).get();
        waitFor(() -> loaded(activity.nestView) != null);
        assertEquals("about:blank", loaded(activity.nestView));
    }

    // Job 2: an entered URL loads in the tab, words are searched with the chosen engine, the
    // quick-access sites are suggested while typing (on by default), an empty entry loads nothing.
    @Test
    public void addressBarLoadsSearchesAndSuggests() {
        WebViewActivity activity = start(launcher()).get();
        waitFor(() -> activity.topBarView != null && loaded(activity.nestView) != null);
        finishLoad(activity.nestView, SHORTCUT, "Quick access");

        enter(activity, "example.org/page");
        assertEquals("http://example.org/page", loaded(activity.nestView));

        PrefZtwo.mSearchType = 1;
        enter(activity, "red apples");
        assertEquals("https://www.bing.com/search?q=red%20apples", loaded(activity.nestView));

        activity.topBarView.urlText.performClick();
        waitFor(() -> activity.searchAdapter != null && !activity.addrOpening);
        activity.editAuto.setText("you");
        waitFor(() -> activity.searchAdapter.getCount() > 0);
        assertEquals("YouTube", activity.searchAdapter.getItem(0).title);

        activity.editAuto.setText("");
        activity.editAuto.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> !activity.fixedBar);
        assertEquals("https://www.bing.com/search?q=red%20apples", loaded(activity.nestView));
        assertNull(activity.searchAdapter);
    }

    // A typed letter completes a known address inline, the added part selected; the next letter,
    // typed over that selection, completes it again.
    @Test
    public void eachTypedLetterCompletesTheAddress() {
        WebViewActivity activity = start(launcher()).get();
        waitFor(() -> activity.topBarView != null && loaded(activity.nestView) != null);
        finishLoad(activity.nestView, SHORTCUT, "Quick access");
        activity.topBarView.urlText.performClick();
        waitFor(() -> activity.searchAdapter != null && !activity.addrOpening);
        activity.editAuto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_G));
        String full = activity.editAuto.getText().toString();
        assertTrue(full, full.startsWith("g") && full.length() > 2);
        activity.editAuto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_O));
        assertEquals(full, activity.editAuto.getText().toString());
        assertEquals(2, activity.editAuto.getSelectionStart());
        assertEquals(full.length(), activity.editAuto.getSelectionEnd());
    }

    // Job 6: words are searched with Google, first in the search list; the engine picked in the
    // address edit's engine menu is the one searched and kept; the menu's last row opens the list,
    // whose choice the icon shows on return.
    @Test
    public void engineMenuPicksTheEngineSearched() {
        ActivityController<WebViewActivity> controller = start(launcher());
        WebViewActivity activity = controller.get();
        waitFor(() -> activity.topBarView != null && loaded(activity.nestView) != null);
        finishLoad(activity.nestView, SHORTCUT, "Quick access");
        enter(activity, "red apples");
        assertEquals("https://www.google.com/search?q=red%20apples", loaded(activity.nestView));

        Menu menu = engineMenu(activity);
        assertEquals("Google", menu.getItem(0).getTitle().toString());
        assertTrue(menu.performIdentifierAction(1, 0));
        activity.editAuto.setText("pears");
        activity.editAuto.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> !activity.fixedBar);
        assertEquals("https://www.bing.com/search?q=pears", loaded(activity.nestView));
        PrefZtwo.mSearchType = 0;
        PrefZtwo.loadPrefs(activity.appContext, true);
        assertEquals(1, PrefZtwo.mSearchType);

        menu = engineMenu(activity);
        assertTrue(menu.performIdentifierAction(menu.getItem(menu.size() - 1).getItemId(), 0));
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainListSearch.class.getName(), list.getComponent().getClassName());
        PrefZtwo.mSearchType = 6;
        controller.pause().resume();
        assertEquals(R.drawable.outline_search_yahoo,
                shadowOf(activity.iconView.getDrawable()).getCreatedFromResId());
    }

    // The engine menu of the address edit, opened from its icon.
    private static Menu engineMenu(WebViewActivity activity) {
        activity.topBarView.urlText.performClick();
        waitFor(() -> activity.fixedBar && !activity.addrOpening);
        activity.iconView.performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    // Each item of the top bar is drawn in a colour that shows on the bar, on the start page and
    // on a page opened in a new tab (the tab count too), and the tab bar at the bottom is drawn
    // over the start page's quick access.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void barItemsAndTabBarAreDrawn() {
        WebViewActivity activity = start(launcher()).get();
        waitFor(() -> activity.quickSearch != null && activity.tabBarAdapter != null);
        Bitmap bitmap = draw(activity);
        int quickColor = ((ColorDrawable) activity.quickSearch.getBackground()).getColor();
        assertTrue(drawnOver(bitmap, activity.tabRecycler.getChildAt(0), quickColor));
        for (MyIconView icon : activity.topBarView.barIcons) {
            assertTrue(drawnOver(bitmap, icon, activity.topBarFrame.barColor));
        }
        activity.loadWebFrame(null, "https://one.example/", true, false);
        waitFor(() -> activity.tabItems.size() == 2);
        bitmap = draw(activity);
        for (MyIconView icon : activity.topBarView.barIcons) {
            assertTrue(drawnOver(bitmap, icon, activity.topBarFrame.barColor));
        }
    }

    // The tab bar set first or last in the top (1, 2) or bottom (3, 4) bar lies beside the bar's
    // own row, in that order; at the top the page starts below both.
    @Test
    public void tabBarStacksWithTheBarsRowAtEachPosition() {
        PrefMain.mBotItems = "1,2";
        try {
            for (int pos = 1; pos <= 4; pos++) {
                PrefWeb.tabBarPos = pos;
                WebViewActivity activity = start(launcher()).get();
                waitFor(() -> activity.tabBarAdapter != null && activity.barView2 != null);
                draw(activity);
                View row = pos <= 2 ? activity.topBarView : activity.barView2;
                int tabTop = top(activity.bottomFrame);
                int rowTop = top(row);
                if (pos % 2 == 1) {
                    assertTrue(tabTop + activity.bottomFrame.getHeight() <= rowTop);
                } else {
                    assertTrue(rowTop + row.getHeight() <= tabTop);
                }
                // at the top the frame holds both rows and the page starts below them
                if (pos <= 2) {
                    int frameEnd = top(activity.topBarFrame) + activity.topBarFrame.getHeight();
                    assertTrue(Math.max(tabTop + activity.bottomFrame.getHeight(), rowTop + row.getHeight()) <= frameEnd);
                    assertTrue(frameEnd <= top(activity.nestFrame));
                }
            }
        } finally {
            PrefWeb.tabBarPos = 4;
            PrefMain.mBotItems = null;
        }
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    // The browser's coordinator (bars and page, without the guide over them) as drawn.
    private static Bitmap draw(WebViewActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        activity.webCoord.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Some pixel of view, in the drawn coordinator, differs from color (its edges, where a bar
    // draws its line, left out).
    private static boolean drawnOver(Bitmap bitmap, View view, int color) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int y = at[1] + 2; y < at[1] + view.getHeight() - 2; y++) {
            for (int x = at[0] + 2; x < at[0] + view.getWidth() - 2; x++) {
                if (bitmap.getPixel(x, y) != color) {
                    return true;
                }
            }
        }
        return false;
    }

    // The top bar's text shows the page shown after a load.
    @Test
    public void topBarShowsLoadedPage() {
        WebViewActivity activity = start(launcher()).get();
        waitFor(() -> loaded(activity.nestView) != null);
        activity.loadUrl2("https://one.example/a", null);
        finishLoad(activity.nestView, "https://one.example/a", "One");
        assertEquals("one.example/a", activity.topBarView.urlText.getText().toString());
    }

    // On a fresh install the intro shows over the browser; its notice links the
    // privacy policy; Start fades it out and releases its views, and the next start goes straight
    // to the browser.
    @Test
    public void firstRunIntroLinksPrivacyAndStartPassesIt() {
        PrefSync.instance = null;
        PrefSync.loadPrefs(RuntimeEnvironment.getApplication(), false);
        ActivityController<WebViewActivity> controller =
                Robolectric.buildActivity(WebViewActivity.class, launcher()).setup();
        WebViewActivity activity = controller.get();
        waitFor(() -> activity.fadeLayout != null && activity.fadeLayout.isShown());
        // the previous and next buttons draw their own images
        assertNotNull(activity.backButton2.getDrawable());
        assertNotNull(activity.backButton3.getDrawable());
        assertNotEquals(shadowOf(activity.backButton2.getDrawable()).getCreatedFromResId(),
                shadowOf(activity.backButton3.getDrawable()).getCreatedFromResId());

        TextView notice = activity.fadeLayout.findViewById(R.id.splash_notice);
        Spanned text = (Spanned) notice.getText();
        int at = text.toString().indexOf(activity.getString(R.string.notice_privacy));
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(notice);
        Intent legal = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingInfoLegalView.class.getName(), legal.getComponent().getClassName());
        assertFalse(legal.getBooleanExtra("EXTRA_TOS", true));

        activity.fadeLayout.findViewById(R.id.splash_apply).performClick();
        waitFor(() -> activity.fadeLayout == null);
        assertNull(activity.viewPager);
        controller.pause().stop().destroy();
        WebViewActivity activity2 =
                Robolectric.buildActivity(WebViewActivity.class, launcher()).setup().get();
        waitFor(() -> activity2.nestView != null);
        assertNull(activity2.fadeLayout);
    }

    // A download folder kept from an older version is reset at start, and the
    // storage guide's Setting button closes the guide and opens the storage settings.
    @Test
    public void storageGuideSettingOpensStorageSettings() {
        PrefPath.oldPathCheck = true;
        PrefPath.downPath = "/sdcard/Old";
        WebViewActivity activity = start(launcher()).get();
        waitFor(() -> activity.bottomDialog != null && activity.bottomDialog.isShowing());
        assertEquals("", PrefPath.downPath);
        assertEquals("Ok", ((TextView) activity.bottomDialog.findViewById(R.id.apply_view)).getText().toString());
        activity.bottomDialog.findViewById(R.id.setting_view).performClick();
        assertNull(activity.bottomDialog);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingStorage.class.getName(), next.getComponent().getClassName());
    }

    // The user taps the address in the top bar, types text and presses Go.
    private static void enter(WebViewActivity activity, String text) {
        activity.topBarView.urlText.performClick();
        waitFor(() -> activity.fixedBar && !activity.addrOpening);
        activity.editAuto.setText(text);
        activity.editAuto.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> !activity.fixedBar);
    }
}
