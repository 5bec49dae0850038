/*
 * Previews the page text zoom live and keeps the saved value as a fallback. Seek bar progress p
 * stands for p*10+50 percent, and each change runs updateView, which writes the label and sets the
 * zoom on the WebView at once. Apply saves the value if it changed, sets mApplied and passes the
 * value to the listener. dismiss then either keeps the preview or resets the WebView to
 * PrefZone.textZoom, and drops its references so late callbacks stop at their null checks.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom dialog for the pages' text size (PrefZone.textZoom, 50 to 500 percent in steps of 10).
 * The page shows each change at once; apply saves it and tells the listener, and closing without
 * apply puts the saved size back.
 */
public class DialogSeekWebText extends MyDialogBottom {

    public static final int MIN_VALUE = 50;
    public static final int MAX_VALUE = 500;

    public Context mContext;
    public WebView mWebView;
    /**
     * A listener type taken from DialogSeekAudio; onSeek receives the applied percent.
     */
    public DialogSeekAudio.DialogSeekListener mListener;
    public MyDialogLinear mDialogView;
    public TextView mSeekTitle;
    public TextView mSeekText;
    public SeekBar mSeekBar;
    public MyLineText mApplyView;
    /**
     * Set only by apply; dismiss reads it to decide whether to undo the preview.
     */
    public boolean mApplied;

    public DialogSeekWebText(Activity activity, WebView webView, DialogSeekAudio.DialogSeekListener listener) {
        super(activity);
        mContext = getContext();
        mWebView = webView;
        mListener = listener;

        mDialogView = (MyDialogLinear) View.inflate(mContext, R.layout.dialog_seek_text, null);
        mSeekTitle = mDialogView.findViewById(R.id.seek_title);
        mSeekText = mDialogView.findViewById(R.id.seek_text);
        mSeekBar = mDialogView.findViewById(R.id.seek_bar);
        mApplyView = mDialogView.findViewById(R.id.apply_view);
        onConfigChange(MainApp.nightMode);
        mSeekTitle.setText(R.string.text_size);
        mApplyView.setText(R.string.apply);

        // (500 - 50) / 10 gives 45 steps.
        mSeekBar.setMax((MAX_VALUE - MIN_VALUE) / 10);
        // Clamps, then converts to steps by integer division: a stored 125 gives (125 - 50) / 10 =
        // 7, so the bar shows 120, and a stored 30 is raised to 50 and gives 0.
        mSeekBar.setProgress((Math.max(MIN_VALUE, Math.min(MAX_VALUE, PrefZone.textZoom)) - MIN_VALUE) / 10);
        // Also applies the rounded value to the page, so a stored 125 shows as 120 until a dismiss
        // without apply puts 125 back.
        updateView();
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                updateView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        mApplyView.setOnClickListener(v -> {
            if (mSeekBar == null) {
                return;
            }
            int value = getValue();
            // The listener below is told even when the value is unchanged.
            if (value != PrefZone.textZoom) {
                PrefZone.textZoom = value;
                PrefSet.putInt(mContext, 15, "mTextZoom", value);
            }
            mApplied = true;
            if (mListener != null) {
                mListener.onSeek(value);
            }
            dismiss();
        });
        setContentView(mDialogView);
    }

    public final int getValue() {
        // Progress 7 gives 7 * 10 + 50 = 120. Callers check mSeekBar first, since dismiss nulls
        // it.
        return mSeekBar.getProgress() * 10 + MIN_VALUE;
    }

    /**
     * Shows the chosen size in the text and on the page.
     */
    public final void updateView() {
        if (mSeekBar == null) {
            return;
        }
        int value = getValue();
        mSeekText.setText(value + "%");
        if (mWebView != null) {
            mWebView.getSettings().setTextZoom(value);
        }
    }

    public final void onConfigChange(boolean isDark) {
        if (mDialogView == null) {
            return;
        }
        // Uses the night and day colouring shared through DialogSetFull.
        DialogSetFull.setDark(mDialogView, isDark, new TextView[]{mSeekTitle, mSeekText}, mApplyView);
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        // Without apply, the page returns to the stored zoom, undoing the preview set by
        // updateView.
        if (!mApplied && mWebView != null) {
            mWebView.getSettings().setTextZoom(PrefZone.textZoom);
        }
        mDialogView = null;
        mSeekBar = null;
        mApplyView = null;
        mWebView = null;
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
