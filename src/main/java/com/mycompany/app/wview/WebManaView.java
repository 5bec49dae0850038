package com.mycompany.app.wview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.mycompany.app.soulbrowses.R;

/**
 * Floating button shown on comic pages that loads the page again (told to the listener).
 */
public class WebManaView extends WebTtsView {
    public WebManaView(Context context) {
        super(context);
        setPlace(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
    }

    @Override
    public void initView() {
        initButton(R.drawable.outline_refresh_black_24);
    }

    public void showMana() {
        fade(true, true);
    }

    public void hideMana(boolean anim) {
        fade(false, anim);
    }

    @Override
    protected int getButtonColor() {
        return 0;
    }
}
