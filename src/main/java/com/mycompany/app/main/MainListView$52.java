/*
 * Fade callbacks for the list's guide overlay; only the end of a fade is handled, and progress and
 * start are ignored.
 */
package com.mycompany.app.main;

import com.mycompany.app.view.MyFadeListener;

class MainListView$52 implements MyFadeListener {
    public final MainListView listView;

    public MainListView$52(MainListView view) {
        listView = view;
    }

    @Override
    public void onFadeProgress(boolean isShow, boolean isAnim) {
    }

    @Override
    public void onFadeStart() {
    }

    @Override
    public void onFadeEnd(boolean isUp) {
        // Only a fade that ends hidden (isUp false) tears the guide down. The frame is removed
        // from the layout, released, then nulled, so the touch and click handlers in
        // MainListView$53 and $54 skip it afterwards.
        if (!isUp && listView.guideFrame != null && listView.listLayout != null) {
            listView.listLayout.removeView(listView.guideFrame);
            listView.guideFrame.release();
            listView.guideFrame = null;
        }
    }
}
