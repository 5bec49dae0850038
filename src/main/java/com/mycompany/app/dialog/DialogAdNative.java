/*
 * Shows an already created native ad view inside a bottom dialog and tears it down on close. The
 * constructor builds the layout and wires the clicks. Once the dialog's window is attached, a
 * posted task moves the ad view out of any previous parent into the frame and resumes it. dismiss
 * then detaches the ad and releases the frame. The shared fields are cleared there, so later calls
 * and any pending post do nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogRelative;

public class DialogAdNative extends MyDialogBottom {

    public Context context;
    public MyDialogRelative adFrame;
    public MyAdNative ad;
    public RelativeLayout layout;

    /**
     * When noAnim is true, the DialogNoaniTheme style is passed to the superclass; otherwise 0 is
     * passed.
     */
    public DialogAdNative(Activity activity, MyAdNative ad, boolean noAnim) {
        super(activity, noAnim ? R.style.DialogNoaniTheme : 0);
        context = getContext();
        this.ad = ad;
        layout = (RelativeLayout) View.inflate(context, R.layout.dialog_ad_native, null);
        adFrame = layout.findViewById(R.id.ad_frame);

        if (MainApp.nightMode) {
            adFrame.setBackgroundColor(-16777216);
            // The border width is 2dp converted to pixels and rounded, for example 2dp at density
            // 3.0 gives 6px.
            adFrame.setBorder(MainApp.DARK_LINE, Math.round(MainUtil.dpToPx(context, 2.0f)));
        }

        // The root layout fills the area around the ad frame, so tapping outside the frame closes
        // the dialog.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Consume clicks on the ad frame so they do not dismiss the dialog
        adFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.6f);
        }
        setContentView(layout);
    }

    @Override
    public final void dismiss() {
        // context is cleared at the end of this method, so a second call returns here and does
        // nothing.
        if (context == null) {
            return;
        }
        // The ad is removed from the frame before the frame is released, and it is nulled so that
        // a pending attach task exits.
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
        context = null;
        layout = null;
        super.dismiss();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (adFrame == null) {
            return;
        }
        // Posted so it runs later on the frame's message queue; dismiss may run first, which is
        // why the nulls are checked again inside.
        adFrame.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null || adFrame == null) {
                    return;
                }
                try {
                    // A view can have only one parent, and addView throws if the ad is still
                    // attached elsewhere, such as in an earlier dialog.
                    ViewParent parent = ad.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeAllViewsInLayout();
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    adFrame.addView(ad, params);
                    if (ad.isPaused()) {
                        ad.resume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
