/*
 * Cancel button of the site permission dialog. It closes the dialog, denies the media request or
 * answers the location callback with false, and stores the masks for the page host in DbBookPms.
 * For each resource still flagged by PermissionCheckThread, it clears that bit in denyCount and
 * sets it in grantCount before saving.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.mycompany.app.db.book.DbBookPms;

class PermissionDenyListener implements View.OnClickListener {
    private final WebViewActivity activity;
    private final PermissionRequest request;
    private final GeolocationPermissions.Callback callback;

    private final String origin;
    public PermissionDenyListener(WebViewActivity activity, PermissionRequest request, GeolocationPermissions.Callback callback, String origin) {
        this.activity = activity;
        this.request = request;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(View v) {
        activity.dismissInfoDialog();

        int denyVal = activity.denyCount;
        int grantVal = activity.grantCount;
        if (activity.storagePermission) {
            // Example: denyCount 2, grantCount 0 and storagePermission true give denyVal 0 and
            // grantVal 2.
            denyVal &= ~2;
            grantVal |= 2;
        }
        if (activity.locationPermission) {
            denyVal &= ~4;
            grantVal |= 4;
        }
        if (activity.resourcePending) {
            denyVal &= ~8;
            grantVal |= 8;
        }
        if (request != null) {
            request.deny();
        } else if (callback != null && !TextUtils.isEmpty(origin)) {
            callback.invoke(origin, false, false);
        }
        // The masks are written whether or not request or callback was answered above.
        DbBookPms.setPermission(activity.appContext, activity.pageHost, denyVal, grantVal);
    }
}
