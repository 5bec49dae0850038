/*
 * Handles the buttons of the snackbar that WebViewActivity$333 shows when a transfer ends with
 * state 4. Both click callbacks read the outer runnable's val$time and return at once when it is
 * -1L. onSecondClick starts the thread WebViewActivity$333$1$2. onFirstClick starts
 * WebViewActivity$333$1$1, unless PrefZtwo.guideFail is set. In that case it instead builds a
 * confirm bottom sheet from dialog_confirm, stores it in the activity's shared bottomDialog7
 * field, and hands val$time to that sheet's dismiss listener.
 */
package com.mycompany.app.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MySnackbar;

class WebViewActivity$333$1 implements MySnackbar.SnackbarListener {
    /**
     * The runnable that created this listener; val$time comes from here, and the activity is
     * reached through its this$0.
     */
    public final WebViewActivity$333 this$1;

    public WebViewActivity$333$1(WebViewActivity$333 outer) {
        this$1 = outer;
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onSecondClick() {
        // A val$time of -1L makes both click callbacks return without doing anything.
        if (this$1.val$time == -1L) {
            return;
        }
        new WebViewActivity$333$1$2(this).start();
    }

    @Override
    public final void onFirstClick() {
        WebViewActivity$333 outer = this$1;
        long time = outer.val$time;
        if (time == -1L) {
            return;
        }
        // With guideFail set, this branch always returns, so WebViewActivity$333$1$1 never starts.
        // If the activity is destroyed or another dialog is open, the click does nothing at all.
        if (PrefZtwo.guideFail) {
            WebViewActivity webViewActivity = outer.this$0;
            if (!webViewActivity.isDestroyed && !webViewActivity.hasAnyDialog()) {
                // Runs before bottomDialog7 is reassigned below, so the earlier sheet is dismissed
                // before its reference is replaced.
                webViewActivity.dismissBottomDialog();
                View inflate = View.inflate(webViewActivity, R.layout.dialog_confirm, null);
                FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.icon_frame);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.icon_view);
                TextView textView = (TextView) inflate.findViewById(R.id.name_view);
                View findViewById = inflate.findViewById(R.id.round_view_1);
                View findViewById2 = inflate.findViewById(R.id.round_view_2);
                TextView textView2 = (TextView) inflate.findViewById(R.id.guide_1_title);
                TextView textView3 = (TextView) inflate.findViewById(R.id.guide_1_text);
                MyLineFrame myLineFrame = (MyLineFrame) inflate.findViewById(R.id.confirm_view);
                MyButtonCheck myButtonCheck = (MyButtonCheck) inflate.findViewById(R.id.confirm_check);
                TextView textView4 = (TextView) inflate.findViewById(R.id.confirm_text);
                TextView textView5 = (TextView) inflate.findViewById(R.id.apply_view);
                textView2.setText(R.string.resume);
                textView3.setText(R.string.down_fail_guide);
                // 0 is View.VISIBLE; the icon frame and both rounded corner views are shown in
                // this sheet.
                frameLayout.setVisibility(0);
                findViewById.setVisibility(0);
                findViewById2.setVisibility(0);
                // Night mode picks the dark drawables and DARK_TEXT, and the else branch styles
                // the same views for the light theme. Any view added to the sheet must be styled
                // in both branches.
                if (MainApp.nightMode) {
                    frameLayout.setBackgroundColor(-15198184);
                    imageView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
                    textView.setTextColor(MainApp.DARK_TEXT);
                    findViewById.setBackgroundResource(R.drawable.round_top_left_d);
                    findViewById2.setBackgroundResource(R.drawable.round_top_right_d);
                    textView2.setTextColor(MainApp.DARK_TEXT);
                    textView3.setTextColor(MainApp.DARK_TEXT);
                    textView4.setTextColor(MainApp.DARK_TEXT);
                    myLineFrame.setBackgroundResource(R.drawable.selector_normal_dark);
                    textView5.setBackgroundResource(R.drawable.selector_normal_dark);
                } else {
                    frameLayout.setBackgroundColor(MainApp.iconBackColor);
                    imageView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
                    textView.setTextColor(-16777216);
                    findViewById.setBackgroundResource(R.drawable.round_top_left_g);
                    findViewById2.setBackgroundResource(R.drawable.round_top_right_g);
                    textView2.setTextColor(-16777216);
                    textView3.setTextColor(-16777216);
                    textView4.setTextColor(-16777216);
                    myLineFrame.setBackgroundResource(R.drawable.selector_normal);
                    textView5.setBackgroundResource(R.drawable.selector_normal);
                }
                myLineFrame.setVisibility(0);
                myLineFrame.setOnClickListener(new WebViewActivity$306(myButtonCheck, textView5));
                myButtonCheck.setOnClickListener(new WebViewActivity$307(myButtonCheck, textView5));
                // The apply button starts disabled; the click listeners on the line frame and the
                // check box both receive it along with the check box.
                textView5.setEnabled(false);
                textView5.setTextColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
                textView5.setOnClickListener(new WebViewActivity$308(webViewActivity, myButtonCheck));
                webViewActivity.bottomDialog7 = new MyDialogBottom(webViewActivity);
                webViewActivity.bottomDialog7.setContentView(inflate);
                // val$time is passed to the dismiss listener, so it travels on to whatever
                // WebViewActivity$309 does when the sheet closes.
                webViewActivity.bottomDialog7.setOnDismissListener(new WebViewActivity$309(webViewActivity, time));
                webViewActivity.bottomDialog7.show();
            }
            return;
        }
        // Without guideFail, the first click goes straight to the thread WebViewActivity$333$1$1.
        new WebViewActivity$333$1$1(this).start();
    }
}
