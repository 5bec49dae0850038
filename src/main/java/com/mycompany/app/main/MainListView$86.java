/*
 * Reacts to a history dialog opened for a given position. On a change, a negative position clears
 * the search and any other position reloads the list at that position. With no change, a toast
 * reports the deletion only if the notify flag was set.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogSetHistory;
import com.mycompany.app.soulbrowses.R;

class MainListView$86 implements DialogSetHistory.SetHistoryListener {
    public final boolean notify;
    public final long position;
    public final MainListView view;

    public MainListView$86(MainListView view1, long j, boolean z) {
        this.view = view1;
        this.position = j;
        this.notify = z;
    }

    @Override
    public final void onTimeChanged(boolean changed) {
        if (changed) {
            if (this.position < 0L) {
                this.view.clearSearch();
            } else {
                this.view.reloadList(false, this.position);
            }
        } else if (this.notify) {
            MainUtil.showToast(this.view.context, R.string.deleted);
        }
    }
}
