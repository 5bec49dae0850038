/*
 * Edits one quick access entry and stores it through DbBookQuick. The constructor fills the fields
 * and picks one of three icon displays. A tap on the icon starts a gallery pick or a camera
 * capture through the activity, and the result must be handed back through setIconPath, which
 * swaps webIcon for the new image. applyEdit checks the input on the UI thread. A worker thread
 * then checks for a duplicate, inserts or updates, and posts the outcome back through the apply
 * button, where the listener hears of an add or a change. dismiss releases the views and nulls
 * context, which that posted code reads to know the dialog is gone.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;

import java.util.List;

/**
 * Adds a quick access entry, or edits the entry path when isEdit. A folder has a name and no URL;
 * a site needs a URL. The entry is saved off the UI thread, then the listener is told.
 */
public class DialogQuickEdit extends MyDialogBottom {
    public Context context;
    public QuickEditListener listener;
    public boolean isFolder;
    public boolean isEdit;
    /**
     * When editing, this is the entry's current key, used to find its row in the database and
     * handed back as dbKey; when adding a site, it is only the URL field's starting text.
     */
    public String path;
    /**
     * Not read or changed here; handed back unchanged in onQuickEditChange.
     */
    public List<QuickAdapter.QuickSubItem> subList;
    /**
     * Saved as given; 0 only changes what is drawn, where it is shown as MainApp.iconBackColor.
     */
    public int iconColor;
    /**
     * The icon that goes to the database: the constructor's valid bitmap or the image from
     * setIconPath, else null.
     */
    public Bitmap webIcon;
    public boolean hasWebIcon;
    // an icon picked from an image or taken by the camera: the activity that asked for it, the
    // camera's image, the crop's file, and whether the icon was changed so
    public Activity mActivity;
    public Uri mPickUri;
    public String mCropPath;
    public boolean mIconChanged;
    public boolean hasUserIcon;
    public boolean hasImageIcon;

    public MyDialogLinear mainLayout;
    public TextView titleView;
    public MyRoundImage iconView;
    public MyEditText nameText;
    public MyEditText urlText;
    public MyLineText applyView;

    public interface QuickEditListener {
        /**
         * bookType is 1 for a folder and 0 for a site; this dialog always passes 0 as folder.
         */
        void onQuickEditAdd(String title, String url, int bookType, int folder);
        /**
         * dbKey is the key before the edit and url the saved one, and the two differ when a site's
         * URL was changed.
         */
        void onQuickEditChange(String title, String url, String dbKey, int bookType,
                               List<QuickAdapter.QuickSubItem> folders);
    }

