/*
 * Shows a bottom dialog that queues a batch of image URLs for download. It previews the first URL
 * and lets the user pick an optional subfolder name, an optional numbered base file name and a
 * target folder, then hands the work to DialogTask. DialogTask resolves the folder, builds one
 * ImageItem per URL with its final file name, passes the list to MainApp.addImageDown and then
 * dismisses the dialog. The apply button doubles as a run flag: once activated it becomes a cancel
 * button. The chosen folder lives in the shared static PrefPath.mUriDown, which
 * DirMenuItemClickListener and onActivityResult also update and persist.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainParceImage;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUriDoc;
import com.mycompany.app.main.MainUriVol;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyRoundImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * dismiss nulls every view field, so the listeners and the task check for null before touching any
 * of them.
 */
public class DialogDownList extends MyDialogBottom {

    public static final int DEFAULT_FLAG = 0;

    public DialogSetFull.DialogApplyListener applyListener;
    public String baseUrl;

    public Context context;
    public MainActivity activity;
    /**
     * The running DialogTask, or null; stopTask and the task's own end callbacks reset it.
     */
    public DialogTask task;
    public boolean isStarted;

    public MyDialogLinear mainLayout;
    public MyRoundImage iconView;
    public TextView nameView;
    public TextView infoView;

    public TextView editTitle;
    public MyEditText editText;
    public FrameLayout pageView1;
    public MyButtonText pageText1;
    public MyLineFrame fileEditView;
    public TextView fileEditTitle;
    public MyEditText fileEditText;
    public FrameLayout pageView2;
    public MyButtonText pageText2;
    public FrameLayout pathView;
    public TextView pathTitle;
    public TextView pathInfo;
    public TextView applyView;

    public PopupMenu popupMenu;
    public GlideRequests glideRequests;
    /**
     * The display name cut by limitName to 170, with "Image" as its fallback; the page buttons use
     * it to prefill both fields.
     */
    public String defaultName;
    /**
     * Candidate download folders from MainUri; each index doubles as a popup menu item id.
     */
    public ArrayList<String> dirList;

