/*
 * Lets the user name the open page and see the download folder before saving. The name field
 * starts from the title, passed through MainUtil.limitName, and the folder is the shared
 * PrefPath.mUriDown, checked against the folder list each time the dialog opens. Save requires
 * both a name and a folder, calls onSavePage with the title and name, then closes.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyRoundImage;

/**
 * Saves the open page: its name and folder are chosen here and handed to
 * DownPageListener.onSavePage.
 */
public class DialogDownPage extends MyDialogBottom {
    /**
     * onSave saves the page as type into folder dir under name (the page editor's form);
     * onSavePage saves the page titled title under name into the download folder (this dialog's
     * form).
     */
    public interface DownPageListener {
        /**
         * Both methods do nothing by default, so a listener implements only the form it is used
         * with.
         */
        default void onSave(int type, String dir, String name) {
        }

        default void onSavePage(String title, String name) {
        }
    }

    public Context mContext;
    public DownPageListener listener;
    public MyRoundImage iconView;
    public MyEditText editText;
    public TextView pathInfo;

    public DialogDownPage(Activity activity, String pageUrl, String title, Bitmap icon,
                          DownPageListener pageListener) {
        super(activity);
        mContext = getContext();
        listener = pageListener;

        View dialogView = View.inflate(mContext, R.layout.dialog_down_url, null);
        iconView = dialogView.findViewById(R.id.icon_view);
        editText = dialogView.findViewById(R.id.edit_text);
        pathInfo = dialogView.findViewById(R.id.path_info);
        ((TextView) dialogView.findViewById(R.id.name_view)).setText(pageUrl);
        // The icon is set only when MainUtil.isValidBitmap accepts it; otherwise the layout's own
        // image stays.
        if (MainUtil.isValidBitmap(icon)) {
            iconView.setImageBitmap(icon);
        }
        editText.setText(MainUtil.limitName(title, 186, "Page"));
        // The checked path is written back to the shared setting, so later dialogs and the Save
        // check see the same value.
        PrefPath.mUriDown = MainUri.checkDownPath(mContext, PrefPath.mUriDown, MainUri.getDirList(mContext));
        updatePath(null);

        TextView applyView = dialogView.findViewById(R.id.apply_view);
        applyView.setText(R.string.save);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed name is cleaned by getSafeName first; if nothing is left, the save is
                // refused.
                String name = MainUtil.getSafeName(MainUtil.getEditText(editText, true));
                if (TextUtils.isEmpty(PrefPath.mUriDown) || TextUtils.isEmpty(name)) {
                    // A missing name is reported before a missing folder: with both empty, the
                    // toast asks for a name.
                    MainUtil.showToast(mContext, TextUtils.isEmpty(name) ? R.string.input_name : R.string.select_dir);
                    return;
                }
                // A null listener still lets the dialog close, and nothing is saved.
                if (listener != null) {
                    listener.onSavePage(title, name);
                }
                dismiss();
            }
        });
        setContentView(dialogView);
    }

    /**
     * Shows the download folder; a non-empty path is shown in its place.
     */
    public void updatePath(String path) {
        if (pathInfo == null) {
            return;
        }
        // A null or empty argument falls back to the shared download folder.
        if (TextUtils.isEmpty(path)) {
            path = PrefPath.mUriDown;
        }
        if (TextUtils.isEmpty(path)) {
            // Shown in the error colour when neither the argument nor the setting gives a folder.
            pathInfo.setText(R.string.not_selected);
            pathInfo.setTextColor(MainApp.ERROR_TEXT);
        } else {
            pathInfo.setText(MainUri.getDisplayPath(mContext, path));
        }
    }
}
