package com.mycompany.app.dialog;

import android.app.Activity;
import android.graphics.Bitmap;

import com.mycompany.app.view.MyDialogBottom;

/**
 * Bookmark editor of the browser. The list screens use its edit listener, which the memo and search editors report through.
 */
public class DialogWebBookEdit extends MyDialogBottom {
    /**
     * Result of an edit. getIcon gives the icon to store with the entry, or null.
     */
    public interface BookEditListener {
        void onEdited(String title, long id, String path);

        Bitmap getIcon();
    }

    public DialogWebBookEdit(Activity activity) {
        super(activity);
    }
}
