/*
 * Click handler that moves the activity's ViewPager back by one page.
 */
package com.mycompany.app.web;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class WebViewActivity$21 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$21(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewPager viewPager = this.activity.viewPager;
        if (viewPager == null) {
            return;
        }
        int current = viewPager.getCurrentItem();
        // Page 0 is the first page, so the click does nothing there; from page 2 it moves to page
        // 1.
        if (current <= 0) {
            return;
        }
        this.activity.viewPager.setCurrentItem(--current);
    }
}
