package com.mycompany.app.quick;

import android.os.Handler;
import android.os.Looper;

import com.mycompany.app.db.book.DbBookQuick;

import java.util.List;

/**
 * Loads the entries of a QuickView off the UI thread, shows them and enables its edit button.
 */
class QuickView$12 extends Thread {
    public final QuickView quickView;
    public final int winId;

    public QuickView$12(QuickView quickView, int winId) {
        this.quickView = quickView;
        this.winId = winId;
    }

    @Override
    public void run() {
        QuickView view = quickView;
        view.winId = winId;
        List<QuickAdapter.QuickItem> list = DbBookQuick.getList(view.context);
        // Posted to the main looper: a view's own post from this thread can be lost while the
        // view is being attached.
        new Handler(Looper.getMainLooper()).post(() -> {
            view.loading = false;
            if (view.adapter == null) {
                return;
            }
            view.adapter.setList(list, false);
            if (view.editButton != null) {
                view.editButton.setEnabled(true);
            }
        });
    }
}
