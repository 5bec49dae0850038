/*
 * Shows a confirmation that carries the image's address and, on apply, writes one row (page path,
 * image address and time) to the DbBookBlock table. Only after a successful insert does it call
 * the listener and close; a failed insert shows a toast and leaves the dialog open.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookBlock;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

/**
 * Asks to block an image of a page; apply stores the page and image pair in DbBookBlock (list
 * type 21) and tells the listener, which applies it to the page.
 */
public class DialogBlockImage extends MyDialogBottom {
    /**
     * May be null; onApply is only reached after the row is stored.
     */
    public DialogSetFull.DialogApplyListener listener;

    public DialogBlockImage(Activity activity, String pageUrl, String imgUrl,
                            DialogSetFull.DialogApplyListener listener) {
        super(activity);
        this.listener = listener;
        View view = View.inflate(getContext(), R.layout.dialog_message, null);
        TextView messageView = view.findViewById(R.id.message_view);
        MyLineText applyView = view.findViewById(R.id.apply_view);
        view.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : MainApp.lightBackColor);
        messageView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
        // The image address goes on its own line under the question, so the user can see which
        // image would be blocked.
        messageView.setText(getContext().getString(R.string.block_image_confirm) + "\n" + imgUrl);
        applyView.setVisibility(View.VISIBLE);
        applyView.setText(R.string.apply);
        applyView.setOnClickListener(v -> {
            ContentValues values = new ContentValues();
            values.put("_type", 0);
            values.put("_path", pageUrl);
            values.put("_image", imgUrl);
            // The time is stored in milliseconds since the epoch.
            values.put("_time", System.currentTimeMillis());
            // DbUtil.insert returning a negative value counts as failure, and the early return
            // skips both the listener and dismiss.
            if (DbUtil.insert(DbBookBlock.getInstance(getContext()).getWritableDatabase(),
                    DbBookBlock.TABLE, values) < 0) {
                MainUtil.showToast(getContext(), R.string.fail);
                return;
            }
            if (this.listener != null) {
                this.listener.onApply();
            }
            dismiss();
        });
        setContentView(view);
    }
}
