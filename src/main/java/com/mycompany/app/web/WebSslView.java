/*
 * A layout shown over a page whose certificate check failed. onFinishInflate wires the ssl_ok
 * button to the listener, and updateSslInfo shows the URL of sslError in ssl_info. The public
 * sslError is only read here. setListener may come before or after inflation, since the click
 * reads the field when it happens.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.soulbrowses.R;

/**
 * Shown over a page whose certificate failed: the error and an OK button. The request waiting
 * for an answer is kept in sslHandler.
 */
public class WebSslView extends LinearLayout {
    public interface SslViewListener {
        void onOKClick();
    }

    public SslErrorHandler sslHandler;
    public SslError sslError;
    private SslViewListener listener;

    public WebSslView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.ssl_ok).setOnClickListener(v -> {
            // No listener set means a tap does nothing.
            if (listener != null) {
                listener.onOKClick();
            }
        });
    }

    public void setListener(SslViewListener listener) {
        this.listener = listener;
    }

    public void updateSslInfo() {
        TextView info = findViewById(R.id.ssl_info);
        // A null sslError clears the text.
        info.setText(sslError == null ? null : sslError.getUrl());
    }

    public void resetView() {
        scrollTo(0, 0);
    }

    public void updateLayout() {
        requestLayout();
    }
}
