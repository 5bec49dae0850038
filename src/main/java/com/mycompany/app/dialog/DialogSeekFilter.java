/*
 * Lets the user choose an update period for the filter lists and persists it. The seek bar opens
 * at the stored period clamped to its range, and every move rewrites the label through updateText.
 * Only the apply button writes anything, and only when the value differs: the days are saved
 * through PrefSet, and a start time through the PrefPdf instance. dismiss clears every view
 * reference and the context, so listeners that fire afterwards meet null fields and return.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom dialog with a seek bar for how often the filter lists update themselves, in days
 * (PrefPdf.mFilterDays, 0 = never). Applying a new period restarts the count from now.
 */
public class DialogSeekFilter extends MyDialogBottom {

    /**
     * Top of the seek bar; with the default minimum of 0, progress runs from 0 to 30.
     */
    public static final int MAX_DAYS = 30;

    public Context context;
    public MyDialogLinear dialogView;
    public TextView seekTitle;
    public TextView seekText;
    public SeekBar seekBar;
    public MyLineText applyView;

    public DialogSeekFilter(Activity activity) {
        super(activity);
        context = getContext();

        dialogView = (MyDialogLinear) View.inflate(context, R.layout.dialog_seek_filter, null);
        seekTitle = dialogView.findViewById(R.id.seek_title);
        seekText = dialogView.findViewById(R.id.seek_text);
        seekBar = dialogView.findViewById(R.id.seek_bar);
        applyView = dialogView.findViewById(R.id.apply_view);

        if (MainApp.nightMode) {
            dialogView.setBackgroundColor(MainApp.nightColor);
            seekTitle.setTextColor(MainApp.DARK_TEXT);
            seekText.setTextColor(MainApp.DARK_TEXT);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        } else {
            dialogView.setBackgroundColor(Color.WHITE);
            seekTitle.setTextColor(Color.BLACK);
            seekText.setTextColor(Color.BLACK);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(MainApp.accentColor);
        }
        seekTitle.setText(R.string.filter_update_days);
        applyView.setText(R.string.apply);

        seekBar.setMax(MAX_DAYS);
        // Clamps the stored period into 0..30, so a stored 45 shows as 30, and applying without
        // moving the bar would then store 30.
        seekBar.setProgress(Math.max(0, Math.min(MAX_DAYS, PrefPdf.mFilterDays)));
        // Fills the label once here, because the change listener is only attached below.
        updateText(seekBar.getProgress());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                updateText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        applyView.setOnClickListener(v -> {
            // The click can come after dismiss has nulled the views.
            if (seekBar == null) {
                return;
            }
            int days = seekBar.getProgress();
            // An unchanged period keeps the old mFilterTime, so applying the same value again
            // doesn't restart the count.
            if (days != PrefPdf.mFilterDays) {
                PrefPdf.mFilterDays = days;
                PrefSet.putInt(context, 7, "mFilterDays", days);
                // The period is counted from the moment it was set.
                PrefPdf.mFilterTime = days == 0 ? 0L : System.currentTimeMillis();
                // mFilterTime goes through the PrefPdf instance's editor and is written by apply()
                // on the next line, while the days are saved through PrefSet.
                PrefPdf.getInstance(context, false).putLong("mFilterTime", PrefPdf.mFilterTime);
                PrefPdf.getInstance(context, false).apply();
            }
            dismiss();
        });

        setContentView(dialogView);
    }

    /**
     * Shows the not_used string for 0, and otherwise the number, a space and the days string, so 7
     * gives "7 " followed by that string. It does nothing once dismiss has nulled seekText.
     */
    public final void updateText(int days) {
        if (seekText == null) {
            return;
        }
        if (days == 0) {
            seekText.setText(R.string.not_used);
        } else {
            seekText.setText(days + " " + context.getString(R.string.days));
        }
    }

    @Override
    public void dismiss() {
        // A null context marks an earlier dismiss.
        if (context == null) {
            return;
        }
        dialogView = null;
        seekTitle = null;
        seekText = null;
        seekBar = null;
        applyView = null;
        // context is the field the guard above reads, so a second dismiss skips super.dismiss().
        context = null;
        super.dismiss();
    }
}
