/*
 * Saves a page's HTML text as a file in a chosen folder. The constructor colors the views, starts
 * with the saved download folder or the public Downloads folder, and shows a cleaned name. A tap
 * on the folder asks the activity for a document tree. The activity must route that result to
 * handleResult, which turns it into a full path and replaces mDir. Save cleans the typed name,
 * creates the file through MainUri, writes the text as UTF-8, and closes the dialog only when the
 * write succeeds.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Bottom dialog saving a page's source as a file: the name (editable) and the folder, the
 * download folder at first; a tap on the folder picks another (request 18).
 */
public class DialogSaveSource extends MyDialogBottom {

    /**
     * The request code that launchRequest sends and handleResult checks for.
     */
    public static final int REQUEST_DIR = 18;

    public MainActivity mActivity;
    public Context mContext;
    /**
     * Written as-is as UTF-8; null writes an empty file.
     */
    public String mText;
    /**
     * The folder path shown in mPathInfo and passed to createUriItem; handleResult changes it.
     */
    public String mDir;
    public MyDialogLinear mDialogView;
    public TextView mNameTitle;
    public MyEditText mNameText;
    public TextView mPathTitle;
    public TextView mPathInfo;
    public MyLineText mApplyView;

    public DialogSaveSource(MainActivity activity, String name, String text) {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mText = text;

        mDialogView = (MyDialogLinear) View.inflate(mContext, R.layout.dialog_set_down, null);
        mNameTitle = mDialogView.findViewById(R.id.name_title);
        mNameText = mDialogView.findViewById(R.id.name_text);
        mPathTitle = mDialogView.findViewById(R.id.path_title);
        mPathInfo = mDialogView.findViewById(R.id.path_info);
        mApplyView = mDialogView.findViewById(R.id.apply_view);
        int textColor = MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK;
        mDialogView.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : Color.WHITE);
        mNameTitle.setTextColor(textColor);
        mNameText.setTextColor(textColor);
        mPathTitle.setTextColor(textColor);
        mPathInfo.setTextColor(textColor);
        mApplyView.setBackgroundResource(MainApp.nightMode ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        mApplyView.setTextColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
        mNameTitle.setText(R.string.name);
        mPathTitle.setText(R.string.down_path);
        mApplyView.setText(R.string.save);

        // An empty preference falls back to the public Downloads path.
        mDir = PrefPath.mUriDown;
        if (TextUtils.isEmpty(mDir)) {
            mDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath();
        }
        mPathInfo.setText(mDir);
        // The name goes through getSafeName twice: here for display, and again on save, since the
        // user may retype it.
        mNameText.setText(MainUtil.getSafeName(name));

        mPathInfo.setOnClickListener(v -> {
            if (mActivity != null) {
                // mActivity is nulled by dismiss, so a late tap launches nothing.
                mActivity.launchRequest(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_DIR);
            }
        });
        mApplyView.setOnClickListener(v -> {
            if (mNameText == null) {
                return;
            }
            String fileName = mNameText.getText() == null ? null : mNameText.getText().toString().trim();
            // An empty or all-space name is refused with a toast, and the dialog stays open.
            if (TextUtils.isEmpty(fileName)) {
                MainUtil.showToast(mContext, R.string.input_name);
                return;
            }
            // Stored as text/html whatever the name's ending.
            MainUri.UriItem item = MainUri.createUriItem(mContext, mDir, "text/html", MainUtil.getSafeName(fileName));
            try (FileOutputStream out = new FileOutputStream(item.path)) {
                out.write(mText == null ? new byte[0] : mText.getBytes(StandardCharsets.UTF_8));
                MainUtil.showToast(mContext, R.string.save_success);
                // Closes only after the stream is written; the resource is closed when the block
                // ends.
                dismiss();
            } catch (Exception e) {
                MainUtil.showToast(mContext, R.string.invalid_path);
            }
        });
        setContentView(mDialogView);
    }

    /**
     * Takes the picked folder (request 18).
     */
    public final boolean handleResult(int requestCode, int resultCode, Intent intent) {
        // false lets the caller pass other request codes on; true means this one was taken, even
        // when the user cancelled.
        if (requestCode != REQUEST_DIR) {
            return false;
        }
        // -1 is Activity.RESULT_OK; a cancel or a dismissed dialog keeps the folder unchanged.
        if (resultCode == -1 && intent != null && mContext != null) {
            Uri data = intent.getData();
            // A result without data, or one MainUri cannot map to a path, gives an empty path and
            // a toast.
            String path = data == null ? null : MainUri.getFullPath(mContext, data.toString());
            if (TextUtils.isEmpty(path)) {
                MainUtil.showToast(mContext, R.string.invalid_path);
            } else {
                mDir = path;
                mPathInfo.setText(path);
            }
        }
        return true;
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        mDialogView = null;
        mNameText = null;
        mPathInfo = null;
        mApplyView = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
