/*
 * Forwards ViewPager page selection to the activity by calling setIntroPage with the new position;
 * scroll offsets and scroll-state changes are ignored.
 */
package com.mycompany.app.web;

import androidx.viewpager.widget.ViewPager;

class WebViewActivity$20 implements ViewPager.OnPageChangeListener {
    public final WebViewActivity activity;

    public WebViewActivity$20(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        // Only completed selections reach the activity, not partial swipes.
        this.activity.setIntroPage(position);
    }
}
