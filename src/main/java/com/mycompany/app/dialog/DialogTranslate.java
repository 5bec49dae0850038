package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.Locale;

/**
 * Bottom dialog showing a translation into the device's language: of the given text when isText
 * is set, otherwise of the page at url. The translation site shows in the dialog's own web view.
 */
public class DialogTranslate extends MyDialogBottom {

    public Context mContext;
    public WebView mWebView;

    public DialogTranslate(Activity activity, String text, String url, boolean isText) {
        super(activity);
        mContext = getContext();

        View dialogView = View.inflate(mContext, R.layout.dialog_translate, null);
        dialogView.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : -1);
        mWebView = dialogView.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());

        String lang = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(lang)) {
            lang = "en";
        }
        // The selection comes JSON-encoded from the page (quoted, with \" and \n escapes): decoded.
        if (isText && text != null && text.startsWith("\"")) {
            try {
                text = new org.json.JSONArray("[" + text + "]").getString(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Uri.Builder builder = Uri.parse("https://translate.google.com/").buildUpon()
                .appendQueryParameter("sl", "auto").appendQueryParameter("tl", lang);
        if (isText) {
            builder.appendQueryParameter("text", text).appendQueryParameter("op", "translate");
        } else {
            builder.path("translate").appendQueryParameter("u", url);
        }
        mWebView.loadUrl(builder.build().toString());
        setContentView(dialogView);
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        mContext = null;
        super.dismiss();
    }
}
