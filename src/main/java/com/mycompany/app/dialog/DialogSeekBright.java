/*
 * Picks the app brightness and shows it live on a window. The seek bar holds values 1 to 100 as
 * progress 0 to 99, and the check box chooses the system brightness instead of a percent. Each bar
 * move or check change calls updateView, which updates the text and the window and, in percent
 * mode, tells the listener. Apply stores the changed preferences and marks the dialog applied
 * before dismissing it; any other dismiss puts the window back to the stored values.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom dialog for the app brightness (PrefPdf.brightPercent, PrefPdf.brightValue): the system's
 * own, or a percent from 1 to 100 on the seek bar. The screen's window shows each change at once;
 * apply saves it, and closing without apply puts the saved brightness back.
 */
public class DialogSeekBright extends MyDialogBottom {

    /**
     * Bounds of the percent; getValue and the progress setup both map through MIN_VALUE.
     */
    public static final int MIN_VALUE = 1;
    public static final int MAX_VALUE = 100;

    public Context context;
    /**
     * The window whose brightness is changed; nulled on dismiss.
     */
    public Window targetWindow;
    /**
     * What the dialog sets; the screens open it with 0, the app brightness.
     */
    public int brightType;
    public DialogSeekAudio.DialogSeekListener seekListener;
    public MyDialogLinear dialogView;
    public TextView seekTitle;
    public TextView seekText;
    public SeekBar seekBar;
    public CheckBox systemCheck;
    public MyLineText applyView;
    /**
     * Set only by apply, just before dismiss, so that dismiss knows not to restore the window.
     */
    public boolean applied;

    public DialogSeekBright(Activity activity, Window window, int type,
                            DialogSeekAudio.DialogSeekListener listener) {
        super(activity);
        context = getContext();
        targetWindow = window;
        brightType = type;
        seekListener = listener;

        dialogView = (MyDialogLinear) View.inflate(context, R.layout.dialog_seek_bright, null);
        seekTitle = dialogView.findViewById(R.id.seek_title);
        seekText = dialogView.findViewById(R.id.seek_text);
        seekBar = dialogView.findViewById(R.id.seek_bar);
        systemCheck = dialogView.findViewById(R.id.system_check);
        applyView = dialogView.findViewById(R.id.apply_view);

        if (MainApp.nightMode) {
            dialogView.setBackgroundColor(MainApp.nightColor);
            seekTitle.setTextColor(MainApp.DARK_TEXT);
            seekText.setTextColor(MainApp.DARK_TEXT);
            systemCheck.setTextColor(MainApp.DARK_TEXT);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        } else {
            dialogView.setBackgroundColor(Color.WHITE);
            seekTitle.setTextColor(Color.BLACK);
            seekText.setTextColor(Color.BLACK);
            systemCheck.setTextColor(Color.BLACK);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(MainApp.accentColor);
        }
        seekTitle.setText(R.string.brightness);
        systemCheck.setText(R.string.system_name);
        applyView.setText(R.string.apply);

        // The bar runs from 0 to 99 for the values 1 to 100.
        seekBar.setMax(MAX_VALUE - MIN_VALUE);
        // Clamps the stored value first: 0 shows as progress 0 (value 1), 150 as 99 (value 100),
        // and 40 as 39.
        seekBar.setProgress(Math.max(MIN_VALUE, Math.min(MAX_VALUE, PrefPdf.brightValue)) - MIN_VALUE);
        // Checked means the system brightness, the reverse of brightPercent.
        systemCheck.setChecked(!PrefPdf.brightPercent);
        // Runs once with the stored state, so the window and the listener match it before any
        // touch.
        updateView();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Moving the bar picks a percent.
                if (fromUser && systemCheck != null && systemCheck.isChecked()) {
                    systemCheck.setChecked(false);
                }
                // Also runs for changes made in code, so the window follows every new progress.
                updateView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Toggling between system and percent updates the window at once.
        systemCheck.setOnCheckedChangeListener((button, isChecked) -> updateView());

        applyView.setOnClickListener(v -> {
            // seekBar is nulled by dismiss, so a late tap does nothing.
            if (seekBar == null) {
                return;
            }
            boolean percent = !systemCheck.isChecked();
            int value = getValue();
            // Each preference is written only when it differs from the stored one.
            if (percent != PrefPdf.brightPercent) {
                PrefPdf.brightPercent = percent;
                PrefSet.putBoolean(context, 7, "mBrightPercent", percent);
            }
            // The bar's value is stored even in system mode, and the constructor reads it back to
            // place the bar next time.
            if (value != PrefPdf.brightValue) {
                PrefPdf.brightValue = value;
                PrefSet.putInt(context, 7, "mBrightValue", value);
            }
            // Must be set before dismiss, which would otherwise restore the old brightness.
            applied = true;
            dismiss();
        });

        setContentView(dialogView);
    }

    public final int getValue() {
        // Progress 39 gives 40 percent.
        return seekBar.getProgress() + MIN_VALUE;
    }

    /**
     * Shows the chosen brightness in the text and on the window, and tells the listener the
     * percent while one is chosen.
     */
    public final void updateView() {
        if (seekBar == null) {
            return;
        }
        boolean percent = !systemCheck.isChecked();
        int value = getValue();
        seekText.setText(percent ? value + "%" : context.getString(R.string.system_name));
        // In system mode the value is passed too, with percent false.
        MainUtil.setWindowBright(targetWindow, value, percent);
        // The listener hears only percent values, never the system choice.
        if (percent && seekListener != null) {
            seekListener.onSeek(value);
        }
    }

    @Override
    public void dismiss() {
        // A null context marks an earlier dismiss.
        if (context == null) {
            return;
        }
        // Closing without apply undoes the live preview with the stored values.
        if (!applied) {
            MainUtil.setWindowBright(targetWindow, PrefPdf.brightValue, PrefPdf.brightPercent);
        }
        dialogView = null;
        seekTitle = null;
        seekText = null;
        seekBar = null;
        systemCheck = null;
        applyView = null;
        seekListener = null;
        targetWindow = null;
        context = null;
        super.dismiss();
    }
}
