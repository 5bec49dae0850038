/*
 * Asks the user whether to allow popups for the host of a given URL. The user can allow the whole
 * site, which uses the origin URL from getSiteUrl, or only the stored host name. Either choice
 * starts a DialogTask. The task locks the buttons and shows loading, records the path in
 * DataBookPop and DbBookPop off the UI thread, then shows a toast and dismisses the dialog. If the
 * task is still running, cancelling the dialog disables the buttons and cancels the task instead
 * of closing at once. An optional native ad is moved into its frame when the window attaches, and
 * it is hidden in landscape when the screen height is small.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundFrame;
import com.mycompany.app.view.MyRoundImage;

import java.lang.ref.WeakReference;

public class DialogAllowPopup extends MyDialogBottom {

    public Context context;
    public MyDialogLinear mainLayout;
    public MyAdNative ad;
    public MyRoundFrame adFrame;
    public MyRoundImage iconView;
    public MyLineText siteView;
    public TextView nameView;
    public MyButtonImage settingButton;
    public TextView messageView;
    public TextView pageView;
    public DialogSetFull.DialogApplyListener listener;
    public String url;
    public boolean busy;
    public DialogTask task;

    /**
     * Holds the dialog through a WeakReference so a running task does not keep a closed dialog in
     * memory; every callback exits when the reference has been cleared.
     */
    public static class DialogTask extends MyAsyncTask {

        public final WeakReference<DialogAllowPopup> popupRef;
        public String url;

        public DialogTask(DialogAllowPopup dialog, String url) {
            popupRef = new WeakReference<>(dialog);
            DialogAllowPopup popupView = popupRef.get();
            if (popupView == null) {
                return;
            }
            this.url = url;
            // Runs on the thread that creates the task, here a posted UI runnable. It blocks
            // outside taps and shows loading. Marking both buttons activated makes their click
            // handlers return, so a second choice cannot start while this one runs.
            popupView.setCanceledOnTouchOutside(false);
            popupView.mainLayout.setLoading(true);
            popupView.siteView.setEnabled(false);
            popupView.siteView.setActivated(true);
            popupView.siteView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            popupView.pageView.setEnabled(false);
            popupView.pageView.setActivated(true);
            popupView.pageView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (popupRef == null) {
                return null;
            }
            DialogAllowPopup popupView = popupRef.get();
            // cancelled is checked before writing, so a task cancelled before it ran stores
            // nothing.
            if (popupView == null || cancelled) {
                return null;
            }
            // The path is added to the in-memory DataBookPop instance and then to the database
            // through DbBookPop, using the dialog's context.
            DataBookPop.getInstance().addPath(url);
            DbBookPop.addItem(popupView.context, url);
            return null;
        }

        @Override
        public final void onCancelled(Object result) {
            if (popupRef == null) {
                return;
            }
            DialogAllowPopup popupView = popupRef.get();
            if (popupView == null) {
                return;
            }
            // task is cleared first, so the cancelTask call inside dismiss does not cancel this
            // task again.
            popupView.task = null;
            popupView.dismiss();
        }

        @Override
        public final void onPostExecute(Object result) {
            if (popupRef == null) {
                return;
            }
            DialogAllowPopup popupView = popupRef.get();
            if (popupView == null) {
                return;
            }
            // As in onCancelled, task is cleared before dismiss; the toast needs context, which
            // dismiss sets to null.
            popupView.task = null;
            MainUtil.showToast(popupView.context, R.string.pop_allowed);
            popupView.dismiss();
        }
    }

    public DialogAllowPopup(Activity activity, String url, Bitmap bitmap, MyAdNative ad,
                            DialogSetFull.DialogApplyListener listener) {
        super(activity);
        context = getContext();
        this.listener = listener;
        // Only the host name is kept; the page button stores it as is and the site button derives
        // an origin URL from it.
        this.url = MainUtil.getHostName(url);
        View layout = View.inflate(context, R.layout.dialog_allow_popup, null);
        mainLayout = layout.findViewById(R.id.main_layout);
        iconView = layout.findViewById(R.id.icon_view);
        nameView = layout.findViewById(R.id.name_view);
        settingButton = layout.findViewById(R.id.icon_setting);
        messageView = layout.findViewById(R.id.message_view);
        siteView = layout.findViewById(R.id.site_view);
        pageView = layout.findViewById(R.id.page_view);

        if (MainApp.nightMode) {
            nameView.setTextColor(MainApp.DARK_TEXT);
            settingButton.setImageResource(R.drawable.outline_settings_dark_24);
            messageView.setTextColor(MainApp.DARK_TEXT);
            siteView.setBackgroundResource(R.drawable.selector_normal_dark);
            siteView.setTextColor(MainApp.DARK_TEXT);
            pageView.setBackgroundResource(R.drawable.selector_normal_dark);
            pageView.setTextColor(MainApp.DARK_TEXT);
        } else {
            nameView.setTextColor(-16777216);
            settingButton.setImageResource(R.drawable.outline_settings_black_24);
            messageView.setTextColor(-16777216);
            siteView.setBackgroundResource(R.drawable.selector_normal);
            siteView.setTextColor(-16777216);
            pageView.setBackgroundResource(R.drawable.selector_normal);
            pageView.setTextColor(-16777216);
        }
        // adFrame is looked up only when an ad is given, so every ad method returns early for
        // dialogs created without one.
        if (ad != null) {
            this.ad = ad;
            adFrame = layout.findViewById(R.id.ad_frame);
        }
        // When the bitmap is not valid, the icon view builds a web icon from the host name with a
        // fallback drawable.
        if (MainUtil.isValidBitmap(bitmap)) {
            iconView.setImageBitmap(bitmap);
        } else {
            iconView.setWebIcon(MainApp.iconBackColor, R.drawable.outline_public_black_24, this.url);
        }
        nameView.setText(this.url);
        messageView.setText(context.getString(R.string.pop_confirm_1) + "\n"
                + context.getString(R.string.pop_confirm_2));

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DialogAllowPopup.this.listener != null) {
                    DialogAllowPopup.this.listener.onApply();
                }
            }
        });
        siteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (siteView == null) {
                    return;
                }
                // busy stays true from the click until the posted runnable has started the task,
                // which stops double taps in between; activated is set by DialogTask while a task
                // runs.
                if (siteView.isActivated() || busy) {
                    return;
                }
                busy = true;
                siteView.post(new Runnable() {
                    @Override
                    public void run() {
                        // context is null once the dialog has been dismissed between the click and
                        // this runnable, so no task starts after closing.
                        if (context == null) {
                            return;
                        }
                        String urlOrigin = MainUtil.getSiteUrl(DialogAllowPopup.this.url, true);
                        // Any earlier task is cancelled before it is replaced, so task always
                        // refers to the latest one.
                        cancelTask(false);
                        task = new DialogTask(DialogAllowPopup.this, urlOrigin);
                        task.execute(new Void[]{});
                        busy = false;
                    }
                });
            }
        });
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageView == null) {
                    return;
                }
                if (pageView.isActivated() || busy) {
                    return;
                }
                busy = true;
                pageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        String pageUrl = DialogAllowPopup.this.url;
                        cancelTask(false);
                        task = new DialogTask(DialogAllowPopup.this, pageUrl);
                        task.execute(new Void[]{});
                        busy = false;
                    }
                });
            }
        });
        setContentView(layout);
    }

    @Override
    public final void cancel() {
        if (mainLayout != null && task != null) {
            mainLayout.setLoading(true);
            siteView.setEnabled(false);
            siteView.setActivated(true);
            siteView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            pageView.setEnabled(false);
            pageView.setActivated(true);
            pageView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            cancelTask(true);
            return;
        }
        dismiss();
    }

    public final void attachAd(MyAdNative adView) {
        if (adFrame == null) {
            return;
        }
        // A frame that already has a child means an ad was attached before, so a repeated call
        // does not add a second view.
        if (adFrame.getChildCount() > 0) {
            return;
        }
        ad = adView;
        // An ad that is missing or not yet loaded is not added; updateAdVisibility then sets the
        // frame to GONE.
        if (ad == null || !ad.isLoaded()) {
            updateAdVisibility(MainUtil.isLandscape(context));
            return;
        }
        adFrame.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null || adFrame == null) {
                    return;
                }
                try {
                    // The ad may still belong to another container, and addView requires it to
                    // have no parent, so that container is emptied first.
                    ViewParent parent = ad.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeAllViewsInLayout();
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    adFrame.addView(ad, params);
                    if (ad.isPaused()) {
                        ad.resume();
                    }
                    // Visibility is set only after the ad has been added, so a loaded ad is shown
                    // unless landscape and small height both hold.
                    updateAdVisibility(MainUtil.isLandscape(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        // Cancelling with false lets an unfinished task stop; when called from the task's
        // callbacks, task is already null.
        cancelTask(false);
        if (ad != null) {
            if (adFrame != null) {
                try {
                    adFrame.removeAllViewsInLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ad = null;
        }
        if (adFrame != null) {
            adFrame.release();
            adFrame = null;
        }
        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (settingButton != null) {
            settingButton.release();
            settingButton = null;
        }
        if (siteView != null) {
            siteView.release();
            siteView = null;
        }
        // Clearing context makes a later dismiss return early and makes pending posted runnables
        // exit.
        context = null;
        listener = null;
        url = null;
        nameView = null;
        messageView = null;
        pageView = null;
        super.dismiss();
    }

    /**
     * set is passed on to MyAsyncTask.cancel; tasks already FINISHED are not cancelled, and the
     * field is cleared in every case.
     */
    public final void cancelTask(boolean set) {
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(set);
        }
        task = null;
    }

    public final void updateAdVisibility(boolean appBar) {
        if (adFrame == null) {
            return;
        }
        // appBar comes in as the landscape flag and stays true only if the height is also small.
        // For example, landscape on a tall screen gives false, so a loaded ad is VISIBLE;
        // landscape on a small height gives GONE.
        if (appBar) {
            appBar = MainUtil.isSmallHeight(context);
        }
        if (ad != null && ad.isLoaded()) {
            adFrame.setVisibility(appBar ? View.GONE : View.VISIBLE);
        } else {
            adFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Uses the ad passed to the constructor, so the ad is attached once the dialog is on
        // screen.
        attachAd(ad);
    }
}
