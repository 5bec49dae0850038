package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom dialog confirming a download: the file name (guessed from the URL and MIME type, and
 * editable) and the download folder. Applying hands the name, the full target path and the MIME
 * type to the listener, which starts the download.
 */
public class DialogSetDown extends MyDialogBottom {

    public interface SetDownListener {
        void onDownload(String name, String filePath, String mime);
    }

    public Context context;
    public String mimeType;
    public String downDir;
    public SetDownListener listener;
    public MyDialogLinear dialogView;
    public TextView nameTitle;
    public MyEditText nameText;
    public TextView pathTitle;
    public TextView pathInfo;
    public MyLineText applyView;

    /**
     * isLegacy is the caller's storage mode, darkWeb asks for the dark look even outside night
     * mode, and a non-zero themeColor is then used as the background.
     */
    public DialogSetDown(Activity activity, String url, String mime, boolean isLegacy, boolean darkWeb,
            int themeColor, SetDownListener listener) {
        super(activity);
        context = getContext();
        mimeType = mime;
        this.listener = listener;

        dialogView = (MyDialogLinear) View.inflate(context, R.layout.dialog_set_down, null);
        nameTitle = dialogView.findViewById(R.id.name_title);
        nameText = dialogView.findViewById(R.id.name_text);
        pathTitle = dialogView.findViewById(R.id.path_title);
        pathInfo = dialogView.findViewById(R.id.path_info);
        applyView = dialogView.findViewById(R.id.apply_view);

        if (MainApp.nightMode || darkWeb) {
            dialogView.setBackgroundColor(themeColor != 0 ? themeColor : MainApp.nightColor);
            nameTitle.setTextColor(MainApp.DARK_TEXT);
            nameText.setTextColor(MainApp.DARK_TEXT);
            pathTitle.setTextColor(MainApp.DARK_TEXT);
            pathInfo.setTextColor(MainApp.DARK_TEXT);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        } else {
            dialogView.setBackgroundColor(Color.WHITE);
            nameTitle.setTextColor(Color.BLACK);
            nameText.setTextColor(Color.BLACK);
            pathTitle.setTextColor(Color.BLACK);
            pathInfo.setTextColor(Color.BLACK);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(MainApp.accentColor);
        }
        nameTitle.setText(R.string.name);
        pathTitle.setText(R.string.down_path);
        applyView.setText(R.string.download);

        // The stored download folder (a picked document tree as its folder on disk), or the public
        // Download folder when none was chosen or the tree's folder can't be told.
        downDir = MainUri.getFullPath(context, PrefPath.mUriDown);
        if (TextUtils.isEmpty(downDir)) {
            downDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath();
        }
        pathInfo.setText(downDir);
        nameText.setText(URLUtil.guessFileName(url, null, mime));

        applyView.setOnClickListener(v -> {
            if (nameText == null) {
                return;
            }
            String name = nameText.getText() == null ? null : nameText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                MainUtil.showToast(context, R.string.input_name);
                return;
            }
            name = MainUtil.getSafeName(name);
            String path = downDir.endsWith("/") ? downDir + name : downDir + "/" + name;
            if (this.listener != null) {
                this.listener.onDownload(name, path, mimeType);
            }
            dismiss();
        });

        setContentView(dialogView);
    }

    @Override
    public void dismiss() {
        // A null context marks an earlier dismiss.
        if (context == null) {
            return;
        }
        dialogView = null;
        nameText = null;
        pathInfo = null;
        applyView = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
