package com.mycompany.app.web;

import android.view.View;

/**
 * Takes clicks on the find bar so they do not reach the page beneath it.
 */
class WebViewActivity$38 implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
    }
}
