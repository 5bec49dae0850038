package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

/**
 * Shows a capture of the page (the whole page when isFull) and saves it in the download folder
 * under the page title.
 */
public class DialogCapture extends MyDialogBottom {
    public Activity activity;
    public Bitmap bitmap;
    public String title;
    public boolean isFullMode;
    public LinearLayout mainLayout;

    public DialogCapture(Activity activity, Bitmap bitmap, boolean isFull, String title) {
        super(activity);
        this.activity = activity;
        this.bitmap = bitmap;
        this.title = title;
        isFullMode = isFull;
        mainLayout = (LinearLayout) View.inflate(getContext(), R.layout.dialog_message, null);
        mainLayout.findViewById(R.id.message_view).setVisibility(View.GONE);
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        mainLayout.addView(imageView, 0);
        MyLineText applyView = mainLayout.findViewById(R.id.apply_view);
        applyView.setVisibility(View.VISIBLE);
        applyView.setText(R.string.save);
        applyView.setOnClickListener(v -> save());
        onConfigChange(MainApp.nightMode);
        setContentView(mainLayout);
    }

    public final void save() {
        if (bitmap == null) {
            return;
        }
        boolean saved = MainUtil.saveBitmap(getContext(), bitmap, MainUtil.getSafeName(title) + ".png");
        MainUtil.showToast(getContext(), saved ? R.string.success : R.string.fail);
        if (saved) {
            dismiss();
        }
    }

    /**
     * A full capture hides the system bars while it shows.
     */
    public final void updateBars() {
        if (getWindow() == null) {
            return;
        }
        if (isFullMode) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public final void onConfigChange(boolean isDark) {
        if (mainLayout != null) {
            mainLayout.setBackgroundColor(isDark ? MainApp.nightColor : MainApp.lightBackColor);
        }
    }

    /**
     * The capture starts no screen, so no result is its.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    @Override
    public void dismiss() {
        if (activity == null) {
            return;
        }
        activity = null;
        bitmap = null;
        mainLayout = null;
        super.dismiss();
    }
}
