/*
 * A bottom sheet that lets the user name a captured bitmap and pick a download directory, then
 * hands both to a DownPageListener to save it as a ".jpg". The constructor themes the views, shows
 * the bitmap or a placeholder icon, settles PrefPath.mUriDown against the known directory list and
 * seeds the name through updateName. Directory changes come from the path popup menu or from
 * handleActivityResult, and both end in updateName(null) to refresh the label and name. The
 * keyboard action and the Save button both post save, which validates the input, calls onSave on a
 * worker thread and dismisses on the main thread. dismiss releases and nulls the views and
 * context, so later callbacks check for null first.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineLinear;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyRoundImage;

import java.util.ArrayList;
import java.util.List;

public class DialogDownEdit extends MyDialogBottom {
    /**
     * Group id for every item in the path popup menu.
     */
    public static final int NONE = 0;

    public MainActivity activity;
    public Context context;
    public PopupMenu pathMenu;
    public DialogDownPage.DownPageListener listener;
    public DialogPreview previewDialog;

    /**
     * Last non-empty name passed to updateName; it is reused when updateName(null) runs after a
     * directory change and the user has not typed a name.
     */
    public String pendingName;
    /**
     * Text that updateName last wrote into the edit field; the text watcher compares against it to
     * detect user edits.
     */
    public String currentName;
    /**
     * Set true by the text watcher once the field differs from currentName, and nothing here sets
     * it back; while true, updateName keeps the typed text instead of pendingName.
     */
    public boolean nameChanged;
    /**
     * Shared by the keyboard action and the Save button so only one save is queued at a time. It
     * is cleared just before save runs, and save sets it again while its worker thread runs.
     */
    public boolean actionRunning;

    /**
     * Assigned only when the constructor receives a valid bitmap, so the play button may find it
     * null and show a toast.
     */
    public Bitmap imageBitmap;
    public MainUri.UriItem uriItem;
    /**
     * Directory entries in menu order: the item id of each popup entry is its index in this list.
     */
    public ArrayList<String> pathList;

    public TextView nameView;
    public MyLineFrame iconFrame;
    public MyRoundImage iconView;
    public MyRoundImage imageView;

    public MyLineLinear editFrame;
    public TextView existTitle;
    public MyEditText editText;

    public MyLineRelative pathView;
    public TextView pathInfo;

    public TextView applyView;
    public MyButtonImage playButton;

    /**
     * Sanitized name that save hands to the worker thread.
     */
    public String pendingSaveName;

    public DialogDownEdit(MainActivity activity, String pageTitle, Bitmap imageBitmap, DialogDownPage.DownPageListener downPageListener) {
        super(activity);

        this.activity = activity;
        context = getContext();
        listener = downPageListener;

        View dialogView = View.inflate(context, R.layout.dialog_down_url, null);
        TextView pathTitle = dialogView.findViewById(R.id.path_title);

        iconFrame = dialogView.findViewById(R.id.icon_frame);
        iconView = dialogView.findViewById(R.id.icon_view);
        nameView = dialogView.findViewById(R.id.name_view);
        imageView = dialogView.findViewById(R.id.image_view);
        editFrame = dialogView.findViewById(R.id.edit_frame);
        existTitle = dialogView.findViewById(R.id.exist_title);
        editText = dialogView.findViewById(R.id.edit_text);
        pathView = dialogView.findViewById(R.id.path_view);
        pathInfo = dialogView.findViewById(R.id.path_info);
        applyView = dialogView.findViewById(R.id.apply_view);

        dialogView.findViewById(R.id.item_frame).setVisibility(View.VISIBLE);

        playButton = dialogView.findViewById(R.id.item_play);
        playButton.setVisibility(View.VISIBLE);

        if (MainApp.nightMode) {
            ((TextView) dialogView.findViewById(R.id.edit_title)).setTextColor(MainApp.nameTextColor);
            pathTitle.setTextColor(MainApp.nameTextColor);

            existTitle.setBackgroundColor(MainApp.DARK_TITLE_COLOR);
            existTitle.setTextColor(MainApp.nameTextColor);

            nameView.setTextColor(MainApp.DARK_TEXT);
            editText.setTextColor(MainApp.DARK_TEXT);
            pathInfo.setTextColor(MainApp.DARK_TEXT);

            pathView.setBackgroundResource(R.drawable.selector_normal_dark);
            playButton.setImageResource(R.drawable.baseline_play_arrow_dark_24);
            playButton.setBgNorColor(MainApp.DARK_TITLE_COLOR);

            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        } else {
            ((TextView) dialogView.findViewById(R.id.edit_title)).setTextColor(MainApp.lightNormalColor);
            pathTitle.setTextColor(MainApp.lightNormalColor);

            existTitle.setBackgroundColor(MainApp.iconBackColor);
            existTitle.setTextColor(ContextCompat.getColor(context, R.color.text_sub));

            nameView.setTextColor(Color.BLACK);
            editText.setTextColor(Color.BLACK);
            pathInfo.setTextColor(Color.BLACK);

            pathView.setBackgroundResource(R.drawable.selector_normal);
            playButton.setImageResource(R.drawable.baseline_play_arrow_black_24);
            playButton.setBgNorColor(MainApp.iconBackColor);

            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(MainApp.accentColor);
        }
        pathTitle.setText(R.string.save_location);
        applyView.setText(R.string.save);

        // With a valid bitmap, the image replaces both the placeholder icon and the title text;
        // otherwise the icon shows a generic image drawable.
        if (iconView != null) {
            if (MainUtil.isValidBitmap(imageBitmap)) {
                this.imageBitmap = imageBitmap;
                imageView.setImageBitmap(imageBitmap);
                imageView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
            } else {
                iconView.setIcon(MainApp.iconBackColor, R.drawable.outline_image_black_24);
            }
        }
        nameView.setText(pageTitle);

        List<String> list = MainUri.getDirList(context);
        pathList = (ArrayList<String>) list;
        // PrefPath.mUriDown must be settled before updateName below, which reads it to fill the
        // path label and name.
        PrefPath.mUriDown = MainUri.checkDownPath(context, PrefPath.mUriDown, list);

        // The title passed through MainUtil.limitName with 186 and "Capture", plus ".jpg", becomes
        // the first pendingName; nameChanged is still false, so updateName shows this name.
        updateName(MainUtil.limitName(pageTitle, 186, "Capture") + ".jpg");
        MainUtil.setEditDone(editText, false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After the first differing edit the flag stays set, so the watcher stops
                // comparing.
                if (nameChanged || s == null) {
                    return;
                }
                String inputName = s.toString();
                if (!TextUtils.equals(currentName, inputName)) {
                    nameChanged = true;
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // editText is nulled by dismiss, so a late editor action is consumed and does
                // nothing.
                if (editText == null) {
                    return true;
                }
                // Posting defers save until after the current key event, and the flag drops repeat
                // actions until the posted save starts; returning true consumes the action.
                if (actionRunning) {
                    return true;
                }
                actionRunning = true;
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        actionRunning = false;
                        save(DialogDownEdit.this);
                    }
                });
                return true;
            }
        });
        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no known directories the menu is skipped and the system picker opens
                // directly.
                if (pathList == null || pathList.isEmpty()) {
                    MainUtil.startDirChooser(DialogDownEdit.this.activity, PrefPath.mUriDown);
                    return;
                }
                // A menu that is already open is left alone; its dismiss listener clears pathMenu
                // so the next tap can open a new one.
                if (pathMenu != null) {
                    return;
                }
                dismissPathMenu();
                if (DialogDownEdit.this.activity == null || v == null) {
                    return;
                }

                if (MainApp.nightMode) {
                    pathMenu = new PopupMenu(
                            new ContextThemeWrapper(DialogDownEdit.this.activity, R.style.MenuThemeDark), v);
                } else {
                    pathMenu = new PopupMenu(DialogDownEdit.this.activity, v);
                }
                Menu menu = pathMenu.getMenu();
                // order is both the item id and the pathList index; with three directories the ids
                // are 0 to 2 and the direct-select entry gets id 3.
                int order = 0;
                for (String str : pathList) {
                    menu.add(NONE, order, 0, MainUri.getMenuTitle(context, str));
                    order++;
                }
                // The last item opens the system directory picker
                menu.add(NONE, order, 0, R.string.direct_select);
                pathMenu.setOnMenuItemClickListener(
                        new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int menuId = item.getItemId();
                                // An id at or past the list size is the direct-select entry, so
                                // the picker opens.
                                if (pathList == null || menuId >= pathList.size()) {
                                    MainUtil.startDirChooser(DialogDownEdit.this.activity, PrefPath.mUriDown);
                                    return true;
                                }

                                String newPath = pathList.get(menuId);
                                if (TextUtils.isEmpty(newPath)) {
                                    return true;
                                }

                                // Choosing the current directory changes nothing, so the stored
                                // preference and the name are not rewritten.
                                if (newPath.equals(PrefPath.mUriDown)) {
                                    return true;
                                }
                                PrefPath.mUriDown = newPath;
                                // The choice is stored under "mUriDown" in preference group 6,
                                // then updateName(null) refreshes the path label and rebuilds the
                                // name from pendingName or the typed text.
                                PrefSet.putString(context, 6, "mUriDown", newPath);
                                updateName(null);
                                return true;
                            }
                        });
                pathMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        pathMenu = null;
                    }
                });
                pathMenu.show();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null previewDialog means a preview is already open, so a second tap is
                // ignored.
                if (DialogDownEdit.this.activity == null || previewDialog != null) {
                    return;
                }
                dismissPreview();
                if (!MainUtil.isValidBitmap(DialogDownEdit.this.imageBitmap)) {
                    MainUtil.showToast(context, R.string.image_fail);
                    return;
                }
                previewDialog = new DialogPreview(DialogDownEdit.this.activity, null, null,
                        DialogDownEdit.this.imageBitmap, "image/*", null);
                // Clearing the reference on dismiss lets the play button open a new preview later.
                previewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        previewDialog = null;
                    }
                });
                previewDialog.show();
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyView == null) {
                    return;
                }
                if (actionRunning) {
                    return;
                }
                actionRunning = true;
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        actionRunning = false;
                        save(DialogDownEdit.this);
                    }
                });
            }
        });

        // The layout is applied before setContentView, using the current orientation.
        updateLayout(MainUtil.isLandscape(context));
        setContentView(dialogView);
    }

    /**
     * Static, taking the dialog as an argument, and run from a posted Runnable. Checks run in
     * order: a directory is set, the name is not empty, it is at most 200 bytes, and it is still
     * not empty once ".jpg" is added. Each failure shows a toast and leaves the dialog open.
     */
    public static void save(DialogDownEdit dialog) {
        if (dialog.context == null || dialog.editText == null) {
            return;
        }

        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            MainUtil.showToast(dialog.context, R.string.select_dir);
            return;
        }

        String editName = MainUtil.getEditText(dialog.editText, true);
        if (TextUtils.isEmpty(editName)) {
            MainUtil.showToast(dialog.context, R.string.input_name);
            return;
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android, so the limit
        // counts bytes and not characters; for example, 70 three-byte characters make 210 bytes
        // and are rejected.
        byte[] nameBytes = editName.getBytes();
        if (nameBytes != null && nameBytes.length > 200) {
            MainUtil.showToast(dialog.context, R.string.long_name);
            return;
        }

        String inputName = MainUtil.addExtension(editName, ".jpg");
        if (TextUtils.isEmpty(inputName)) {
            MainUtil.showToast(dialog.context, R.string.input_name);
            return;
        }

        // The sanitized name, not the typed text, is what goes to the listener.
        String saveName = MainUtil.getSafeName(inputName);
        InputMethodManager imm = (InputMethodManager) dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // actionRunning stays true from here on, because only the posted runnables clear it and
        // they run before save, so further Save or Enter presses are ignored until dismiss.
        dialog.pendingSaveName = saveName;
        dialog.actionRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is read on the worker thread before dismiss, posted afterwards,
                // nulls it.
                DialogDownPage.DownPageListener downPageListener = dialog.listener;
                if (downPageListener != null) {
                    // onSave runs on this background thread with the directory URI string and the
                    // sanitized name.
                    downPageListener.onSave(0, PrefPath.mUriDown, dialog.pendingSaveName);
                }
                // dismiss touches views, so it is posted back to the main looper after onSave
                // returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    @Override
    public final void dismiss() {
        // context is null only after a previous dismiss, so a second call returns without
        // releasing or calling super again.
        if (context == null) {
            return;
        }
        // The preview and the popup menu are closed first, while their references are still set.
        dismissPreview();
        dismissPathMenu();

        // Each custom view is released and then nulled, so later calls into updateName, save or
        // the listeners find null and return early.
        if (iconFrame != null) {
            iconFrame.release();
            iconFrame = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (imageView != null) {
            imageView.release();
            imageView = null;
        }

        if (editFrame != null) {
            editFrame.release();
            editFrame = null;
        }
        if (editText != null) {
            editText.release();
            editText = null;
        }

        if (pathView != null) {
            pathView.release();
            pathView = null;
        }
        if (playButton != null) {
            playButton.release();
            playButton = null;
        }

        activity = null;
        context = null;
        nameView = null;
        existTitle = null;
        pathInfo = null;
        applyView = null;
        listener = null;
        pendingName = null;
        currentName = null;
        imageBitmap = null;
        pathList = null;
        // The base dismiss runs last, after all local cleanup.
        super.dismiss();
    }

    /**
     * Returns true for request code 18 whether the pick succeeded, failed or was cancelled, and
     * false for any other code so the caller can handle it.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Uri treeUri = intent.getData();
                if (treeUri == null) {
                    MainUtil.showToast(context, R.string.invalid_path);
                    return true;
                }

                String newPath = MainUri.getUriPath(treeUri);
                if (TextUtils.isEmpty(newPath)) {
                    MainUtil.showToast(context, R.string.invalid_path);
                    return true;
                }
                // Only a changed directory is stored and refreshes the name; the permission below
                // is taken in either case.
                if (!newPath.equals(PrefPath.mUriDown)) {
                    PrefPath.mUriDown = newPath;
                    PrefSet.putString(context, 6, "mUriDown", newPath);
                    updateName(null);
                }

                // Only the read and write grant bits from the result are kept, which are the flags
                // takePersistableUriPermission accepts, so access to the tree survives a restart.
                int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }
            return true;
        }
        return false;
    }

    public final void dismissPreview() {
        // Dismissing only a showing preview avoids dismissing one that is already closed; the
        // reference is cleared either way.
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }
        previewDialog = null;
    }

    public final void dismissPathMenu() {
        if (pathMenu != null) {
            pathMenu.dismiss();
            pathMenu = null;
        }
    }

    /**
     * A two-column layout counts only when MainUtil.isSmallScreen also returns true. In that layout the icon
     * frame is hidden and the preview is told to match.
     */
    public final void updateLayout(boolean isListTwo) {
        // A landscape request counts only on a small screen; in any other case the icon frame
        // stays visible.
        if (isListTwo) {
            isListTwo = MainUtil.isSmallScreen(context);
        }
        if (iconFrame != null) {
            iconFrame.setVisibility(isListTwo ? View.GONE : View.VISIBLE);
        }
        if (previewDialog != null) {
            previewDialog.setFrameHeight(isListTwo);
        }
    }

    /**
     * Rebuilds the edit field and the path label from the current directory. A null or empty
     * argument keeps the previous pendingName, which is how directory changes refresh without
     * losing the name.
     */
    public final void updateName(String newName) {
        if (editText == null) {
            return;
        }
        if (!TextUtils.isEmpty(newName)) {
            pendingName = newName;
        }

        // Once the user has edited the name, their text wins over pendingName, and it is sanitized
        // like the initial name.
        String inputName = nameChanged ? MainUtil.getEditText(editText, true) : pendingName;
        String saveName = MainUtil.getSafeName(inputName);
        // With no directory selected, the name is shown as given and the path label shows the
        // not-selected text in the MainApp.ERROR_TEXT colour.
        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            // currentName is set before setText so the text watcher sees equal text and does not
            // mark this programmatic change as a user edit.
            currentName = saveName;
            editText.setText(saveName);
            pathInfo.setText(R.string.not_selected);
            pathInfo.setTextColor(MainApp.ERROR_TEXT);

            editFrame.setDrawLine(true);
            existTitle.setVisibility(View.GONE);
            return;
        }

        // The label shows the display form of the stored URI path, coloured for the current theme.
        String pathInfoStr = MainUri.getDisplayPath(context, PrefPath.mUriDown);
        pathInfo.setText(pathInfoStr);
        pathInfo.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);

        // An empty sanitized name is shown empty, without an extension added to it.
        if (TextUtils.isEmpty(saveName)) {
            currentName = saveName;
            editText.setText(saveName);
            editFrame.setDrawLine(true);
            existTitle.setVisibility(View.GONE);
            return;
        }

        // ".jpg" is applied again so the shown name carries the extension even when the typed text
        // lacked it.
        String modName = MainUtil.addExtension(saveName, ".jpg");

        editFrame.setDrawLine(true);
        existTitle.setVisibility(View.GONE);
        // As above, currentName must be set before setText, or the watcher would set nameChanged
        // from this update.
        currentName = modName;
        editText.setText(modName);
    }
}
