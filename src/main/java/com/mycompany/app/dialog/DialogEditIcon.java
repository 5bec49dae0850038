/*
 * Offers a bottom dialog where the user picks one of the COLORS swatches and a strength from 0 to
 * MAX_ALPHA percent, previewing each change and saving the pair on apply or reset. The constructor
 * seeds mColor and mAlpha from PrefEditor, builds one swatch per colour and wires swatch clicks
 * and the seek bar to updateView. updateView is the one place that redraws the selection and sends
 * the preview. Apply and reset both go through select, which writes the filter preferences only
 * for TYPE_FILTER, reports to mListener and dismisses. Dismiss nulls the views, listeners,
 * mActivity and mContext, so updateView, select and setDarkTheme check a view or mContext first
 * and then do nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

import java.util.Locale;

/**
 * Bottom dialog that edits a colour and its strength. Type 4 is the screen filter
 * (PrefEditor.filterColor and PrefEditor.mScrFilAlpha, with PrefEditor.mScrFilValue the two
 * combined). Each change is sent to mSeekListener as a preview; apply saves it, reset saves the
 * default (black at 50%), and both tell the listener and close the dialog.
 */
public class DialogEditIcon extends MyDialogBottom {

    /**
     * Only this type makes select write preferences; any other type still reaches the listener and
     * closes the dialog, but nothing is saved.
     */
    public static final int TYPE_FILTER = 4;
    public static final int DEFAULT_COLOR = 0xFF000000;
    public static final int DEFAULT_ALPHA = 50;
    /**
     * Strongest filter in percent, so the screen stays readable.
     */
    public static final int MAX_ALPHA = 90;
    /**
     * The colours offered, each a swatch in the colour row.
     */
    public static final int[] COLORS = { 0xFF000000, 0xFF5D4037, 0xFFFF8F00, 0xFFD32F2F,
            0xFF388E3C, 0xFF1976D2, 0xFF7B1FA2 };

    /**
     * Called once per apply or reset, just before the dialog dismisses itself.
     */
    public interface EditIconListener {
        /**
         * name is the colour as "#RRGGBB" and value the colour with its alpha applied.
         */
        void onSelect(int type, String name, int value, boolean reset);
    }

    public Activity mActivity;
    public Context mContext;
    public int mType;
    public EditIconListener mListener;
    /**
     * The constructor leaves this null, so updateView sends no preview until a caller assigns it
     * after construction.
     */
    public DialogSeekAudio.DialogSeekListener mSeekListener;

    public MyDialogLinear mDialogLayout;
    public TextView mTitleView;
    public LinearLayout mColorList;
    public TextView mSeekText;
    public SeekBar mSeekBar;
    public MyLineText mResetView;
    public MyLineText mApplyView;

    /**
     * Always fully opaque: the constructor ORs 0xFF000000 into the saved colour and every COLORS
     * entry is opaque, so the equality test in updateView can match. For example a stored 0x5D4037
     * becomes 0xFF5D4037 and marks the second swatch.
     */
    public int mColor;
    /**
     * Kept within 0..MAX_ALPHA: the constructor clamps the stored value (120 becomes 90, -5
     * becomes 0), and the seek bar cannot go past its max of MAX_ALPHA.
     */
    public int mAlpha;

    public DialogEditIcon(Activity activity, int type, EditIconListener listener) {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mType = type;
        mListener = listener;
        mColor = PrefEditor.filterColor | 0xFF000000;
        mAlpha = Math.max(0, Math.min(MAX_ALPHA, PrefEditor.mScrFilAlpha));

        mDialogLayout = (MyDialogLinear) View.inflate(mContext, R.layout.dialog_edit_icon, null);
        mTitleView = mDialogLayout.findViewById(R.id.title_view);
        mColorList = mDialogLayout.findViewById(R.id.color_list);
        mSeekText = mDialogLayout.findViewById(R.id.seek_text);
        mSeekBar = mDialogLayout.findViewById(R.id.seek_bar);
        mResetView = mDialogLayout.findViewById(R.id.reset_view);
        mApplyView = mDialogLayout.findViewById(R.id.apply_view);

        mTitleView.setText(R.string.filter_color);
        mResetView.setText(R.string.reset);
        mApplyView.setText(R.string.apply);

        // 36dp squares with a 4dp margin on every side.
        int size = Math.round(MainUtil.dpToPx(mContext, 36.0f));
        int margin = Math.round(MainUtil.dpToPx(mContext, 4.0f));
        // Swatches are added in COLORS order, and updateView relies on child i matching COLORS[i].
        for (final int color : COLORS) {
            View swatch = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            swatch.setBackgroundColor(color);
            // Captures this swatch's colour; a click only changes the pending choice and the
            // preview, and nothing is saved until apply.
            swatch.setOnClickListener(v -> {
                mColor = color;
                updateView();
            });
            mColorList.addView(swatch, params);
        }

        mSeekBar.setMax(MAX_ALPHA);
        // Set before the change listener is attached, so it fires no callback; the explicit
        // updateView call below does the first refresh.
        mSeekBar.setProgress(mAlpha);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Runs for programmatic changes as well as drags, since fromUser is not checked.
                mAlpha = progress;
                updateView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        // Reset saves the default at once, without waiting for apply, and passes reset as true.
        mResetView.setOnClickListener(v -> select(DEFAULT_COLOR, DEFAULT_ALPHA, true));
        // Apply saves whatever the swatches and bar hold at the moment of the click.
        mApplyView.setOnClickListener(v -> select(mColor, mAlpha, false));

        setDarkTheme(MainApp.nightMode);
        updateView();
        setContentView(mDialogLayout);
    }

