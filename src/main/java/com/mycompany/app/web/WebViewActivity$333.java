/*
 * Reports the result of a save or download as a snackbar on the activity's brightLayout2. It picks
 * one of four outcomes from val$url, val$state and val$saveType. An empty url gives a plain
 * failure message, and state 5 gives an invalid-url message. State 4 gives a failure message whose
 * buttons go to WebViewActivity$333$1, and any other state gives a success message whose buttons
 * go to WebViewActivity$333$2. Each snackbar is wrapped in setVideoBusy true and false calls when
 * a video frame exists.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

class WebViewActivity$333 implements Runnable {
    public final WebViewActivity this$0;
    public final String val$url;
    public final int val$saveType;
    public final int val$state;
    public final long val$time;
    public final String val$fileName;

    public WebViewActivity$333(WebViewActivity webViewActivity, String s, int n, int n2, long l, String string2) {
        this.this$0 = webViewActivity;
        this.val$url = s;
        this.val$saveType = n;
        this.val$state = n2;
        this.val$time = l;
        this.val$fileName = string2;
    }

    @Override
    public final void run() {
        // Without brightLayout2 there is nowhere to show a snackbar, so nothing runs, not even
        // prepareTemp.
        if (this$0.brightLayout2 == null) {
            return;
        }
        MainUtil.prepareTemp();
        if (TextUtils.isEmpty(val$url)) {
            // saveType 1 with an empty url shows save_fail; any other saveType shows server_error.
            int n = val$saveType == 1 ? R.string.save_fail : R.string.server_error;
            // The busy flag is set only around showSnackbar and only when videoFrame exists; the
            // same pair repeats in every branch below.
            if (this$0.videoFrame != null) {
                MainUtil.setVideoBusy(this$0, true);
            }
            MainUtil.showSnackbar(this$0.appContext, this$0.brightLayout2, n, 0, 0, null);
            if (this$0.videoFrame != null) {
                MainUtil.setVideoBusy(this$0, false);
            }
            return;
        }
        // State 5 is tested before state 4, and both before the success path. State 5 marks the
        // url failed on the nest view and offers no buttons.
        if (val$state == 5) {
            WebNestView nestView = this$0.nestView;
            if (nestView != null) {
                nestView.markFailed(val$url);
            }
            if (this$0.videoFrame != null) {
                MainUtil.setVideoBusy(this$0, true);
            }
            MainUtil.showSnackbar(this$0.appContext, this$0.brightLayout2, R.string.invalid_url, 0, 0, null);
            if (this$0.videoFrame != null) {
                MainUtil.setVideoBusy(this$0, false);
            }
            return;
        }
        if (val$state == 4) {
            WebNestView nestView = this$0.nestView;
            if (nestView != null) {
                nestView.markFailed(val$url);
            }
            // Only a url equal to the literal "live" picks live_fail; any other url picks
            // server_error.
            int n = "live".equals(val$url) ? R.string.live_fail : R.string.server_error;
            if (this$0.videoFrame != null) {
                MainUtil.setVideoBusy(this$0, true);
            }
            MainUtil.showSnackbar(this$0.appContext, this$0.brightLayout2, n, R.string.resume, R.string.restart,
                    new WebViewActivity$333$1(this));
            if (this$0.videoFrame != null) {
                MainUtil.setVideoBusy(this$0, false);
            }
            return;
        }
        // Every state other than 4 and 5 ends here as a success: saveType 1 gives save_success,
        // and any other saveType gives down_complete.
        int n = val$saveType == 1 ? R.string.save_success : R.string.down_complete;
        if (this$0.videoFrame != null) {
            MainUtil.setVideoBusy(this$0, true);
        }
        MainUtil.showSnackbar(this$0.appContext, this$0.brightLayout2, n, R.string.open, R.string.share,
                new WebViewActivity$333$2(this));
        if (this$0.videoFrame != null) {
            MainUtil.setVideoBusy(this$0, false);
        }
    }
}
