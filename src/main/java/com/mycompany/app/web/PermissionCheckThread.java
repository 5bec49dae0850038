/*
 * Resolves a page's request for camera, microphone or location access. A background thread reads
 * the stored _allow and _block bit masks for the page host from DbBookPms_table and writes them,
 * with flags derived from them, into the activity's fields. It then posts to nestView. On the UI
 * thread, a request with nothing left to prompt is answered at once from the allow bits. Otherwise
 * a MyDialogBottom asks the user, and its apply and cancel buttons hand off to
 * PermissionGrantListener and PermissionDenyListener. Those listeners read the masks and flags set
 * here, so they see the values from the latest check.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.widget.TextView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

class PermissionCheckThread extends Thread {
    private final WebViewActivity activity;
    /**
     * The UI step answers through request for camera and microphone, and through callback with
     * origin for location.
     */
    private final PermissionRequest request;
    private final GeolocationPermissions.Callback callback;
    private final String origin;
    
    public PermissionCheckThread(WebViewActivity activity, PermissionRequest request, GeolocationPermissions.Callback callback, String origin) {
        this.activity = activity;
        this.request = request;
        this.callback = callback;
        this.origin = origin;
    }

    public void run() {
        Context appContext = activity.appContext;
        String pageHost = activity.pageHost;
        Cursor cursor = null;
        MainItem.ChildItem pmsItem = null;
        // Without a context or a page host the lookup is skipped and both masks stay 0. That means
        // no stored choice for any resource.
        if (appContext != null && !TextUtils.isEmpty(pageHost)) {
            String[] columns = {"_allow", "_block"};
            String[] selectionArgs = {pageHost};
            int allow = 0;
            int block;
            try {
                cursor = DbUtil.query(DbBookPms.getInstance(appContext).getWritableDatabase(), "DbBookPms_table",
                        columns, "_path=?", selectionArgs, null);
                // Only the first matching row is read. No row gives masks of 0.
                if (cursor != null && cursor.moveToFirst()) {
                    allow = cursor.getInt(cursor.getColumnIndex("_allow"));
                    block = cursor.getInt(cursor.getColumnIndex("_block"));
                } else {
                    allow = 0;
                    block = 0;
                }
            } catch (Exception e) {
                // block is reset to 0. allow keeps whatever was read before the failure, starting
                // from 0.
                e.printStackTrace();
                block = 0;
            }
            if (cursor != null) {
                cursor.close();
            }
            pmsItem = new MainItem.ChildItem();
            pmsItem.pmsAllow = allow;
            pmsItem.pmsBlock = block;
        }
        if (pmsItem == null) {
            pmsItem = new MainItem.ChildItem();
        }
        // The raw masks are kept on the activity for the grant and deny listeners to update:
        // denyCount receives the allow mask and grantCount the block mask.
        activity.denyCount = pmsItem.pmsAllow;
        activity.grantCount = pmsItem.pmsBlock;

        // bit 2: camera, bit 4: microphone, bit 8: location
        final boolean cameraAllow = (pmsItem.pmsAllow & 2) == 2;
        final boolean micAllow = (pmsItem.pmsAllow & 4) == 4;
        final boolean locAllow = (pmsItem.pmsAllow & 8) == 8;
        final boolean cameraDeny = (pmsItem.pmsBlock & 2) == 2;
        final boolean micDeny = (pmsItem.pmsBlock & 4) == 4;
        final boolean locDeny = (pmsItem.pmsBlock & 8) == 8;

        // A state flag is true when either mask records a choice for that resource. Example: allow
        // 2 and block 8 give cameraAllow and locDeny, so camera and location have a state and the
        // microphone does not.
        final boolean cameraState = (cameraAllow || cameraDeny);
        final boolean micState = (micAllow || micDeny);
        final boolean locState = (locAllow || locDeny);

        // A runtime-permission flag is set only for a requested, unblocked resource for which
        // MainUtil.needPermission returns true with that resource's code. The same codes 2, 3 and
        // 4 are passed to requestNotiPermission in PermissionGrantListener.
        activity.cameraPermission =
                (activity.videoCapture && !cameraDeny && MainUtil.needPermission(activity.appContext, 2));
        activity.micPermission =
                (activity.audioCapture && !micDeny && MainUtil.needPermission(activity.appContext, 3));
        activity.notifyPermission =
                (activity.geoPermission && !locDeny && MainUtil.needPermission(activity.appContext, 4));

        // These three flags mark a resource that still needs a prompt: its runtime flag is set, or
        // the page asked and no choice is stored. In the last line && binds before ||. Example:
        // video asked, allow 2, block 0, needPermission false gives storagePermission false, so no
        // dialog is needed.
        activity.storagePermission = activity.cameraPermission || (activity.videoCapture && !cameraState);
        activity.locationPermission = activity.micPermission || (activity.audioCapture && !micState);
        activity.resourcePending = activity.notifyPermission || activity.geoPermission && !locState;

        // With no nestView the UI step is skipped, and neither request nor callback is answered
        // here.
        if (activity.nestView == null) {
            return;
        }
        activity.nestView.post(() -> {
            // Media requests take precedence. The location branch is reached only when neither
            // video nor audio is asked.
            if (activity.videoCapture || activity.audioCapture) {
                if ((!activity.storagePermission && !activity.locationPermission)) {
                    // When both camera and microphone are asked, both allow bits are needed,
                    // otherwise the whole request is denied. Example: both asked, allow 2, block
                    // 4, no runtime flags gives grant false, so deny.
                    boolean grant = false;
                    if (activity.videoCapture && activity.audioCapture) {
                        grant = cameraAllow && micAllow;
                    } else if (activity.videoCapture) {
                        grant = cameraAllow;
                    } else if (activity.audioCapture) {
                        grant = micAllow;
                    }
                    if (grant) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                    return;
                }
            } else if (activity.geoPermission && !activity.resourcePending) {
                // Location with a stored choice is answered from its allow bit, with retain false
                // so WebView does not keep the decision.
                callback.invoke(origin, locAllow, false);
                return;
            }

            // If a permission dialog is already open, this request gets no dialog and is denied
            // here.
            if (activity.nestView != null && activity.permissionDialog != null) {
                if (request != null) {
                    request.deny();
                } else if (callback != null) {
                    callback.invoke(origin, false, false);
                }
                return;
            }
            if (activity.nestView != null && activity.permissionDialog == null) {
                // The same dismissInfoDialog is also called by the apply, cancel and dismiss
                // listeners when the dialog is closed.
                activity.dismissInfoDialog();
                View dialogView = View.inflate(activity, R.layout.dialog_permission, null);
                TextView urlView = dialogView.findViewById(R.id.message_url);
                TextView notiView = dialogView.findViewById(R.id.message_noti);
                TextView pmsView = dialogView.findViewById(R.id.message_permission);
                TextView applyView = dialogView.findViewById(R.id.apply_view);
                MyLineText cancelView = dialogView.findViewById(R.id.cancel_view);
                String title = activity.nestView.getTitle();
                // The title row is shown only for a non-empty page title.
                if (!TextUtils.isEmpty(title)) {
                    TextView titleView = dialogView.findViewById(R.id.message_title);
                    if (MainApp.nightMode) {
                        titleView.setTextColor(MainApp.DARK_TEXT);
                    } else {
                        titleView.setTextColor(Color.BLACK);
                    }
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                }
                String url = activity.nestView.getUrl();
                // Shows the host name when one can be derived from the URL, otherwise the full
                // URL.
                String domain = MainUtil.getHostName(url);
                if (!TextUtils.isEmpty(domain)) {
                    urlView.setText(domain);
                } else {
                    urlView.setText(url);
                }
                notiView.setText(R.string.site_permission);
                boolean video = activity.videoCapture;
                String pmsName;
                if (video && activity.audioCapture) {
                    // The inner " ]  [ " combines with the brackets added below to show two
                    // bracketed names, such as "[ camera ]  [ audio ]".
                    pmsName = activity.getString(R.string.camera) + " ]  [ " + activity.getString(R.string.audio);
                } else if (video) {
                    pmsName = activity.getString(R.string.camera);
                } else if (activity.audioCapture) {
                    pmsName = activity.getString(R.string.audio);
                } else if (activity.geoPermission) {
                    pmsName = activity.getString(R.string.location);
                } else {
                    pmsName = null;
                }
                pmsView.setText("[ " + pmsName + " ]");
                // Night mode uses MainApp's dark text and enableColorDark buttons. Day mode uses
                // black text and the accent colour.
                if (MainApp.nightMode) {
                    urlView.setTextColor(MainApp.DARK_TEXT);
                    notiView.setTextColor(MainApp.DARK_TEXT);
                    pmsView.setTextColor(MainApp.DARK_TEXT);
                    applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                    cancelView.setBackgroundResource(R.drawable.selector_normal_dark);
                    applyView.setTextColor(MainApp.enableColorDark);
                    cancelView.setTextColor(MainApp.enableColorDark);
                } else {
                    urlView.setTextColor(Color.BLACK);
                    notiView.setTextColor(Color.BLACK);
                    pmsView.setTextColor(Color.BLACK);
                    applyView.setBackgroundResource(R.drawable.selector_normal);
                    cancelView.setBackgroundResource(R.drawable.selector_normal);
                    applyView.setTextColor(MainApp.accentColor);
                    cancelView.setTextColor(MainApp.accentColor);
                }
                // Both buttons capture this request, origin and callback, so the answer reaches
                // the request that opened the dialog. Note the argument orders differ between the
                // two listener constructors.
                applyView.setOnClickListener(new PermissionGrantListener(activity, request, origin, callback));
                cancelView.setOnClickListener(new PermissionDenyListener(activity, request, callback, origin));
                activity.permissionDialog = new MyDialogBottom(activity);
                activity.permissionDialog.setContentView(dialogView);
                activity.permissionDialog.setOnDismissListener(new PermissionDismissListener(activity));
                activity.permissionDialog.show();
            }
        });
    }
}