    /**
     * Builds and wires the whole view. list must hold at least one URL, because its first entry is
     * previewed, and the same list is passed to every startDownload call.
     */
    public DialogDownList(MainActivity activity, String name, List<String> list,
                          String baseUrl,
                          DialogSetFull.DialogApplyListener listener) {
        super(activity);
        this.activity = activity;
        Context context = getContext();
        this.context = context;
        applyListener = listener;
        this.baseUrl = baseUrl;

        View view = View.inflate(context, R.layout.dialog_down_list, null);
        mainLayout = view.findViewById(R.id.main_layout);
        iconView = view.findViewById(R.id.icon_view);
        nameView = view.findViewById(R.id.name_view);
        infoView = view.findViewById(R.id.item_info);
        editTitle = view.findViewById(R.id.edit_title);
        editText = view.findViewById(R.id.edit_text);
        pageView1 = view.findViewById(R.id.page_view_1);
        pageText1 = view.findViewById(R.id.page_text_1);
        fileEditView = view.findViewById(R.id.file_edit_view);
        fileEditTitle = view.findViewById(R.id.file_edit_title);
        fileEditText = view.findViewById(R.id.file_edit_text);
        pageView2 = view.findViewById(R.id.page_view_2);
        pageText2 = view.findViewById(R.id.page_text_2);
        pathView = view.findViewById(R.id.path_view);
        pathTitle = view.findViewById(R.id.path_title);
        pathInfo = view.findViewById(R.id.path_info);
        applyView = view.findViewById(R.id.apply_view);
        editTitle.setText(R.string.sub_dir);
        pathTitle.setText(R.string.down_location);
        applyView.setText(R.string.download);

        fileEditView.setVisibility(View.VISIBLE);
        // 테마 설정
        if (MainApp.nightMode) {
            ((TextView) view.findViewById(R.id.item_title))
                    .setTextColor(MainApp.DARK_TEXT);
            editTitle.setTextColor(MainApp.nameTextColor);
            fileEditTitle.setTextColor(MainApp.nameTextColor);
            pathTitle.setTextColor(MainApp.nameTextColor);
            nameView.setTextColor(MainApp.DARK_TEXT);
            infoView.setTextColor(MainApp.DARK_TEXT);
            editText.setTextColor(MainApp.DARK_TEXT);
            pageText1.setTextColor(MainApp.DARK_TEXT);
            pageText1.setBgColor(MainApp.DARK_TEXT, MainApp.TRANSPARENT);
            fileEditText.setTextColor(MainApp.DARK_TEXT);
            pageText2.setTextColor(MainApp.DARK_TEXT);
            pageText2.setBgColor(MainApp.DARK_TEXT, MainApp.TRANSPARENT);
            pathView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        } else {
            // Light mode uses one fixed text color literal for the page buttons, the path label
            // and the apply text; it recurs through the file, so a change must touch each use.
            pageText1.setTextColor(-16777216);
            pageText1.setBgColor(-16777216, MainApp.TRANSPARENT);
            pageText2.setTextColor(-16777216);
            pageText2.setBgColor(-16777216, MainApp.TRANSPARENT);
        }
        // The info line shows only how many URLs are queued.
        infoView.setText("" + list.size());

        // 아이콘 미리보기
        String url = list.get(0);
        // Starts with a placeholder icon, which the load listeners put back if Glide fails.
        if (iconView != null) {
            iconView.setIcon(MainApp.iconBackColor, R.drawable.outline_image_black_24);
            if (glideRequests == null) {
                glideRequests = GlideApp.with(this.activity);
            }
            // Files of picture type load as PictureDrawable through PictureLoadListener, and
            // others load as plain drawables. Network URLs go through getGlideUrl with baseUrl,
            // and local ones load as given.
            if (Compress.isPictureType(MainUtil.getFileType(url, null, null))) {
                PictureLoadListener loadListener = new PictureLoadListener(this);
                if (URLUtil.isNetworkUrl(url)) {
                    glideRequests.as(PictureDrawable.class).load(MainUtil.getGlideUrl(url, this.baseUrl))
                            .listener(loadListener).into(iconView);
                } else {
                    glideRequests.as(PictureDrawable.class).load(url).listener(loadListener).into(iconView);
                }
            } else {
                DrawableLoadListener loadListener = new DrawableLoadListener(this);
                if (URLUtil.isNetworkUrl(url)) {
                    glideRequests.load(MainUtil.getGlideUrl(url, this.baseUrl))
                            .listener(loadListener).into(iconView);
                } else {
                    glideRequests.load(url).listener(loadListener).into(iconView);
                }
            }
        }

        // 파일명 지정
        nameView.setText(name);
        defaultName = MainUtil.limitName(name, 170, "Image");

        // The saved folder is checked against the available folders and stored back into the
        // shared static, so a stale choice is replaced before the label is drawn; an empty result
        // shows the not-selected warning in error color.
        dirList = (ArrayList<String>) MainUri.getDirList(context);
        PrefPath.mUriDown = MainUri.checkDownPath(context, PrefPath.mUriDown, dirList);
        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            pathInfo.setText(R.string.not_selected);
            pathInfo.setTextColor(MainApp.ERROR_TEXT);
        } else {
            pathInfo.setText(MainUri.getDisplayPath(context, PrefPath.mUriDown));
            if (MainApp.nightMode) {
                pathInfo.setTextColor(MainApp.DARK_TEXT);
            } else {
                pathInfo.setTextColor(-16777216);
            }
        }

        pageView1.setVisibility(View.VISIBLE);
        pageView2.setVisibility(View.VISIBLE);
        editText.setHint(R.string.not_used);
        fileEditText.setHint(R.string.real_name);
        // The subfolder field starts with the focused look; the underline colors swap to follow
        // whichever field has focus.
        editText.setElineColor(MainApp.accentColor);
        fileEditText.setElineColor(MainApp.lineColor);

