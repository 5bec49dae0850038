package com.mycompany.app.wview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/**
 * Floating button of the start page's news: a tap tells the listener (the topic menu); a ring
 * shows while the news loads.
 */
public class WebNewsView extends WebTtsView {
    public boolean isLoading;

    public WebNewsView(Context context) {
        super(context);
        setPlace(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);
    }

    @Override
    public void initView() {
        initButton(R.drawable.outline_sticky_note_2_black_24);
        initProgress();
        setProgress(isLoading);
    }

    public void setLoad(boolean loading) {
        isLoading = loading;
        setProgress(loading);
    }

    @Override
    protected int getButtonColor() {
        return PrefEditor.mNewsColor;
    }
}
