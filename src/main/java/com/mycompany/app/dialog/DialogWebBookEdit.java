package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;

/**
 * Bookmark editor of the browser: saves a page, under a title the user may change, into the
 * bookmark folder path (the top folder for null). The list screens use its edit listener, which
 * the memo and search editors report through.
 */
public class DialogWebBookEdit extends MyDialogBottom {
    /**
     * Result of an edit. getIcon gives the icon to store with the entry, or null.
     */
    public interface BookEditListener {
        void onEdited(String title, long id, String path);

        Bitmap getIcon();
    }

    public Context context;
    public String dirPath;
    public BookEditListener listener;
    public MyDialogLinear mainLayout;
    public MyEditText nameText;
    public MyEditText urlText;
    public MyLineText applyView;
    /**
     * The page's icon, the default art until the page gives one.
     */
    public ImageView iconView;
    public boolean isDefaultIcon;

    public DialogWebBookEdit(Activity activity, String path, String url, String title,
                             BookEditListener listener) {
        super(activity);
        context = getContext();
        dirPath = path;
        this.listener = listener;

        View view = View.inflate(context, R.layout.dialog_web_book_edit, null);
        mainLayout = view.findViewById(R.id.main_layout);
        nameText = view.findViewById(R.id.name_text);
        urlText = view.findViewById(R.id.url_text);
        applyView = view.findViewById(R.id.apply_view);
        iconView = view.findViewById(R.id.icon_view);
        Bitmap icon = listener == null ? null : listener.getIcon();
        isDefaultIcon = !MainUtil.isValidBitmap(icon);
        if (isDefaultIcon) {
            iconView.setImageResource(R.drawable.outline_public_black_24);
        } else {
            iconView.setImageBitmap(icon);
        }
        int textColor = MainApp.nightMode ? MainApp.DARK_TEXT : -16777216;
        nameText.setTextColor(textColor);
        urlText.setTextColor(textColor);
        applyView.setTextColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
        nameText.setText(title);
        urlText.setText(url);
        applyView.setText(R.string.save);
        applyView.setOnClickListener(v -> save());
        setContentView(view);
    }

    /**
     * Shows the icon saved at path; a file that is no image leaves the icon as it is.
     */
    public final void setIconPath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (iconView == null || !MainUtil.isValidBitmap(bitmap)) {
            return;
        }
        isDefaultIcon = false;
        iconView.setImageBitmap(bitmap);
    }

    /**
     * An empty title or url is refused with a toast. Otherwise the bookmark is stored with the
     * icon shown, the listener told and the dialog closed.
     */
    public final void save() {
        if (nameText == null) {
            return;
        }
        String title = MainUtil.getEditText(nameText, true);
        if (TextUtils.isEmpty(title)) {
            nameText.requestFocus();
            MainUtil.showToast(context, R.string.input_name);
            return;
        }
        String url = MainUtil.getEditText(urlText, true);
        if (TextUtils.isEmpty(url)) {
            urlText.requestFocus();
            MainUtil.showToast(context, R.string.input_url);
            return;
        }
        long id = DbBookWeb.addBook(context, dirPath, url, title);
        if (id <= 0L) {
            MainUtil.showToast(context, R.string.fail);
            return;
        }
        if (!isDefaultIcon && iconView.getDrawable() instanceof BitmapDrawable) {
            DbBookWeb.updateIcon(context, url, ((BitmapDrawable) iconView.getDrawable()).getBitmap(), null);
        }
        if (listener != null) {
            listener.onEdited(title, id, url);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (nameText != null) {
            nameText.release();
            nameText = null;
        }
        if (urlText != null) {
            urlText.release();
            urlText = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        iconView = null;
        context = null;
        listener = null;
        super.dismiss();
    }
}