        editText.setSelectAllOnFocus(true);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                if (editText == null) {
                    return;
                }
                editText.setElineColor(MainApp.accentColor);
                fileEditText.setElineColor(MainApp.lineColor);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 반드시 필요
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 반드시 필요
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (pageView1 == null) {
                    return;
                }
                // The default-name button shows only while the subfolder field is empty: typing
                // hides it and clearing the field brings it back.
                if (TextUtils.isEmpty(s)) {
                    pageView1.setVisibility(View.VISIBLE);
                } else {
                    pageView1.setVisibility(View.GONE);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An activated apply view means a task was already started.
                if (applyView == null || applyView.isActivated()) {
                    return true;
                }
                startDownload(DialogDownList.this, list);
                return true;
            }
        });
        pageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText == null) {
                    return;
                }
                // Fills the subfolder field with the shortened display name and moves focus there.
                editText.setText(defaultName);
                editText.setElineColor(MainApp.accentColor);
                fileEditText.setElineColor(MainApp.lineColor);
                editText.requestFocus();
            }
        });

        fileEditText.setSelectAllOnFocus(true);
        fileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                if (editText == null) {
                    return;
                }
                editText.setElineColor(MainApp.lineColor);
                fileEditText.setElineColor(MainApp.accentColor);
            }
        });
        fileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 반드시 필요
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 반드시 필요
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (pageView2 == null) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    pageView2.setVisibility(View.VISIBLE);
                } else {
                    pageView2.setVisibility(View.GONE);
                }
            }
        });
        fileEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (applyView == null || applyView.isActivated()) {
                    return true;
                }
                startDownload(DialogDownList.this, list);
                return true;
            }
        });
        pageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText == null) {
                    return;
                }
                // Uses the default name up to its first space as the base name, so "beach trip 2"
                // gives "beach". When there is no space, or the space is at index 0, the whole
                // name is kept.
                if (pageView2 != null && !TextUtils.isEmpty(defaultName)) {
                    String filename = defaultName;
                    int dotIndex = filename.indexOf(" ");
                    if (dotIndex > 0 && dotIndex < filename.length()) {
                        filename = filename.substring(0, dotIndex);
                        if (!TextUtils.isEmpty(filename)) {
                            filename = filename.trim();
                        }
                    }
                    // The button hides once the field is filled, unless the cut left an empty
                    // name.
                    fileEditText.setText(filename);
                    if (TextUtils.isEmpty(filename)) {
                        pageView2.setVisibility(View.VISIBLE);
                    } else {
                        pageView2.setVisibility(View.GONE);
                    }
                }
                editText.setElineColor(MainApp.lineColor);
                fileEditText.setElineColor(MainApp.accentColor);
                fileEditText.requestFocus();
            }
        });
        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no known folders, the system chooser opens directly and no menu is shown.
                if (dirList == null || dirList.isEmpty()) {
                    MainUtil.startDirChooser(DialogDownList.this.activity, PrefPath.mUriDown);
                    return;
                }
                // Ignores taps while a menu is already showing.
                if (popupMenu != null) {
                    return;
                }
                dismissDirMenu();
                if (DialogDownList.this.activity == null || v == null) {
                    return;
                }
                if (MainApp.nightMode) {
                    popupMenu = new PopupMenu(new ContextThemeWrapper
                            (DialogDownList.this.activity, R.style.MenuThemeDark), v);
                } else {
                    popupMenu = new PopupMenu(DialogDownList.this.activity, v);
                }
                Menu menu = popupMenu.getMenu();
                // Item ids are dirList indexes, and the extra last item gets id dirList.size(),
                // which DirMenuItemClickListener reads as a request for the chooser. For example,
                // three folders give ids 0 to 2, plus 3 for direct select.
                int index = 0;
                for (String path : dirList) {
                    menu.add(Menu.NONE, index, Menu.NONE,
                            MainUri.getMenuTitle(DialogDownList.this.context, path));
                    index += 1;
                }
                menu.add(Menu.NONE, index, Menu.NONE,
                        R.string.direct_select);
                popupMenu.setOnMenuItemClickListener(new DirMenuItemClickListener(DialogDownList.this));
                // Dismissal, whether by a choice or an outside tap, clears popupMenu so the next
                // tap can open a new menu.
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        dismissDirMenu();
                    }
                });
                popupMenu.show();
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activated means a download is in flight, so the same button cancels it.
                if (applyView != null && applyView.isActivated()) {
                    cancelDownload();
                    return;
                }
                startDownload(DialogDownList.this, list);
            }
        });
        setContentView(view);
    }

    /**
     * Validates the input and starts a new DialogTask. It is static and takes the dialog, so the
     * editor-action and button listeners share one path. It returns without effect when the list
     * is empty, the views are gone or no folder is chosen.
     */
    public static void startDownload(DialogDownList dialogList, List<String> files) {
        if (files == null || files.isEmpty() || dialogList.context == null || dialogList.editText == null) {
            return;
        }
        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            MainUtil.showToast(dialogList.context, R.string.select_dir);
            return;
        }
        String dirName = MainUtil.getEditText(dialogList.editText, true);
        // Names are measured in bytes of the default charset, not in characters: a 100-character
        // Korean name is 300 bytes in UTF-8 and is rejected. The offending field gets the accent
        // underline before the toast. Names that pass are run through getSafeName, and an empty
        // field stays empty, meaning no subfolder or original file names.
        if (!TextUtils.isEmpty(dirName)) {
            byte[] nameBytes = dirName.getBytes();
            if (nameBytes != null && nameBytes.length > 200) {
                dialogList.editText.setElineColor(MainApp.accentColor);
                dialogList.fileEditText.setElineColor(MainApp.lineColor);
                MainUtil.showToast(dialogList.context, R.string.long_name);
                return;
            }
            dirName = MainUtil.getSafeName(dirName);
        }
        String listName = MainUtil.getEditText(dialogList.fileEditText, true);
        if (!TextUtils.isEmpty(listName)) {
            byte[] nameBytes = listName.getBytes();
            if (nameBytes != null && nameBytes.length > 200) {
                dialogList.editText.setElineColor(MainApp.lineColor);
                dialogList.fileEditText.setElineColor(MainApp.accentColor);
                MainUtil.showToast(dialogList.context, R.string.long_name);
                return;
            }
            listName = MainUtil.getSafeName(listName);
        }
        // 키보드 내리기
        InputMethodManager imm = (InputMethodManager) dialogList.context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialogList.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        final String subDir = dirName;
        final String fileName = listName;
        // The caller is notified before any work starts.
        if (dialogList.applyListener != null) {
            dialogList.applyListener.onApply();
        }
        // From here an outside tap cannot close the dialog and the apply button turns into the
        // cancel button; its activated state is what the listeners test.
        dialogList.setCanceledOnTouchOutside(false);
        dialogList.applyView.setActivated(true);
        dialogList.applyView.setText(R.string.cancel);
        dialogList.applyView.setTextColor(MainApp.nightMode
                ? MainApp.DARK_TEXT : -16777216);
        // Any earlier task is dropped without interrupting it before the new one is made.
        dialogList.stopTask(false);
        if (dialogList.applyView != null) {
            // Task creation is posted to the UI queue, so it runs after the current click handling
            // ends; the task constructor then shows the loading state.
            dialogList.applyView.post(new Runnable() {
                @Override
                public void run() {
                    dialogList.task = new DialogTask(dialogList, subDir, fileName, files);
                    dialogList.task.execute();
                }
            });
        }
    }

    @Override
    public void cancel() {
        cancelDownload();
    }

    @Override
    public void dismiss() {
        // context is nulled at the end, so a second dismiss returns here and does nothing.
        if (context == null) {
            return;
        }
        // The task is stopped and the menu closed before the views are released, and Glide's
        // pending load on iconView is cleared before that view is released.
        stopTask(false);
        dismissDirMenu();

        if (glideRequests != null) {
            if (iconView != null) {
                glideRequests.clear(iconView);
            }
            glideRequests = null;
        }
        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (editText != null) {
            editText.release();
            editText = null;
        }
        if (pageText1 != null) {
            pageText1.release();
            pageText1 = null;
        }
        if (fileEditView != null) {
            fileEditView.release();
            fileEditView = null;
        }
        if (fileEditText != null) {
            fileEditText.release();
            fileEditText = null;
        }
        if (pageText2 != null) {
            pageText2.release();
            pageText2 = null;
        }
        activity = null;
        context = null;
        applyListener = null;
        baseUrl = null;
        nameView = null;
        infoView = null;
        editTitle = null;
        pageView1 = null;
        fileEditTitle = null;
        pageView2 = null;
        pathView = null;
        pathTitle = null;
        pathInfo = null;
        applyView = null;
        defaultName = null;
        dirList = null;
        super.dismiss();
    }

    /**
     * Without a task, or after release, this simply dismisses. Otherwise the button is disabled
     * with a canceling label and the task is cancelled; the task's onCancelled then dismisses the
     * dialog.
     */
    public void cancelDownload() {
        if (mainLayout == null || task == null) {
            dismiss();
            return;
        }
        applyView.setEnabled(false);
        applyView.setActivated(true);
        applyView.setText(R.string.canceling);
        applyView.setTextColor(MainApp.nightMode
                ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
        stopTask(true);
    }

    /**
     * Cancels an unfinished task, passing the flag through to its cancel, and always forgets the
     * reference, even when the task had already finished.
     */
    public void stopTask(boolean isCancelTask) {
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(isCancelTask);
        }
        task = null;
    }

    /**
     * Handles the folder chooser result. Returns false only for other request codes, so the caller
     * can route them elsewhere, and true whenever the code matches, even on a cancelled pick or a
     * bad URI.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 18) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri == null) {
                MainUtil.showToast(context, R.string.invalid_path);
                return true;
            }
            String path = MainUri.getUriPath(uri);
            if (TextUtils.isEmpty(path)) {
                MainUtil.showToast(context, R.string.invalid_path);
                return true;
            }

            // A new folder is written to the shared static and persisted; the label is redrawn
            // only if its view still exists.
            if (!path.equals(PrefPath.mUriDown)) {
                PrefPath.mUriDown = path;
                PrefSet.putString(context, 6, "mUriDown", path);
                if (pathInfo != null) {
                    pathInfo.setText(MainUri.getDisplayPath(context, PrefPath.mUriDown));
                    if (MainApp.nightMode) {
                        pathInfo.setTextColor(MainApp.DARK_TEXT);
                    } else {
                        pathInfo.setTextColor(-16777216);
                    }
                }
            }

            // Only the read and write grant bits from the result are kept for the persistable
            // permission, so access to the folder survives beyond this run.
            int takeFlags = data.getFlags();
            takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.getContentResolver().takePersistableUriPermission(uri, takeFlags);
        }
        return true;
    }

    public void dismissDirMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Builds the download item list off the UI thread and closes the dialog on both completion and
     * cancel. It holds the dialog weakly, so each step re-reads it and stops if it is gone.
     */
    public static class DialogTask extends MyAsyncTask<Void, Void, Void> {

        public final WeakReference<DialogDownList> taskListener;
        public String listDir;
        public String listName;
        public List<String> files;

        public DialogTask(DialogDownList dialogList, String dir, String name, List<String> list) {
            taskListener = new WeakReference<>(dialogList);
            DialogDownList listener = taskListener.get();
            if (listener == null) {
                return;
            }
            listDir = dir;
            listName = name;
            files = list;
            // Shows the loading state while the items are being built.
            if (listener.mainLayout != null) {
                listener.mainLayout.setLoading(true);
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            if (taskListener == null) {
                return null;
            }
            DialogDownList listener = taskListener.get();
            if (listener == null || cancelled || files == null) {
                return null;
            }
            String rootDir = null;
            String fullDir = null;
            // For a document URI, the subfolder is created under the chosen tree, falling back to
            // the tree itself when creation fails or no name was given, and fullDir is resolved
            // from that. Otherwise rootDir stays the chosen folder, and fullDir is set only when a
            // subfolder was made; it is null otherwise.
            if (MainUri.isDocUri(PrefPath.mUriDown)) {
                if (!TextUtils.isEmpty(listDir)) {
                    rootDir = MainUriDoc.makeDir(listener.context, PrefPath.mUriDown, listDir);
                }
                if (TextUtils.isEmpty(rootDir)) {
                    rootDir = PrefPath.mUriDown;
                }
                fullDir = MainUri.getFullPath(listener.context, rootDir);
            } else {
                rootDir = PrefPath.mUriDown;
                if (!TextUtils.isEmpty(listDir)) {
                    fullDir = MainUriVol.makeDir(listener.context, PrefPath.mUriDown, listDir);
                }
            }

            // 사용자 번호 정렬
            boolean isUserName = !TextUtils.isEmpty(listName);
            String numFormat = null;
            // The number format is derived from files.size() through MainUtil; an empty format
            // falls back to plain numbers.
            if (isUserName) {
                numFormat = MainUtil.getNumFormat(MainUtil.getNumLength(files.size()));
            }

            List<MainParceImage.ImageItem> itemList = null;
            List<String> nameList = null;
            int num = 1;
            for (String url : files) {
                // Cancellation is checked before each URL, and a cancel in the middle of the loop
                // returns before anything is queued.
                if (cancelled) {
                    return null;
                }
                // 이름 처리
                String fileName = null;
                // With a base name, each file becomes name_number.ext, counting from 1 in list
                // order. For base "trip" and a third URL whose extension is png, the result is
                // "trip_" plus 3 in numFormat plus ".png", or "trip_3.png" without a format.
                // Without a base name, the name comes from the URL.
                if (isUserName) {
                    fileName = "";
                    fileName += listName + "_";
                    if (!TextUtils.isEmpty(numFormat)) {
                        fileName += String.format(Locale.US, numFormat, num);
                    } else {
                        fileName += num;
                    }
                    String ext = MainUtil.getExtension(url, true);
                    if (!TextUtils.isEmpty(ext)) {
                        fileName += ("." + ext);
                    }
                    num += 1;
                } else {
                    fileName = getFileName(url);
                }
                MainParceImage.ImageItem item = new MainParceImage.ImageItem();
                item.imageUrl = url;
                item.baseUrl = listener.baseUrl;
                item.rootPath = rootDir;
                item.fullPath = fullDir;
                // Names the image check rejects are marked for JPEG conversion and get a .jpg
                // extension: a rejected "a.bin" becomes "a.jpg" and "abc" becomes "abc.jpg". A dot
                // at index 0 is not taken as an extension.
                if (!Compress.isImageName(fileName, true, true)) {
                    item.toJpg = true;
                    int extIndex = fileName.lastIndexOf(".");
                    if (extIndex > 0 && extIndex < fileName.length()) {
                        fileName = fileName.substring(0, extIndex) + ".jpg";
                    } else {
                        fileName += ".jpg";
                    }
                }
                // Names taken from URLs can collide, so each body is made unique against the
                // bodies already used in this batch. Numbered names are kept distinct by their
                // counter and skip this step.
                if (!isUserName) {
                    String fileExt = null;
                    String fileBody = fileName;
                    int extIndex = fileName.lastIndexOf(".");
                    if (extIndex != -1) {
                        fileBody = fileName.substring(0, extIndex);
                        fileExt = fileName.substring(extIndex);
                    }
                    fileBody = MainUtil.getUniqueName(fileBody, nameList);
                    fileName = fileBody;
                    if (!TextUtils.isEmpty(fileExt)) {
                        fileName += fileExt;
                    }
                    if (nameList == null) {
                        nameList = new ArrayList<>();
                    }
                    nameList.add(fileBody);
                }
                item.fileName = fileName;
                if (itemList == null) {
                    itemList = new ArrayList<>();
                }
                itemList.add(item);
            }
            // Nothing is queued when no items were built; otherwise the whole batch goes to
            // MainApp in one call.
            if (itemList == null || itemList.isEmpty()) {
                return null;
            }
            MainApp mainApp = MainApp.getApp(listener.context);
            if (mainApp == null) {
                return null;
            }
            mainApp.addImageDown(itemList);
            return null;
        }

        /**
         * Guesses an image name from the URL, made safe, with the default name as a fallback at
         * each stage. The body before the last dot is cut by limitName to 170, and the extension
         * is kept only when a character follows the dot, so "pic.png" stays "pic.png" but "pic."
         * becomes "pic".
         */
        private String getFileName(String url) {
            String name = null;
            if (!TextUtils.isEmpty(url)) {
                name = MainUtil.getSafeName(
                        URLUtil.guessFileName(url, null, "image/*"));
                if (TextUtils.isEmpty(name)) {
                    name = MainUtil.getDefaultName();
                }
            }
            if (!TextUtils.isEmpty(name)) {
                String body = name;
                String ext = null;
                int extIndex = name.lastIndexOf(".");
                if (extIndex > 0 && extIndex < name.length()) {
                    body = name.substring(0, extIndex);
                }
                body = MainUtil.limitName(body, 170, "Image");
                if (!TextUtils.isEmpty(body)) {
                    if (extIndex > 0 && extIndex < name.length() - 1) {
                        ext = name.substring(extIndex);
                        name = body + ext;
                    } else {
                        name = body;
                    }
                } else {
                    name = null;
                }
            }
            if (TextUtils.isEmpty(name)) {
                name = MainUtil.getDefaultName();
            }
            return name;
        }

        @Override
        public final void onPostExecute(Void nullVal) {
            if (taskListener == null) {
                return;
            }
            DialogDownList listener = taskListener.get();
            if (listener == null) {
                return;
            }
            // Clearing task first means that dismiss's stopTask finds nothing left to cancel.
            listener.task = null;
            listener.dismiss();
        }

        @Override
        public final void onCancelled(Void nullVal) {
            if (taskListener == null) {
                return;
            }
            DialogDownList listener = taskListener.get();
            if (listener == null) {
                return;
            }
            // A cancelled task also closes the dialog, which is how cancelDownload finishes.
            listener.task = null;
            listener.dismiss();
        }
    }
}
