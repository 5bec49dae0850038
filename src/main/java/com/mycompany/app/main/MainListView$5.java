/*
 * Forwards a button click to the list's MainListListener when one is set; listView has no
 * constructor and must be assigned before a click arrives.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView$5 implements View.OnClickListener {
    public MainListView listView;

    @Override
    public void onClick(View view) {
        MainListListener listener = listView.listener;
        if (listener != null) {
            listener.onButtonClick();
        }
    }
}
