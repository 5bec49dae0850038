/*
 * Apply button of the site permission dialog, mirroring PermissionDenyListener. For each resource
 * flagged by PermissionCheckThread it sets that bit in denyCount and clears it in grantCount. When
 * a runtime permission is flagged, it calls requestNotiPermission. If that returns true, it parks
 * the request, origin, callback and both masks on the activity instead of answering. Otherwise it
 * grants the request, or invokes the callback with true, and saves the masks for the page host.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.mycompany.app.db.book.DbBookPms;

class PermissionGrantListener implements View.OnClickListener {
    private final WebViewActivity activity;
    private final PermissionRequest request;
    private final String origin;
    private final GeolocationPermissions.Callback callback;

    public PermissionGrantListener(WebViewActivity activity, PermissionRequest request, String origin, GeolocationPermissions.Callback callback) {
        this.activity = activity;
        this.request = request;
        this.origin = origin;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        activity.dismissInfoDialog();

        int denyVal = activity.denyCount;
        int grantVal = activity.grantCount;
        if (activity.storagePermission) {
            // Example: denyCount 0, grantCount 2 and storagePermission true give denyVal 2 and
            // grantVal 0.
            denyVal |= 2;
            grantVal &= ~2;
        }
        if (activity.locationPermission) {
            denyVal |= 4;
            grantVal &= ~4;
        }
        if (activity.resourcePending) {
            denyVal |= 8;
            grantVal &= ~8;
        }
        if (activity.cameraPermission && activity.micPermission) {
            // Code 1 covers camera and microphone together. The single cases use 2, 3 and 4, the
            // codes PermissionCheckThread passed to needPermission.
            activity.isBookmarkAdded = WebViewActivity.requestNotiPermission(activity, 1);
        } else if (activity.cameraPermission) {
            activity.isBookmarkAdded = WebViewActivity.requestNotiPermission(activity, 2);
        } else if (activity.micPermission) {
            activity.isBookmarkAdded = WebViewActivity.requestNotiPermission(activity, 3);
        } else if (activity.notifyPermission) {
            activity.isBookmarkAdded = WebViewActivity.requestNotiPermission(activity, 4);
        }
        // When isBookmarkAdded is true, nothing is answered or saved here. The parked fields hold
        // what is needed to finish the grant later.
        if (activity.isBookmarkAdded) {
            activity.permissionRequest = request;
            activity.geoOrigin = origin;
            activity.geoCallback = callback;
            activity.pmsType = denyVal;
            activity.pmsValue = grantVal;
            return;
        }

        if (request != null) {
            // The grant covers every resource the page asked for.
            request.grant(request.getResources());
        } else if (callback != null && !TextUtils.isEmpty(origin)) {
            // retain is false, so WebView is not told to remember the location grant.
            callback.invoke(origin, true, false);
        }
        // 다시 묻지 않기
        DbBookPms.setPermission(activity.appContext, activity.pageHost, denyVal, grantVal);
    }
}
