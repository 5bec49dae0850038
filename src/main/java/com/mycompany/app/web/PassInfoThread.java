/*
 * Background step of the save-password prompt. It takes the activity's pending name, description,
 * host and alt values, clears them, and stops if any of the first three is empty. It then checks
 * DbBookPass_table for a row with the same secret flag, path, user and pass, and stops when one
 * exists. Otherwise it stages the values in the activity's saved fields and posts to nestView. On
 * the UI thread the posted code takes and clears those fields, then shows a DialogPassInfo wired
 * to PassInfoSaveListener and PassInfoDismissListener. This happens unless the activity is
 * destroyed or another dialog is showing.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.pref.PrefSync;

class PassInfoThread extends Thread {
    private final WebViewActivity activity;
    public PassInfoThread(WebViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        final String PASS_NAME = activity.pendingName;
        final String PASS_DESC = activity.pendingDesc;
        final String PASS_HOST = activity.pendingHost;
        final String PASS_ALT = activity.pendingAlt;

        // Clearing right after the read means each pending set is consumed once. A later run sees
        // nulls and returns at the emptiness check.
        activity.pendingName = null;
        activity.pendingDesc = null;
        activity.pendingHost = null;
        activity.pendingAlt = null;

        if (TextUtils.isEmpty(PASS_NAME) || TextUtils.isEmpty(PASS_DESC) || TextUtils.isEmpty(PASS_HOST)) return;

        // skip when the same entry is already stored
        Context appContext = activity.appContext;
        boolean saved = false;
        if (appContext != null && !TextUtils.isEmpty(PASS_NAME) && !TextUtils.isEmpty(PASS_DESC) && !TextUtils.isEmpty(PASS_HOST)) {
            // The _secret column is matched as "1" or "0" from PrefSync.secretMode. An entry
            // stored in one mode therefore does not suppress the prompt in the other.
            String[] selectionArgs = {PrefSync.secretMode ? "1" : "0", PASS_NAME, PASS_DESC, PASS_HOST};
            Cursor cursor = null;
            try {
                cursor = DbUtil.query(DbBookPass.getInstance(appContext).getWritableDatabase(), "DbBookPass_table", null,
                        "_secret=? AND _path=? AND _user_val=? AND _pass_val=?", selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    saved = true;
                }
            } catch (Exception e) {
                // A failed query leaves saved false, so the prompt is still offered.
                e.printStackTrace();
            }
            // Closed outside the try, so the cursor is released on both the success and the
            // exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (saved) return;

        activity.savedName = PASS_NAME;
        activity.savedDesc = PASS_DESC;
        activity.savedHost = PASS_HOST;
        activity.savedAlt = PASS_ALT;

        // With no nestView the staged values stay in the saved fields and no dialog is shown.
        if (activity.nestView == null) {
            return;
        }
        activity.nestView.post(new Runnable() {
            public void run() {
                final String PASS_NAME = activity.savedName;
                final String PASS_DESC = activity.savedDesc;
                final String PASS_HOST = activity.savedHost;
                final String PASS_ALT = activity.savedAlt;

                // The fields are cleared before the checks, so a prompt skipped for a destroyed
                // activity or an open dialog is dropped, not retried.
                activity.savedName = null;
                activity.savedDesc = null;
                activity.savedHost = null;
                activity.savedAlt = null;
                if (activity.isDestroyed || activity.hasAnyDialog()) return;

                // Any earlier pass-info dialog is dismissed before passInfoDialog is reassigned.
                // The id passed to the new dialog is 0.
                activity.dismissPassInfoDialog();
                if (TextUtils.isEmpty(PASS_NAME) || TextUtils.isEmpty(PASS_DESC) || TextUtils.isEmpty(PASS_HOST))
                    return;

                activity.passInfoDialog = new DialogPassInfo(activity, 0L, PASS_NAME, PASS_DESC, PASS_HOST, PASS_ALT, new PassInfoSaveListener(activity));
                activity.passInfoDialog.setOnDismissListener(new PassInfoDismissListener(activity));
                activity.passInfoDialog.show();
            }
        });
    }
}