    /**
     * The colour being edited with its alpha applied.
     */
    public final int getValue() {
        return MainUtil.getFilterColor(mAlpha, mColor);
    }

    /**
     * Marks the chosen swatch, shows the strength and sends the preview.
     */
    public final void updateView() {
        if (mColorList == null) {
            return;
        }
        for (int i = 0; i < mColorList.getChildCount(); i++) {
            View swatch = mColorList.getChildAt(i);
            // A saved colour that matches none of COLORS leaves every swatch unmarked, but mColor
            // keeps it and apply still saves it.
            boolean selected = COLORS[i] == mColor;
            swatch.setSelected(selected);
            // Unchosen swatches are dimmed to 40% so the chosen one stands out.
            swatch.setAlpha(selected ? 1.0f : 0.4f);
        }
        mSeekText.setText(mAlpha + "%");
        if (mSeekListener != null) {
            mSeekListener.onSeek(getValue());
        }
    }

    /**
     * Saves color at alpha percent for this type, tells the listener and closes.
     */
    public final void select(int color, int alpha, boolean reset) {
        // A click that arrives after dismiss finds mContext null and returns, so no preference is
        // written and no cleared listener is called.
        if (mContext == null) {
            return;
        }
        int value = MainUtil.getFilterColor(alpha, color);
        // The PrefEditor fields are updated alongside the stored values, so code reading them sees
        // the new filter without reloading preferences.
        if (mType == TYPE_FILTER) {
            PrefEditor.filterColor = color;
            PrefEditor.mScrFilAlpha = alpha;
            PrefEditor.mScrFilValue = value;
            PrefSet.putInt(mContext, 1, "mFilterColor", color);
            PrefSet.putInt(mContext, 1, "mScrFilAlpha", alpha);
            PrefSet.putInt(mContext, 1, "mScrFilValue", value);
        }
        if (mListener != null) {
            // The name drops the alpha byte: 0xFF5D4037 & 0xFFFFFF is 0x5D4037, formatted as
            // "#5D4037"; Locale.US keeps the hex digits ASCII.
            mListener.onSelect(mType, String.format(Locale.US, "#%06X", color & 0xFFFFFF), value,
                    reset);
        }
        dismiss();
    }

    /**
     * Colours the dialog for the dark or the light theme.
     */
    public final void setDarkTheme(boolean isDark) {
        // Returns after dismiss, when the views are gone.
        if (mDialogLayout == null) {
            return;
        }
        if (isDark) {
            mDialogLayout.setBackgroundColor(MainApp.nightColor);
            mTitleView.setTextColor(MainApp.DARK_TEXT);
            mSeekText.setTextColor(MainApp.DARK_TEXT);
            mResetView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
            mResetView.setTextColor(MainApp.DARK_TEXT);
            mApplyView.setTextColor(MainApp.enableColorDark);
        } else {
            mDialogLayout.setBackgroundColor(Color.WHITE);
            mTitleView.setTextColor(Color.BLACK);
            mSeekText.setTextColor(Color.BLACK);
            mResetView.setBackgroundResource(R.drawable.selector_normal);
            mApplyView.setBackgroundResource(R.drawable.selector_normal);
            mResetView.setTextColor(Color.BLACK);
            mApplyView.setTextColor(MainApp.accentColor);
        }
    }

    @Override
    public void dismiss() {
        // A null context marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        // The layout gets release() before it is dropped; the other views only lose their
        // references.
        if (mDialogLayout != null) {
            mDialogLayout.release();
            mDialogLayout = null;
        }
        mTitleView = null;
        mColorList = null;
        mSeekText = null;
        mSeekBar = null;
        mResetView = null;
        mApplyView = null;
        mListener = null;
        mSeekListener = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
