package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

/**
 * What the bottom dialogs that check a name and write it off the UI thread share: the layout
 * with its apply button, the day and night colours, the way back after a failed write, and the
 * dismiss that drops the views.
 */
public class DialogEditBase extends MyDialogBottom {
    public Context context;
    public MyDialogLinear dialogView;
    public MyLineText applyView;

    public DialogEditBase(Activity activity, int layoutId) {
        super(activity);
        context = getContext();
        dialogView = (MyDialogLinear) View.inflate(context, layoutId, null);
        applyView = dialogView.findViewById(R.id.apply_view);
    }

    /**
     * Colours the dialog, these texts and the apply button for the day or night theme.
     */
    public final void setColors(TextView... texts) {
        boolean night = MainApp.nightMode;
        dialogView.setBackgroundColor(night ? MainApp.nightColor : Color.WHITE);
        for (TextView text : texts) {
            text.setTextColor(night ? MainApp.DARK_TEXT : Color.BLACK);
        }
        applyView.setBackgroundResource(night ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        applyView.setTextColor(night ? MainApp.enableColorDark : MainApp.accentColor);
    }

    /**
     * The trimmed text of an input, null when it has none.
     */
    public static String getInput(TextView view) {
        return view.getText() == null ? null : view.getText().toString().trim();
    }

    /**
     * Disables the apply button and these inputs while the write runs.
     */
    public final void setBusy(boolean busy, View... inputs) {
        setCanceledOnTouchOutside(!busy);
        applyView.setEnabled(!busy);
        for (View input : inputs) {
            input.setEnabled(!busy);
        }
    }

    /**
     * After a failed write: tells the user and lets the dialog be used again.
     */
    public final void onFailed(View... inputs) {
        MainUtil.showToast(context, R.string.fail);
        setBusy(false, inputs);
    }

    @Override
    public void dismiss() {
        // A null context marks an earlier dismiss.
        if (context == null) {
            return;
        }
        dialogView = null;
        applyView = null;
        context = null;
        super.dismiss();
    }
}
