/*
 * Click handler that moves the activity's ViewPager forward by one page.
 */
package com.mycompany.app.web;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class WebViewActivity$22 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$22(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewPager viewPager = this.activity.viewPager;
        if (viewPager == null) {
            return;
        }
        int current = viewPager.getCurrentItem();
        // Page 3 is treated as the last page, so the click stops there; from page 2 it goes to
        // page 3.
        if (current >= 3) {
            return;
        }
        this.activity.viewPager.setCurrentItem(++current);
    }
}