    public DialogQuickEdit(Activity activity, boolean isFolder, String path, String title,
                           Bitmap icon, int color, boolean isEdit,
                           List<QuickAdapter.QuickSubItem> subList, QuickEditListener listener) {
        super(activity);
        mActivity = activity;
        context = getContext();
        this.isFolder = isFolder;
        this.path = path;
        this.iconColor = color;
        this.isEdit = isEdit;
        this.subList = subList;
        this.listener = listener;

        View view = View.inflate(context, R.layout.dialog_quick_edit, null);
        mainLayout = view.findViewById(R.id.main_layout);
        titleView = view.findViewById(R.id.title_view);
        iconView = view.findViewById(R.id.icon_view);
        nameText = view.findViewById(R.id.name_text);
        urlText = view.findViewById(R.id.url_text);
        applyView = view.findViewById(R.id.apply_view);

        int textColor = MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK;
        titleView.setTextColor(textColor);
        nameText.setTextColor(textColor);
        urlText.setTextColor(textColor);
        applyView.setBackgroundResource(MainApp.nightMode ? R.drawable.selector_normal_dark
                : R.drawable.selector_normal);
        applyView.setTextColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
        titleView.setText(isEdit ? R.string.edit : R.string.add);

        // A valid bitmap wins; without one, a folder shows its colored icon for color, and a site
        // shows a fallback drawable with path passed to setWebIcon.
        if (MainUtil.isValidBitmap(icon)) {
            hasWebIcon = true;
            webIcon = icon;
            iconView.resetImage(null, false);
            iconView.setImageBitmap(icon);
        } else if (isFolder) {
            iconView.setIcon(color == 0 ? MainApp.iconBackColor : color,
                    DbBookQuick.getIconRes(color));
        } else {
            iconView.setWebIcon(color == 0 ? MainApp.iconBackColor : color,
                    R.drawable.outline_public_black_24, path);
        }
        nameText.setText(title);
        nameText.setHint(R.string.name);
        // With the URL field hidden, applyEdit ignores it for folders.
        if (isFolder) {
            // a folder is found by its key, which the user does not see
            urlText.setVisibility(View.GONE);
        } else {
            urlText.setText(path);
            urlText.setHint("https://...");
        }
        applyView.setText(R.string.apply);
        applyView.setOnClickListener(v -> applyEdit());
        // the icon takes an image from the gallery or the camera (request 9), which the browser
        // crops (request 10)
        iconView.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(context, v);
            menu.getMenu().add(0, 0, 0, R.string.gallery);
            menu.getMenu().add(0, 1, 0, R.string.camera);
            menu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == 0) {
                    MainUtil.openGallery(mActivity, false, 9);
                } else if (!MainUtil.needCameraPermission(mActivity, 29)) {
                    mPickUri = MainUtil.startCapture(mActivity, false, 9);
                }
                return true;
            });
            menu.show();
        });
        setContentView(view);
    }

    /**
     * Shows the image file at path as the icon; a file that is no image leaves the icon as it is.
     */
    public void setIconPath(String path) {
        // decodeFile returns null for a missing or unreadable file, which is then ignored.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (iconView == null || !MainUtil.isValidBitmap(bitmap)) {
            return;
        }
        hasImageIcon = true;
        webIcon = bitmap;
        iconView.resetImage(null, false);
        iconView.setImageBitmap(bitmap);
    }

    /**
     * Checks the fields, then saves. A site without URL, a folder without name and a new URL
     * that is already an entry are refused with a toast.
     */
    public void applyEdit() {
        // urlText is nulled by dismiss, so apply after dismiss does nothing.
        if (urlText == null) {
            return;
        }
        String title = MainUtil.getEditText(nameText, true);
        String url;
        if (isFolder) {
            if (TextUtils.isEmpty(title)) {
                nameText.requestFocus();
                MainUtil.showToast(context, R.string.input_name);
                return;
            }
            // A new folder gets a key made of folder_ and the current time in milliseconds; an
            // edited folder keeps its old key.
            url = isEdit ? path : "folder_" + System.currentTimeMillis();
        } else {
            url = MainUtil.getEditText(urlText, true);
            if (TextUtils.isEmpty(url)) {
                urlText.requestFocus();
                MainUtil.showToast(context, R.string.input_url);
                return;
            }
            // A site with no name is saved with its URL as the title.
            if (TextUtils.isEmpty(title)) {
                title = url;
            }
        }
        final String saveTitle = title;
        final String saveUrl = url;
        // The worker uses the application context, which stays usable after dismiss clears
        // context.
        final Context appContext = context.getApplicationContext();
        final int bookType = isFolder ? 1 : 0;
        // the page's icon, or the one picked and cropped, goes with the entry
        final Bitmap saveIcon = webIcon;
        mainLayout.setLoading(true);
        // Captured because dismiss nulls applyView; View.post runs the result on the UI thread.
        final MyLineText postView = applyView;
        new Thread() {
            @Override
            public void run() {
                boolean done;
                boolean duplicate = false;
                // An unchanged key on edit is not checked, since it would match the entry itself;
                // a new entry, or an edit that changes the key, is refused when hasPath finds it.
                if (!isEdit || !saveUrl.equals(path)) {
                    duplicate = DbBookQuick.hasPath(appContext, saveUrl);
                }
                if (duplicate) {
                    done = false;
                } else if (isEdit) {
                    done = DbBookQuick.updateItem(appContext, path, saveTitle, saveUrl, iconColor,
                            saveIcon);
                } else {
                    // insertItem reports failure as -1.
                    done = DbBookQuick.insertItem(appContext, saveTitle, saveUrl, null, isFolder,
                            iconColor, saveIcon) != -1;
                }
                final boolean isDuplicate = duplicate;
                final boolean isDone = done;
                postView.post(() -> {
                    // The dialog was dismissed while saving, so the result is dropped.
                    if (context == null) {
                        return;
                    }
                    if (mainLayout != null) {
                        mainLayout.setLoading(false);
                    }
                    if (isDuplicate) {
                        MainUtil.showToast(context, R.string.already_added);
                        return;
                    }
                    // A failed save shows nothing beyond ending the loading state.
                    if (!isDone || listener == null) {
                        return;
                    }
                    if (isEdit) {
                        listener.onQuickEditChange(saveTitle, saveUrl, path, bookType, subList);
                    } else {
                        listener.onQuickEditAdd(saveTitle, saveUrl, bookType, 0);
                    }
                });
            }
        }.start();
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        // context is cleared after the views, and its null is what marks the dialog as dismissed,
        // both for this guard and for the posted save result.
        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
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
        context = null;
        listener = null;
        titleView = null;
        super.dismiss();
    }
}
