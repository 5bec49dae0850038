/*
 * Previews a captured bitmap above a Save button. save opens DialogDownEdit with that bitmap, and
 * the dialog's onSave callback writes the JPEG and then posts the toast and the close back to the
 * main thread. downEditDialog holds the one open save dialog: it blocks a second save, receives
 * folder-chooser results through handleResult, and is cleared when that dialog dismisses. dismiss
 * releases the activity, bitmap and layout, and the null activity it leaves makes later dismiss
 * calls return at once.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import java.io.OutputStream;

/**
 * Shows a capture of the page (the whole page when isFull); Save names the image and picks its
 * folder in DialogDownEdit, which hands them back to onSave.
 */
public class DialogCapture extends MyDialogBottom {
    public Activity activity;
    public Bitmap bitmap;
    public String title;
    public boolean isFullMode;
    public LinearLayout mainLayout;
    /**
     * Non-null only while the save dialog is open; its dismiss listener sets it back to null.
     */
    public DialogDownEdit downEditDialog;

    public DialogCapture(Activity activity, Bitmap bitmap, boolean isFull, String title) {
        super(activity);
        this.activity = activity;
        this.bitmap = bitmap;
        this.title = title;
        isFullMode = isFull;
        // The message view is hidden and the image is inserted at index 0, so the bitmap sits
        // above the apply button in the reused layout.
        mainLayout = (LinearLayout) View.inflate(getContext(), R.layout.dialog_message, null);
        mainLayout.findViewById(R.id.message_view).setVisibility(View.GONE);
        ImageView imageView = new ImageView(getContext());
        // Lets the view's bounds follow the bitmap's aspect ratio when it is scaled to fit.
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
        // A null bitmap means dismiss has already run. A non-null downEditDialog means a save
        // dialog is already open, so repeated taps open only one.
        if (bitmap == null || downEditDialog != null) {
            return;
        }
        // The callback holds this local reference, so the image stays reachable even after dismiss
        // nulls the field.
        Bitmap image = bitmap;
        downEditDialog = new DialogDownEdit((MainActivity) activity, title, image, new DialogDownPage.DownPageListener() {
            @Override
            public void onSave(int type, String dir, String name) {
                // Runs on DialogDownEdit's worker thread: the image is written as JPEG under the
                // chosen name into the chosen folder.
                Context context = getContext();
                // Stays false when the file item cannot be created, the stream is null, compress
                // returns false or an exception is thrown.
                boolean saved = false;
                MainUri.UriItem item = MainUri.createUriItem(context, dir, "image/jpeg", name);
                if (item != null) {
                    try (OutputStream out = MainUtil.getOutputStream(context, item.uriPath)) {
                        // 100 is the highest JPEG quality that Bitmap.compress accepts.
                        saved = out != null && image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boolean success = saved;
                // The toast and dismiss touch the UI, so they are posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    MainUtil.showToast(context, success ? R.string.success : R.string.fail);
                    if (success) {
                        dismiss();
                    }
                });
            }
        });
        // Clearing the field here lets save open a new dialog later.
        downEditDialog.setOnDismissListener(dialog -> downEditDialog = null);
        downEditDialog.show();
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
     * The folder chooser (request 18) of the save dialog answers here.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent intent) {
        // Returns false when no save dialog is open, so the caller can offer the result elsewhere.
        return downEditDialog != null && downEditDialog.handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void dismiss() {
        // After the first dismiss the activity is null, so a second call does not dismiss the
        // child or the base dialog again.
        if (activity == null) {
            return;
        }
        if (downEditDialog != null) {
            downEditDialog.dismiss();
        }
        activity = null;
        bitmap = null;
        mainLayout = null;
        super.dismiss();
    }
}
