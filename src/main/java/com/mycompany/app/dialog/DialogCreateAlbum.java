package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Intent;

import com.mycompany.app.view.MyDialogBottom;

/**
 * Album creation from a page's images, hosted by the image grid dialogs, which pass it their
 * activity's results and permission answers first. It asks for no permission and starts no
 * screen, so none of them is its.
 */
public class DialogCreateAlbum extends MyDialogBottom {
    public DialogCreateAlbum(Activity activity) {
        super(activity);
    }

    public boolean checkPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    public boolean handleResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }
}
