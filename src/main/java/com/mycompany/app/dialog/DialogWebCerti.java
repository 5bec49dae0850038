/*
 * Shows a bottom dialog with the SSL certificate of the page in the given web view: whom it was
 * issued to, its issuer, and its validity start and end dates.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.net.http.SslCertificate;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Shows the page's SSL certificate: issued to, issued by and the validity dates.
 */
public class DialogWebCerti extends MyDialogBottom {
    public DialogWebCerti(Activity activity, WebView webView) {
        super(activity);
        View view = View.inflate(getContext(), R.layout.dialog_message, null);
        TextView messageView = view.findViewById(R.id.message_view);
        view.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : MainApp.lightBackColor);
        messageView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
        // A null web view, or a page without a certificate, shows the no-certificate message
        // instead.
        SslCertificate certi = webView == null ? null : webView.getCertificate();
        if (certi == null) {
            messageView.setText(R.string.no_certificate);
        } else {
            // Fills certificate_info in order: the subject name, the issuer name, then the start
            // and end dates in the device's date format.
            messageView.setText(getContext().getString(R.string.certificate_info,
                    certi.getIssuedTo().getDName(), certi.getIssuedBy().getDName(),
                    DateFormat.getDateFormat(getContext()).format(certi.getValidNotBeforeDate()),
                    DateFormat.getDateFormat(getContext()).format(certi.getValidNotAfterDate())));
        }
        setContentView(view);
    }
}
