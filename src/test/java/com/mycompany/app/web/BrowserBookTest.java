package com.mycompany.app.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserBookTest {

    /** The browser opened on url (a link from another app) with the star on its top bar. */
    private static WebViewActivity open(String url, String title) {
        PrefMain.mBarItems = "63";
        WebViewActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
        waitFor(() -> url.equals(loaded(activity.nestView)));
        finishLoad(activity.nestView, url, title);
        return activity;
    }

    private static int star(WebViewActivity activity) {
        MyBarView bar = activity.topBarView;
        return shadowOf(bar.barIcons[0].getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starBookmarksThisPageAndASecondTapRemovesIt() {
        WebViewActivity activity = open("https://a.example/", "Page A");
        assertEquals(R.drawable.outline_star_black_24, star(activity));

        activity.topBarView.barIcons[0].performClick();
        waitFor(() -> true);
        DialogWebBookEdit edit = activity.webBookEditDialog;
        assertEquals("https://a.example/", edit.urlText.getText().toString());
        edit.applyView.performClick();
        waitFor(() -> activity.webBookEditDialog == null);
        assertEquals(activity.getString(R.string.added), ShadowToast.getTextOfLatestToast());
        assertTrue(DbBookWeb.hasUrl(activity, "https://a.example/"));
        assertEquals(R.drawable.baseline_star_black_24, star(activity));

        activity.topBarView.barIcons[0].performClick();
        waitFor(() -> !activity.isSearchRunning);
        assertFalse(DbBookWeb.hasUrl(activity, "https://a.example/"));
        assertEquals(R.drawable.outline_star_black_24, star(activity));
    }
}
