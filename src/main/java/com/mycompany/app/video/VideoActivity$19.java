/*
 * Shows the result of one download as a snackbar on the video screen, choosing the message from
 * the captured state and status. An empty status or state 5 gives a plain error message. State 4
 * gives a failure snackbar whose two buttons retry the download on a background thread. Any other
 * state offers to open or share the finished file. The restart button may first show a guide
 * dialog, in which case the retry starts from that dialog's dismiss listener.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MySnackbar;

/**
 * Built from the values of a single download event and run as a task, so the activity's views may
 * already be gone by the time it executes.
 */
class VideoActivity$19 implements Runnable {
    public final VideoActivity activity;
    public final String status;
    /**
     * Picks the branch: 5 and 4 are handled on their own, and every other value is treated as a
     * completed download.
     */
    public final int state;
    /**
     * A value of -1 means there is nothing to retry, and both failure buttons return at once for
     * it.
     */
    public final long downloadId;
    /**
     * Location of the finished file, handed to the open and share actions together with status.
     */
    public final String path;

    public VideoActivity$19(VideoActivity activity, String status, int state, long downloadId, String path) {
        this.activity = activity;
        this.status = status;
        this.state = state;
        this.downloadId = downloadId;
        this.path = path;
    }

    @Override
    public final void run() {
        // A null mainLayout leaves no view to attach a snackbar to, so the task stops before
        // touching any UI.
        if (this.activity.mainLayout == null) {
            return;
        }
        // Runs before every branch, including the two early error returns.
        MainUtil.closeMessage();
        // The empty status is tested before state, so an empty status shows the server error even
        // when state is 4 or 5.
        if (TextUtils.isEmpty(this.status)) {
            MainUtil.setUiLock(this.activity, true);
            MainUtil.showSnackbar(this.activity.appContext, this.activity.mainLayout,
                    R.string.server_error, 0, 0, null);
            MainUtil.setUiLock(this.activity, false);
            return;
        }
        if (this.state == 5) {
            MainUtil.setUiLock(this.activity, true);
            MainUtil.showSnackbar(this.activity.appContext, this.activity.mainLayout,
                    R.string.invalid_url, 0, 0, null);
            MainUtil.setUiLock(this.activity, false);
            return;
        }

        // This lock is released once, near the end of run, after the failure or completion
        // snackbar has been created.
        MainUtil.setUiLock(this.activity, true);
        if (this.state == 4) {
            int resId;
            // Only the exact status "live" gets the live failure text. Any other non-empty status
            // falls back to the server error message.
            if ("live".equals(this.status)) {
                resId = R.string.live_fail;
            } else {
                resId = R.string.server_error;
            }

            // The resume button retries with true and the restart button retries with false. Both
            // buttons do nothing when downloadId is -1.
            this.activity.snackbar = MainUtil.showSnackbar(this.activity.appContext, this.activity.mainLayout,
                    resId, R.string.resume, R.string.restart, new MySnackbar.SnackbarListener() {
                        @Override
                        public final void onClose() {
                        }

                        @Override
                        public final void onFirstClick() {
                            if (downloadId == -1) {
                                return;
                            }
                            // retryDown runs on a new thread so the click returns at once. A null
                            // result from getApp skips the retry without any message.
                            new Thread() {
                                @Override
                                public final void run() {
                                    MainApp mainApp = MainApp.getApp(activity.appContext);
                                    if (mainApp != null) {
                                        mainApp.retryDown(downloadId, true);
                                    }
                                }
                            }.start();
                        }

                        @Override
                        public final void onSecondClick() {
                            if (downloadId == -1) {
                                return;
                            }
                            // While guideFail is set, a restart first shows an explanatory bottom
                            // dialog, and the retry is moved to that dialog's dismiss listener.
                            if (PrefZtwo.guideFail) {
                                // If the activity is closing, no dialog opens and no retry starts,
                                // so the click has no effect.
                                if (activity.isClosing()) {
                                    return;
                                }
                                // closeFailGuide is called before failGuideDialog is reassigned
                                // below, and failGuideShown records that the guide has now
                                // appeared.
                                activity.closeFailGuide();
                                activity.failGuideShown = true;

                                MainUtil.setUiLock(activity, true);
                                final View view = View.inflate(activity, R.layout.dialog_confirm, null);
                                final FrameLayout iconFrame = view.findViewById(R.id.icon_frame);
                                final ImageView iconView = view.findViewById(R.id.icon_view);
                                final TextView titleView = view.findViewById(R.id.name_view);
                                final View roundView1 = view.findViewById(R.id.round_view_1);
                                final View roundView2 = view.findViewById(R.id.round_view_2);
                                final TextView textView1 = view.findViewById(R.id.guide_1_title);
                                final TextView textView2 = view.findViewById(R.id.guide_1_text);
                                final MyLineFrame confirmView = view.findViewById(R.id.confirm_view);
                                final MyButtonCheck confirmCheck = view.findViewById(R.id.confirm_check);
                                final TextView confirmText = view.findViewById(R.id.confirm_text);
                                final TextView applyView = view.findViewById(R.id.apply_view);

                                // The shared dialog_confirm layout is reused here; only the two
                                // guide texts are filled in.
                                textView1.setText(R.string.resume);
                                textView2.setText(R.string.down_fail_guide);

                                iconFrame.setVisibility(View.VISIBLE);
                                roundView1.setVisibility(View.VISIBLE);
                                roundView2.setVisibility(View.VISIBLE);
                                // Night mode uses the dark drawables and MainApp.DARK_TEXT.
                                // Otherwise the light drawables, MainApp.iconBackColor and a fixed
                                // text color are used.
                                if (MainApp.nightMode) {
                                    iconFrame.setBackgroundColor(-15198184);
                                    iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
                                    titleView.setTextColor(MainApp.DARK_TEXT);
                                    roundView1.setBackgroundResource(R.drawable.round_top_left_d);
                                    roundView2.setBackgroundResource(R.drawable.round_top_right_d);
                                    textView1.setTextColor(MainApp.DARK_TEXT);
                                    textView2.setTextColor(MainApp.DARK_TEXT);
                                    confirmText.setTextColor(MainApp.DARK_TEXT);
                                    confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
                                    applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                                } else {
                                    iconFrame.setBackgroundColor(MainApp.iconBackColor);
                                    iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
                                    titleView.setTextColor(-16777216);
                                    roundView1.setBackgroundResource(R.drawable.round_top_left_g);
                                    roundView2.setBackgroundResource(R.drawable.round_top_right_g);
                                    textView1.setTextColor(-16777216);
                                    textView2.setTextColor(-16777216);
                                    confirmText.setTextColor(-16777216);
                                    confirmView.setBackgroundResource(R.drawable.selector_normal);
                                    applyView.setBackgroundResource(R.drawable.selector_normal);
                                }

                                // The confirm row and the checkbox get the same toggle. Tapping
                                // either one flips the check and enables applyView only when the
                                // new state is checked, giving it the matching enabled or disabled
                                // color.
                                confirmView.setVisibility(View.VISIBLE);
                                confirmView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        if (confirmCheck.checked) {
                                            confirmCheck.setCheck(false, true);
                                            applyView.setEnabled(false);
                                            applyView.setTextColor(MainApp.nightMode
                                                    ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
                                        } else {
                                            confirmCheck.setCheck(true, true);
                                            applyView.setEnabled(true);
                                            applyView.setTextColor(MainApp.nightMode
                                                    ? MainApp.enableColorDark : MainApp.accentColor);
                                        }
                                    }
                                });
                                confirmCheck.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        if (confirmCheck.checked) {
                                            confirmCheck.setCheck(false, true);
                                            applyView.setEnabled(false);
                                            applyView.setTextColor(MainApp.nightMode
                                                    ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
                                        } else {
                                            confirmCheck.setCheck(true, true);
                                            applyView.setEnabled(true);
                                            applyView.setTextColor(MainApp.nightMode
                                                    ? MainApp.enableColorDark : MainApp.accentColor);
                                        }
                                    }
                                });

                                // Apply starts out disabled, and only a toggle that leaves the box
                                // checked turns it on.
                                applyView.setEnabled(false);
                                applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
                                applyView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        // A checked box turns the guide off for good: the static
                                        // flag is cleared and false is stored under mGuideFail, so
                                        // later restarts skip the dialog. The guide is closed in
                                        // either case.
                                        if (confirmCheck.checked) {
                                            PrefZtwo.guideFail = false;
                                            PrefSet.putBoolean(activity.appContext, 16, "mGuideFail", false);
                                        }
                                        activity.closeFailGuide();
                                    }
                                });

                                activity.failGuideDialog = new MyDialogBottom(activity);
                                activity.failGuideDialog.setContentView(view);
                                // The restart retry lives in this listener, so dismissing the
                                // dialog by any route retries the download with false on a new
                                // thread.
                                activity.failGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialogInterface) {
                                        activity.closeFailGuide();
                                        new Thread() {
                                            @Override
                                            public final void run() {
                                                MainApp mainApp = MainApp.getApp(activity.appContext);
                                                if (mainApp != null) {
                                                    mainApp.retryDown(downloadId, false);
                                                }
                                            }
                                        }.start();
                                    }
                                });
                                // Returning here stops the direct retry below from also running.
                                // That retry path is used only while guideFail is off.
                                activity.failGuideDialog.show();
                                return;
                            }

                            new Thread() {
                                @Override
                                public final void run() {
                                    MainApp mainApp = MainApp.getApp(activity.appContext);
                                    if (mainApp != null) {
                                        mainApp.retryDown(downloadId, false);
                                    }
                                }
                            }.start();
                        }
                    });
        } else {
            // 공유 / 실행
            activity.snackbar = MainUtil.showSnackbar(activity.appContext, activity.mainLayout,
                    R.string.down_complete, R.string.open, R.string.share,
                    new MySnackbar.SnackbarListener() {
                        @Override
                        public final void onClose() {
                        }

                        // The result of openFile is kept in openedOther, and onExternalStart(true)
                        // runs only when that result is true.
                        @Override
                        public final void onFirstClick() {
                            activity.openedOther = MainUtil.openFile(0, activity, status, null, path);
                            if (activity.openedOther) {
                                activity.onExternalStart(true);
                            }
                        }

                        @Override
                        public final void onSecondClick() {
                            // Sharing also stores its result in openedOther, but it does not call
                            // onExternalStart.
                            activity.openedOther = MainUtil.shareFile(activity, status, path, true, false);
                        }
                    });
        }
        // Releases the lock that was taken before the failure or completion snackbar was shown.
        MainUtil.setUiLock(this.activity, false);

        // The null check covers a showSnackbar call that returned nothing. The hide listener
        // resets the field so the activity never keeps a snackbar that has already hidden.
        if (activity.snackbar != null) {
            activity.snackbar.setListener(new MySnackbar.SnackHideListener() {
                @Override
                public final void onHide() {
                    activity.snackbar = null;
                }
            });
        }
    }
}
