/*
 * Handles the save action of the DialogPassInfo prompt. It queues a type-4 BookItem into
 * DbBookPass's shared addList, holding the entered values and the current page favicon. It then
 * asks DbBookPass to run pending items and closes the dialog. The item's listener shows a success
 * toast, and a failure is silent.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.mycompany.app.db.book.DbBookConst;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;

class PassInfoSaveListener implements DialogPassInfo.PassInfoListener {
    private final WebViewActivity activity;
    public PassInfoSaveListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSave(long id, String name, String desc, String host, String alt) {
        // The favicon is null when there is no nestView, and the item is still queued.
        Bitmap favicon = (activity.nestView != null ? activity.nestView.getFavicon() : null);
        Context appContext = activity.appContext;
        DbBookConst.BookListener listener = new DbBookConst.BookListener() {
            @Override
            public void onFail() {}

            @Override
            public void onSuccess() {
                MainUtil.showToast(activity.appContext, R.string.save_success);
            }
        };
        if (appContext != null) {
            // addList is created on first use. The append below is guarded by DbBookPass.lock.
            if (DbBookPass.addList == null) {
                DbBookPass.addList = new ArrayList<>();
            }
            synchronized (DbBookPass.lock) {
                DbBookConst.BookItem item = new DbBookConst.BookItem();
                item.type = 4;
                item.context = appContext;
                // Field mapping: name goes to path, desc to user, host to pass, and alt to note.
                // This matches the _path, _user_val and _pass_val columns that PassInfoThread
                // checks.
                item.path = name;
                item.icon = favicon;
                item.user = desc;
                item.pass = host;
                item.note = alt;
                item.listener = listener;
                DbBookPass.addList.add(item);
            }
            // Called after the lock is released, so the pending run does not hold DbBookPass.lock.
            DbBookPass.runPending();
        }
        // The dialog is dismissed even when appContext is null and nothing was queued.
        activity.dismissPassInfoDialog();
    }
}
