/*
 * Apply handler for the tab edit dialog: it closes the dialog and then, if a tab bar adapter
 * exists, redraws the whole tab bar with notifyDataSetChanged.
 */
package com.mycompany.app.web;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.dialog.DialogSetFull;

class WebViewActivity$224 implements DialogSetFull.DialogApplyListener {
    public final WebViewActivity activity;

    public WebViewActivity$224(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onApply() {
        this.activity.dismissTabEditDialog();
        RecyclerView.Adapter adapter = this.activity.tabBarAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
