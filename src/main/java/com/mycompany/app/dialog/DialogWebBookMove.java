package com.mycompany.app.dialog;

import android.app.Activity;
import java.util.List;

import com.mycompany.app.view.MyDialogBottom;

/**
 * Dialog moving bookmarks between folders. The folder creator reports through its listener.
 */
public class DialogWebBookMove extends MyDialogBottom {
    /**
     * Gives the folder path and the ids of the bookmarks it now holds.
     */
    public interface BookMoveListener {
        void onResult(String path, List<Long> ids);
    }

    public DialogWebBookMove(Activity activity) {
        super(activity);
    }
}
