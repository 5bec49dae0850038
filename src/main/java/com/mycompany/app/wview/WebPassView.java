package com.mycompany.app.wview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.mycompany.app.soulbrowses.R;

/**
 * Floating button shown on a page with saved passwords; a tap tells the listener, which lists
 * them. A new page removes it until its passwords are found again.
 */
public class WebPassView extends WebTtsView {
    public WebPassView(Context context) {
        super(context);
        setPlace(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP);
    }

    @Override
    public void initView() {
        initButton(R.drawable.outline_lock_black_24);
    }

    public void resetView() {
        setVisibility(View.GONE);
    }

    @Override
    protected int getButtonColor() {
        return 0;
    }
}
