package com.mycompany.app.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

/**
 * Previews an image of the page in a small web view, with the page as referer; open hands it to
 * the listener.
 */
public class DialogPreImage extends MyDialogBottom {
    public DialogSetFull.DialogApplyListener listener;
    public LinearLayout mainLayout;
    public WebView webView;

    public DialogPreImage(Activity activity, String imgUrl, String pageUrl,
                          DialogSetFull.DialogApplyListener listener) {
        super(activity);
        this.listener = listener;
        mainLayout = (LinearLayout) View.inflate(getContext(), R.layout.dialog_message, null);
        mainLayout.findViewById(R.id.message_view).setVisibility(View.GONE);
        webView = new WebView(getContext());
        mainLayout.addView(webView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(getContext().getResources().getDisplayMetrics().density * 300)));
        java.util.Map<String, String> headers = new java.util.HashMap<>();
        if (pageUrl != null) {
            headers.put("Referer", pageUrl);
        }
        webView.loadUrl(imgUrl, headers);
        MyLineText applyView = mainLayout.findViewById(R.id.apply_view);
        applyView.setVisibility(View.VISIBLE);
        applyView.setText(R.string.open);
        applyView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onApply();
            }
        });
        onConfigChange(MainApp.nightMode);
        setContentView(mainLayout);
    }

    public final void onConfigChange(boolean isDark) {
        if (mainLayout != null) {
            mainLayout.setBackgroundColor(isDark ? MainApp.nightColor : MainApp.lightBackColor);
        }
    }

    @Override
    public void dismiss() {
        if (webView == null) {
            return;
        }
        mainLayout.removeView(webView);
        webView.destroy();
        webView = null;
        mainLayout = null;
        listener = null;
        super.dismiss();
    }
}
