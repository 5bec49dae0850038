/*
 * Lets the user confirm the document name before printing. The constructor colors the views once
 * by night mode, shows the page icon or a fallback drawable, and fills the name field with the
 * title. The print button sends the trimmed name to the listener but does not dismiss the dialog;
 * the caller closes it, and dismiss nulls the fields so a later click returns at once.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom dialog before printing a page: its icon and the document name, which starts as the
 * page's title. Print hands the name to the listener, which prints the page under it.
 */
public class DialogPrintPage extends MyDialogBottom {

    public interface PathChangeListener {
        /**
         * path is the trimmed text of the name field; it may be empty, since nothing in the dialog
         * checks it.
         */
        void onPathChanged(String path);
    }

    public Context mContext;
    public PathChangeListener mListener;
    public MyDialogLinear mDialogView;
    public ImageView iconView;
    public MyEditText mNameText;
    public MyLineText mApplyView;

    public DialogPrintPage(Activity activity, String title, Bitmap icon, PathChangeListener listener) {
        super(activity);
        mContext = getContext();
        mListener = listener;

        mDialogView = (MyDialogLinear) View.inflate(mContext, R.layout.dialog_print_page, null);
        iconView = mDialogView.findViewById(R.id.icon_view);
        mNameText = mDialogView.findViewById(R.id.name_text);
        mApplyView = mDialogView.findViewById(R.id.apply_view);
        if (MainApp.nightMode) {
            mDialogView.setBackgroundColor(MainApp.nightColor);
            mNameText.setTextColor(MainApp.DARK_TEXT);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setTextColor(MainApp.enableColorDark);
        } else {
            mDialogView.setBackgroundColor(Color.WHITE);
            mNameText.setTextColor(Color.BLACK);
            mApplyView.setBackgroundResource(R.drawable.selector_normal);
            mApplyView.setTextColor(MainApp.accentColor);
        }
        // A missing or unusable bitmap falls back to the default drawable.
        if (MainUtil.isValidBitmap(icon)) {
            iconView.setImageBitmap(icon);
        } else {
            iconView.setImageResource(R.drawable.outline_public_black_24);
        }
        mNameText.setText(title);
        mApplyView.setText(R.string.print);
        mApplyView.setOnClickListener(v -> {
            // Both are nulled by dismiss, so a click that lands after it does nothing.
            if (mNameText == null || mListener == null) {
                return;
            }
            mListener.onPathChanged(mNameText.getText() == null ? null : mNameText.getText().toString().trim());
        });
        setContentView(mDialogView);
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        mDialogView = null;
        iconView = null;
        mNameText = null;
        mApplyView = null;
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
