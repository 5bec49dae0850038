/*
 * Click handler for a delete confirmation that removes the selected quick-access item from the
 * active quick list. It checks three targets in order: the open DialogQuickSub, then the QuickEdit
 * screen, then the quick view inside the page's nestView. It acts only on the first one present.
 * The bottom dialog is closed afterwards in every case.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

class WebViewActivity$216 implements View.OnClickListener {
    public final WebViewActivity activity;
    public final MyDialogLinear dialog;
    public final MyLineText lineText;

    public WebViewActivity$216(WebViewActivity activity, MyDialogLinear dialog, MyLineText lineText) {
        this.activity = activity;
        this.dialog = dialog;
        this.lineText = lineText;
    }

    @Override
    public void onClick(View view) {
        // Loading is shown and the button is made unclickable so the delete cannot be triggered
        // twice while it runs.
        this.dialog.setLoading(true);
        this.lineText.setClickable(false);
        WebViewActivity currentActivity = this.activity;
        DialogQuickSub dialogQuickSub = currentActivity.quickSubDialog;
        if (dialogQuickSub != null) {
            QuickAdapter quickAdapter = dialogQuickSub.adapter;
            if (quickAdapter != null) {
                // deleteItem reports whether the row with the dialog's dbKey was removed; only
                // then is the dialog flagged as changed and the deleted toast shown.
                if (quickAdapter.deleteItem(dialogQuickSub.dbKey)) {
                    dialogQuickSub.changed = true;
                    MainUtil.showToast(dialogQuickSub.context, R.string.deleted);
                }
                dialogQuickSub.cancelSelection();
                // When the last item is gone and a listener is set, the empty sub dialog closes
                // itself, flagged as changed.
                if (dialogQuickSub.adapter.getListSize() == 0 && dialogQuickSub.listener != null) {
                    dialogQuickSub.changed = true;
                    dialogQuickSub.dismiss();
                }
            }
        } else {
            QuickEdit quickEdit = currentActivity.quickEdit;
            if (quickEdit != null) {
                QuickView quickView = quickEdit.quickView;
                if (quickView != null) {
                    quickView.deleteSelected();
                }
            } else {
                WebNestView webNestView = currentActivity.nestView;
                if (webNestView != null) {
                    QuickView quickView = webNestView.quickView;
                    if (quickView != null) {
                        quickView.deleteSelected();
                    }
                }
            }
        }
        this.activity.dismissBottomDialog2();
    }
}
