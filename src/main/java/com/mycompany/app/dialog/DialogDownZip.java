/*
 * Packs a list of source images into a ZIP archive and saves it in a storage folder the user
 * picks, all from a bottom-sheet dialog. The user sets a name and a folder, then applies. Check
 * threads started by verifyInBatches receive each source URL together with a target path inside a
 * cache temp directory. ZipTask then compresses the temp paths of the items that loaded and copies
 * the archive into the chosen folder. State passes between the stages through shared fields:
 * childItems holds the per-item check records, failedPaths holds the paths handed to compression,
 * and the verify and zip counters drive the progress and summary panels. The label and activated
 * flag of applyView encode the next action (cancel, retry, create, list or close), and dismiss
 * stops all work and deletes the temp directory.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.compress.CompressUtil;
import com.mycompany.app.db.DbCmp;
import com.mycompany.app.db.DbConst;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * All state is kept in public fields, which the static ZipTask and verifyInBatches reach through a
 * dialog reference. dismiss nulls most of these fields, so every background callback and posted
 * runnable checks for null before it touches a view.
 */
public class DialogDownZip extends MyDialogBottom {

    public Context context;
    public MainActivity activity;
    public DialogSetFull.DialogApplyListener applyListener;
    /**
     * Passed with the first source to MainUtil.getGlideUrl when the icon is loaded from a network
     * URL.
     */
    public String baseUrl;
    /**
     * Source paths or URLs in archive order. The constructor reads element 0, so the list must not
     * be empty.
     */
    public List<String> sourcePaths;
    /**
     * Becomes true once the watcher sees text that differs from lastFileName, and nothing sets it
     * back to false. From then on, updateZipPath keeps the user's text instead of replacing it
     * with fileName.
     */
    public boolean nameEdited;
    /**
     * Set while a posted apply runnable is pending, so a second tap or IME action is ignored. Each
     * runnable clears it on every exit path.
     */
    public boolean busy;

    public MyDialogLinear mainLayout;
    public MyLineFrame iconLayout;
    public MyRoundImage iconView;
    public TextView nameView;
    public NestedScrollView editView;
    public TextView existTitle;
    public TextView itemInfo;
    public TextView editTitle;
    public MyEditText editText;

    public FrameLayout pathView;
    public TextView pathTitle;
    public TextView pathInfo;

    public NestedScrollView scrollView;
    public View downView;
    public TextView downTotalText;
    public TextView downFailText;
    public TextView downSuccessText;
    public MyLineText noImageView;
    public View compView;
    public TextView createTitle;
    public TextView compTotalText;
    public TextView compFailText;
    public TextView compSuccessText;
    public View progressView;
    public TextView progressTitle;
    public TextView progressTotalText;
    public MyProgressBar progressBar;
    public TextView progressFailText;
    public TextView applyView;
    public MyLineText retryView;

    public GlideRequests glideRequests;
    /**
     * Non-null only while the folder popup is showing. Its dismiss listener nulls it, and a click
     * on the path row while it is set is ignored.
     */
    public PopupMenu popupMenu;

    /**
     * Base name without extension, set by onApplyClick. It is the prefix of every temp file name
     * and the name of the final "<base>.zip".
     */
    public String zipBaseName;
    /**
     * Location of the last archive written to the chosen folder. The next ZipTask deletes it and
     * queues a database update before writing a new one.
     */
    public String zipOutputPath;

    /**
     * Text that updateZipPath last put into editText. The watcher compares against it to tell the
     * program's own updates from the user's typing.
     */
    public String lastFileName;
    /**
     * Default archive name, taken from the constructor's fileUrl after MainUtil.limitName.
     */
    public String fileName;
    /**
     * Cache subdirectory named by a millisecond timestamp and created in postVerify. It holds the
     * check targets and the temporary archive, and dismiss deletes it on a background thread.
     */
    public String tempDirPath;
    /**
     * Set only after the archive has been copied into the chosen folder. The list action saves it
     * as PrefPath.mCmpPath.
     */
    public String resultPath;

    /**
     * One check record per source, with url set to the source and path set to its temp target. It
     * is built once and reused, so a retry re-checks the same targets. ZipTask sets it to null.
     */
    public ArrayList<MainItem.ChildItem> childItems;
    /**
     * Despite the name, verifyInBatches fills this with the temp paths of the items that reached
     * state 3, and ZipTask compresses exactly these. While it is non-empty, apply and retry start
     * compression instead of verification.
     */
    public List<String> failedPaths;

    /**
     * Written from check threads and read by posted UI runnables. verifyDone and verifyFailed are
     * clamped to verifyTotal.
     */
    public int verifyTotal;
    public int verifyDone;
    public int verifyFailed;

    /**
     * True from the verify setup in postVerify until completion, cancel or dismiss. Check threads
     * poll it through isRunning, and the loops in verifyInBatches stop once it is false.
     */
    public boolean verifying;
    /**
     * Keeps at most one progress runnable queued. It is set before posting and cleared by the
     * runnable, so many onDone calls from parallel threads cannot flood the UI thread.
     */
    public boolean progressPosted;

    /**
     * zipTotal is set from failedPaths.size() when a task starts. zipFailed is forced to zipTotal
     * when the archive is not produced.
     */
    public int zipTotal;
    public int zipDone;
    public int zipFailed;

    /**
     * True once compression has produced at least one success. The apply button then opens the
     * album list instead of compressing again.
     */
    public boolean zipFinished;
    /**
     * The running compression task, or null. compressListener.isCancelled treats null as a cancel
     * request.
     */
    public ZipTask zipTask;

    /**
     * Holds the dialog through a weak reference. It is constructed on the UI thread inside the
     * runnable that startZipTask posts, so the constructor can reset counters and show the
     * progress panel. doInBackground builds the archive in the temp directory and copies it to the
     * chosen folder, and onPostExecute shows the summary and picks the next action.
     */
    public static class ZipTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<DialogDownZip> dialogRef;
        /**
         * Refers to the same list object as the dialog's failedPaths at construction time.
         */
        public List<String> sourceList;

        /**
         * True only when the temporary archive has been copied into the chosen folder.
         */
        public boolean zipSucceeded;

        public ZipTask(DialogDownZip dialog) {
            dialogRef = new WeakReference<>(dialog);
            if (dialog == null) {
                return;
            }

            sourceList = dialog.failedPaths;
            // When there is nothing to compress, the constructor leaves the UI untouched.
            // doInBackground then also returns at once, because its source list is null or empty.
            if (dialog.downView == null || sourceList == null
                    || sourceList.isEmpty()) {
                return;
            }

            // Counters are reset for a new run. childItems is nulled, so afterwards retry skips
            // re-verification and goes straight to startZipTask with the same failedPaths.
            dialog.zipTotal = dialog.failedPaths.size();
            dialog.zipFinished = false;
            dialog.zipDone = 0;
            dialog.zipFailed = 0;
            dialog.progressMonitor = null;
            dialog.childItems = null;

            // showCancelState hides every panel, turns apply into a cancel button and allows
            // outside touches. The panels are then shown again, and touch-outside is turned off
            // while compression runs.
            dialog.showCancelState();
            dialog.setCanceledOnTouchOutside(false);
            dialog.scrollView.setVisibility(View.VISIBLE);
            dialog.downView.setVisibility(View.VISIBLE);
            dialog.progressView.setVisibility(View.VISIBLE);
            dialog.scrollToBottom();

            dialog.progressTitle.setText(R.string.create_zip);
            dialog.progressTotalText.setText("0 / " + dialog.zipTotal);
            dialog.progressBar.setMax(dialog.zipTotal);
            dialog.progressBar.setProgress(0.0F);
            dialog.progressFailText.setText("0");
            dialog.progressFailText.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
        }

        /**
         * The order is: drop the previous archive, collect the files, zip into a temp file, report
         * through the listener, create the target in the chosen folder, then copy.
         */
        @Override
        public final Void doInBackground(Void... params) {
            DialogDownZip dialog = dialogRef.get();
            if (dialog == null || cancelled || sourceList == null
                    || sourceList.isEmpty()) {
                return null;
            }

            // A repeated run replaces the archive written by the previous run instead of leaving
            // it behind.
            if (!TextUtils.isEmpty(dialog.zipOutputPath)) {
                MainUtil.deleteFile(dialog.context, dialog.zipOutputPath);
                Context context = dialog.context;
                String oldPath = dialog.zipOutputPath;
                // queue a database update for the previous output
                if (context != null && !TextUtils.isEmpty(oldPath)) {
                    // The pending list is created lazily outside the lock. The item itself is
                    // added under DbCmp.LOCK before processPending is asked to handle it.
                    if (DbCmp.pendingList == null) {
                        DbCmp.pendingList = new ArrayList<>();
                    }
                    synchronized (DbCmp.LOCK) {
                        DbConst.DbItem dbItem = new DbConst.DbItem();
                        dbItem.type = 1;
                        dbItem.context = context;
                        dbItem.path = oldPath;
                        DbCmp.pendingList.add(dbItem);
                    }
                    DbCmp.processPending();
                }
            }

            ArrayList<File> fileList = new ArrayList<>();
            // A null path or a cancel while collecting aborts the whole run. With zipSucceeded
            // still false, onPostExecute reports every file as failed.
            for (String path : sourceList) {
                if (cancelled || path == null) {
                    return null;
                }
                fileList.add(new File(path));
            }

            // The temporary archive is named by the current time inside tempDirPath. Any file
            // already at that path is removed first, so zip4j starts from an empty archive.
            String makePath = dialog.tempDirPath + "/" + System.currentTimeMillis();
            MainUtil.deleteFile(dialog.context, makePath);
            // The dialog's listener is wired to zip4j's progress monitor. Because its isCancelled
            // returns true once zipTask is null, cancelTask and dismiss can stop the compression.
            CompressUtil.CompressListener listener = dialog.compressListener;
            try {
                ZipFile zip = new ZipFile(makePath);
                zip.setFileNameCharset(MainConst.ZIP_CHARSET);
                dialog.progressMonitor = zip.getProgressMonitor();
                ZipParameters param = new ZipParameters();
                CompressUtil.setListener(dialog.progressMonitor, listener);
                param.setCompressionMethod(8);
                param.setCompressionLevel(5);
                zip.addFiles(fileList, param);
            } catch (ZipException e) {
                // A ZipException ends the run with zipSucceeded false, so the summary counts all
                // files as failed and offers a retry.
                e.printStackTrace();
                return null;
            }

            // Reports once for the whole archive. It counts as success unless the monitor is
            // missing or its result is 2.
            if (listener != null) {
                ProgressMonitor monitor = dialog.progressMonitor;
                listener.onDone(monitor != null && monitor.getResult() != 2, null);
            }
            // Cleared before the new target is created, so a failed createUriItem does not leave a
            // stale path pointing at the archive that was just deleted.
            dialog.zipOutputPath = null;

            // The target is "<zipBaseName>.zip" inside the chosen folder. If it cannot be created,
            // the run ends with zipSucceeded false.
            MainUri.UriItem uriItem = MainUri.createUriItem(dialog.context, PrefPath.mUriZip,
                    null, dialog.zipBaseName + ".zip");
            if (uriItem == null) {
                return null;
            }
            dialog.zipOutputPath = uriItem.path;

            // Only a successful copy registers the item in the database and sets resultPath. The
            // temp archive stays in tempDirPath until dismiss deletes that directory.
            zipSucceeded = MainUtil.copyFile(dialog.context, makePath,
                    dialog.zipOutputPath);
            if (zipSucceeded) {
                DbCmp.addItem(dialog.context, uriItem);
                dialog.resultPath = uriItem.path;
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            // Whatever cancelled the task, this path ends with the dialog closed, so onCancelClick
            // leaves dismissal to this callback.
            DialogDownZip dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            dialog.zipTask = null;
            dialog.progressMonitor = null;
            dialog.dismiss();
        }

        @Override
        public final void onPostExecute(Void result) {
            DialogDownZip dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            // A missing archive overrides the per-callback counts. For example, zipTotal 5 becomes
            // zipFailed 5 and success 0, which leads to the retry state.
            if (!zipSucceeded) {
                dialog.zipFailed = dialog.zipTotal;
            }
            dialog.zipTask = null;
            dialog.progressMonitor = null;
            // A null compView means the dialog was dismissed. If compView is already visible, the
            // summary was shown before and is not built again.
            if (dialog.compView == null
                    || dialog.compView.getVisibility() == View.VISIBLE) {
                return;
            }

            dialog.showCancelState();
            dialog.scrollView.setVisibility(View.VISIBLE);
            dialog.downView.setVisibility(View.VISIBLE);
            dialog.compView.setVisibility(View.VISIBLE);
            dialog.scrollToBottom();

            // success is clamped at zero. For example, total 5 and failed 2 give success 3, which
            // shows the list button plus retryView.
            int success = dialog.zipTotal - dialog.zipFailed;
            success = Math.max(success, 0);
            dialog.compTotalText.setText("" + dialog.zipTotal);
            dialog.compFailText.setText("" + dialog.zipFailed);
            dialog.compSuccessText.setText("" + success);

            if (dialog.zipFailed > 0) {
                // When every file failed, zipFinished stays false and failedPaths is unchanged, so
                // tapping apply (now "retry") runs startZipTask again.
                if (success == 0) {
                    dialog.compFailText.setTextColor(MainApp.ERROR_TEXT);
                    dialog.applyView.setActivated(false);
                    dialog.applyView.setText(R.string.retry);
                    dialog.applyView.setTextColor(
                            MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
                } else {
                    // On a partial success the list button is offered, and retryView stays
                    // available to compress again from the same failedPaths.
                    dialog.zipFinished = true;
                    dialog.compFailText.setTextColor(MainApp.ERROR_TEXT);
                    dialog.applyView.setActivated(false);
                    dialog.applyView.setText(R.string.list);
                    dialog.applyView.setTextColor(
                            MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
                    dialog.retryView.setVisibility(View.VISIBLE);
                }
            } else {
                dialog.zipFinished = true;
                dialog.compFailText.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
                dialog.applyView.setActivated(false);
                dialog.applyView.setText(R.string.list);
                dialog.applyView.setTextColor(
                        MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
            }
        }
    }

    /**
     * The monitor of the archive being built. cancelTask calls cancelAllTasks on it, and ZipTask
     * clears it when it finishes.
     */
    public ProgressMonitor progressMonitor;
    /**
     * Bridges zip4j progress into the zip counters and the progress panel. Its callbacks run on
     * the task's background thread.
     */
    public CompressUtil.CompressListener compressListener = new CompressUtil.CompressListener() {
        @Override
        public boolean isCancelled() {
            // Reports cancelled once zipTask is null, which happens after cancelTask, dismiss or
            // the task's own completion.
            return zipTask == null;
        }

        @Override
        public void onStart(String path) {
        }

        @Override
        public void onDone(final boolean isSuccess, String path) {
            // Both counters are clamped to zipTotal. For example, with zipTotal 3 a fourth onDone
            // still leaves zipDone at 3.
            zipDone += 1;
            if (zipDone > zipTotal) {
                zipDone = zipTotal;
            }
            if (!isSuccess) {
                zipFailed += 1;
                if (zipFailed > zipTotal) {
                    zipFailed = zipTotal;
                }
            }

            if (progressTotalText == null) {
                return;
            }
            // View updates are posted to the UI thread. The runnable checks zipTask again because
            // the task may be cancelled before it runs.
            progressTotalText.post(new Runnable() {
                @Override
                public void run() {
                    if (zipTask == null || progressTotalText == null) {
                        return;
                    }
                    progressTotalText.setText(zipDone + " / " + zipTotal);
                    progressBar.setProgress(zipDone);
                    if (zipFailed > 0) {
                        progressFailText.setText("" + zipFailed);
                        progressFailText.setTextColor(MainApp.ERROR_TEXT);
                    } else {
                        progressFailText.setText("0");
                        progressFailText.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
                    }
                }
            });
        }

        @Override
        public void onProgress(String path, long total, long worked) {
        }
    };

    /**
     * Folders offered in the path popup. Each menu item id is an index into this list, and the
     * extra id equal to its size means choose a folder directly.
     */
    public ArrayList<String> uriList;

    /**
     * sourcePaths must be non-empty, since the icon and the item count read it at once. fileUrl
     * becomes both the visible title and the default archive name.
     */
    public DialogDownZip(MainActivity mainActivity, String fileUrl, List<String> sourcePaths, String baseUrl, DialogSetFull.DialogApplyListener applyListener) {
        super(mainActivity);

        this.activity = mainActivity;
        context = getContext();
        this.applyListener = applyListener;
        this.baseUrl = baseUrl;
        this.sourcePaths = sourcePaths;

        // Reuses the dialog_down_list layout. Titles and the apply label are then set for the zip
        // flow.
        View dialogView = View.inflate(context, R.layout.dialog_down_list, null);
        mainLayout = dialogView.findViewById(R.id.main_layout);
        iconLayout = dialogView.findViewById(R.id.icon_layout);
        iconView = dialogView.findViewById(R.id.icon_view);
        nameView = dialogView.findViewById(R.id.name_view);
        editView = dialogView.findViewById(R.id.edit_view);
        existTitle = dialogView.findViewById(R.id.exist_title);
        itemInfo = dialogView.findViewById(R.id.item_info);
        editTitle = dialogView.findViewById(R.id.edit_title);
        editText = dialogView.findViewById(R.id.edit_text);

        pathView = dialogView.findViewById(R.id.path_view);
        pathTitle = dialogView.findViewById(R.id.path_title);
        pathInfo = dialogView.findViewById(R.id.path_info);

        scrollView = dialogView.findViewById(R.id.scroll_view);
        downView = dialogView.findViewById(R.id.down_view);
        downTotalText = dialogView.findViewById(R.id.down_total_text);
        downFailText = dialogView.findViewById(R.id.down_fail_text);
        downSuccessText = dialogView.findViewById(R.id.down_success_text);
        noImageView = dialogView.findViewById(R.id.no_image_view);
        compView = dialogView.findViewById(R.id.comp_view);
        createTitle = dialogView.findViewById(R.id.create_title);
        compTotalText = dialogView.findViewById(R.id.comp_total_text);
        compFailText = dialogView.findViewById(R.id.comp_fail_text);
        compSuccessText = dialogView.findViewById(R.id.comp_success_text);
        progressView = dialogView.findViewById(R.id.progress_view);
        progressTitle = dialogView.findViewById(R.id.progress_title);
        progressTotalText = dialogView.findViewById(R.id.progress_total_text);
        progressBar = dialogView.findViewById(R.id.progress_total_seek);
        progressFailText = dialogView.findViewById(R.id.progress_fail_text);
        applyView = dialogView.findViewById(R.id.apply_view);
        retryView = dialogView.findViewById(R.id.retry_view);

        editTitle.setText(R.string.name);
        pathTitle.setText(R.string.zip_location);
        createTitle.setText(R.string.create_zip);
        applyView.setText(R.string.create_zip);

        if (MainApp.nightMode) {
            ((TextView) dialogView.findViewById(R.id.item_title)).setTextColor(MainApp.DARK_TEXT);
            ((TextView) dialogView.findViewById(R.id.down_total_title)).setTextColor(MainApp.DARK_TEXT);
            ((TextView) dialogView.findViewById(R.id.down_fail_title)).setTextColor(MainApp.DARK_TEXT);
            ((TextView) dialogView.findViewById(R.id.down_success_title)).setTextColor(MainApp.DARK_TEXT);
            ((TextView) dialogView.findViewById(R.id.comp_total_title)).setTextColor(MainApp.DARK_TEXT);
            ((TextView) dialogView.findViewById(R.id.comp_fail_title)).setTextColor(MainApp.DARK_TEXT);
            ((TextView) dialogView.findViewById(R.id.comp_success_title)).setTextColor(MainApp.DARK_TEXT);
            ((TextView) dialogView.findViewById(R.id.progress_total_title)).setTextColor(MainApp.DARK_TEXT);
            ((TextView) dialogView.findViewById(R.id.progress_fail_title)).setTextColor(MainApp.DARK_TEXT);

            editTitle.setTextColor(MainApp.nameTextColor);
            pathTitle.setTextColor(MainApp.nameTextColor);
            TextView verifyTitle = dialogView.findViewById(R.id.verify_title);
            existTitle.setBackgroundColor(MainApp.DARK_TITLE_COLOR);
            verifyTitle.setBackgroundColor(MainApp.DARK_TITLE_COLOR);
            createTitle.setBackgroundColor(MainApp.DARK_TITLE_COLOR);
            progressTitle.setBackgroundColor(MainApp.DARK_TITLE_COLOR);
            existTitle.setTextColor(MainApp.nameTextColor);
            verifyTitle.setTextColor(MainApp.nameTextColor);
            createTitle.setTextColor(MainApp.nameTextColor);
            progressTitle.setTextColor(MainApp.nameTextColor);

            nameView.setTextColor(MainApp.DARK_TEXT);
            itemInfo.setTextColor(MainApp.DARK_TEXT);
            editText.setTextColor(MainApp.DARK_TEXT);
            pathInfo.setTextColor(MainApp.DARK_TEXT);
            downTotalText.setTextColor(MainApp.DARK_TEXT);
            downSuccessText.setTextColor(MainApp.DARK_TEXT);
            noImageView.setTextColor(MainApp.DARK_TEXT);
            compTotalText.setTextColor(MainApp.DARK_TEXT);
            compSuccessText.setTextColor(MainApp.DARK_TEXT);
            progressTotalText.setTextColor(MainApp.DARK_TEXT);
            pathView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            retryView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
            retryView.setTextColor(MainApp.enableColorDark);
        }

        // The icon shows the first source only, with the placeholder image set first so it shows
        // while loading.
        itemInfo.setText("" + sourcePaths.size());
        String firstPath = sourcePaths.get(0);
        if (iconView != null) {
            iconView.setIcon(MainApp.iconBackColor, R.drawable.outline_image_black_24);
            if (glideRequests == null) {
                glideRequests = GlideApp.with(activity);
            }
            // Picture-type sources are loaded as PictureDrawable. The view switches to a software
            // layer when the picture is ready and back to no layer when loading fails.
            if (Compress.isPictureType(MainUtil.getFileType(firstPath, null, null))) {
                RequestListener<PictureDrawable> listener = new RequestListener<PictureDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
                        // Returning true marks the failure as handled, so Glide leaves the
                        // placeholder icon that was just set.
                        if (iconView == null) {
                            return true;
                        }
                        iconView.setLayerType(View.LAYER_TYPE_NONE, null);
                        iconView.setIcon(MainApp.iconBackColor, R.drawable.outline_image_black_24);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(PictureDrawable pictureDrawable, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into iconView itself.
                        if (iconView == null) {
                            return false;
                        }
                        iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        return false;
                    }
                };
                // Network URLs go through MainUtil.getGlideUrl with baseUrl, while local paths are
                // handed to Glide unchanged.
                if (URLUtil.isNetworkUrl(firstPath)) {
                    (glideRequests.as(PictureDrawable.class))
                            .load(MainUtil.getGlideUrl(firstPath, baseUrl))
                            .listener(listener)
                            .into(iconView);
                } else {
                    (glideRequests.as(PictureDrawable.class))
                            .load(firstPath)
                            .listener(listener)
                            .into(iconView);
                }
            } else {
                RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (iconView == null) {
                            return true;
                        }
                        iconView.setIcon(MainApp.iconBackColor, R.drawable.outline_image_black_24);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                };
                if (URLUtil.isNetworkUrl(firstPath)) {
                    glideRequests.load(MainUtil.getGlideUrl(firstPath, baseUrl))
                            .listener(listener)
                            .into(iconView);
                } else {
                    glideRequests.load(firstPath)
                            .listener(listener)
                            .into(iconView);
                }
            }
        }

        nameView.setText(fileUrl);

        // The saved zip folder is passed through checkDownPath against the current folder list and
        // stored back. The initial name is fileUrl cut by limitName to 186.
        List<String> list = MainUri.getDirList(context);
        uriList = (ArrayList<String>) list;
        PrefPath.mUriZip = MainUri.checkDownPath(context, PrefPath.mUriZip, list);
        updateZipPath(MainUtil.limitName(fileUrl, 186, "Zip"));

        editText.setSelectAllOnFocus(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag only moves from false to true. Text equal to lastFileName, which is
                // what updateZipPath writes, never counts as an edit.
                if (!nameEdited && s != null) {
                    if (!MainUtil.isSameText(lastFileName, s.toString())) {
                        nameEdited = true;
                    }
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Any IME action runs the same validation as the apply path. busy and the post keep a
            // burst of actions from starting it twice.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (editText == null) {
                    return true;
                }
                if (busy) {
                    return true;
                }
                busy = true;
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        onApplyClick();
                        busy = false;
                    }
                });
                return true;
            }
        });

        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no folders known, the system folder chooser opens directly instead of an
                // empty popup.
                if (uriList == null || uriList.isEmpty()) {
                    MainUtil.startDirChooser(activity, PrefPath.mUriZip);
                    return;
                }
                if (popupMenu != null) {
                    return;
                }
                dismissPopup();
                if (activity == null || v == null) {
                    return;
                }
                if (MainApp.nightMode) {
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.MenuThemeDark);
                    popupMenu = new PopupMenu(wrapper, v);
                } else {
                    popupMenu = new PopupMenu(activity, v);
                }
                Menu menu = popupMenu.getMenu();
                // i is declared outside the loop so the extra entry gets id uriList.size(). For
                // example, three folders give ids 0 to 2 and id 3 for direct select.
                int i;
                for (i = 0; i < uriList.size(); i++) {
                    String uriPath = uriList.get(i);
                    menu.add(Menu.NONE, i, Menu.NONE, MainUri.getMenuTitle(context, uriPath));
                }
                menu.add(Menu.NONE, i, Menu.NONE, R.string.direct_select);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        // The direct-select id, or a list that has gone away, opens the folder
                        // chooser.
                        if (uriList == null || itemId >= uriList.size()) {
                            MainUtil.startDirChooser(activity, PrefPath.mUriZip);
                            return true;
                        }

                        String uriPath = uriList.get(itemId);
                        if (TextUtils.isEmpty(uriPath)) {
                            return true;
                        }

                        // Only a different folder is saved to preferences and refreshes the path
                        // row and the name.
                        if (!uriPath.equals(PrefPath.mUriZip)) {
                            PrefPath.mUriZip = uriPath;
                            PrefSet.putString(context, 6, "mUriZip", PrefPath.mUriZip);
                            updateZipPath(null);
                        }
                        return true;
                    }
                });

                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        popupMenu = null;
                    }
                });
                popupMenu.show();
            }
        });

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyView == null) {
                    return;
                }
                // Activated means the button shows cancel or close, and both go through
                // onCancelClick.
                if (applyView.isActivated()) {
                    onCancelClick();
                    return;
                }
                if (busy) {
                    return;
                }
                busy = true;
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null) {
                            busy = false;
                            return;
                        }
                        // The checks run in priority order: a finished archive opens the album
                        // list, pending verified paths start compression, a missing check list
                        // means the name is validated first, and otherwise the existing records
                        // are verified again on ten threads.
                        if (zipFinished) {
                            PrefPath.mCmpPath = resultPath;
                            PrefSet.putString(context, 6, "mCmpPath", PrefPath.mCmpPath);

                            Intent intent = new Intent(context, MainListAlbum.class);
                            intent.putExtra("EXTRA_TYPE", 3);
                            activity.startActivity(intent);
                            dismiss();
                            busy = false;
                            return;
                        }
                        if (failedPaths != null && !failedPaths.isEmpty()) {
                            startZipTask();
                            busy = false;
                            return;
                        }
                        if (childItems == null || childItems.isEmpty()) {
                            onApplyClick();
                            busy = false;
                            return;
                        }
                        postVerify(false);
                        busy = false;
                    }
                });
            }
        });

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-checks existing records on one high-priority thread. After compression
                // has nulled childItems, it recompresses failedPaths instead.
                if (childItems != null && !childItems.isEmpty()) {
                    postVerify(true);
                    return;
                }
                if (failedPaths != null && !failedPaths.isEmpty()) {
                    startZipTask();
                }
            }
        });
        setContentView(dialogView);
    }

    @Override
    public final void cancel() {
        onCancelClick();
    }

    @Override
    public final void dismiss() {
        // context is nulled at the end, so a second call returns here and dismiss runs its
        // teardown only once.
        if (context == null) {
            return;
        }
        // Clearing verifying first makes the check threads and their pending callbacks stop before
        // the views they update are released.
        verifying = false;
        cancelTask(false);
        dismissPopup();

        // The directory path is taken and cleared before deletion starts on a separate thread,
        // which keeps file IO off the UI thread.
        String dirPath = tempDirPath;
        tempDirPath = null;
        if (!TextUtils.isEmpty(dirPath)) {
            new Thread() {
                @Override
                public void run() {
                    MainUtil.deleteFolder(dirPath);
                }
            }.start();
        }

        // The Glide request is cleared while iconView still exists, before the view is released
        // and nulled.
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
        if (iconLayout != null) {
            iconLayout.release();
            iconLayout = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }

        if (editText != null) {
            editText.release();
            editText = null;
        }
        if (noImageView != null) {
            noImageView.release();
            noImageView = null;
        }
        if (progressBar != null) {
            progressBar.release();
            progressBar = null;
        }
        if (retryView != null) {
            retryView.release();
            retryView = null;
        }

        activity = null;
        context = null;
        applyListener = null;
        baseUrl = null;

        nameView = null;
        editView = null;
        existTitle = null;
        itemInfo = null;
        editTitle = null;

        pathView = null;
        pathTitle = null;
        pathInfo = null;

        scrollView = null;
        downView = null;
        downTotalText = null;
        downFailText = null;
        downSuccessText = null;

        compView = null;
        createTitle = null;
        compTotalText = null;
        compFailText = null;
        compSuccessText = null;
        progressView = null;
        progressTitle = null;
        progressTotalText = null;
        progressFailText = null;
        applyView = null;

        fileName = null;
        zipBaseName = null;
        zipOutputPath = null;

        lastFileName = null;
        childItems = null;
        failedPaths = null;
        progressMonitor = null;
        resultPath = null;
        super.dismiss();
    }

    public final void dismissPopup() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    public final void showCancelState() {
        // Resets the panels to a blank state with apply as the cancel button and touch-outside
        // allowed. Callers then show the panels they need and may turn touch-outside off.
        if (iconLayout == null) {
            return;
        }
        setCanceledOnTouchOutside(true);
        iconLayout.setDrawLine(false);
        editView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        downView.setVisibility(View.GONE);
        compView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);

        applyView.setActivated(true);
        applyView.setText(R.string.cancel);
        applyView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
    }

    public final void onCancelClick() {
        if (mainLayout == null) {
            dismiss();
            return;
        }
        // During compression, the button is shown as disabled "canceling" and the task is
        // cancelled, and ZipTask.onCancelled closes the dialog when it runs. In any other state,
        // including verification, the dialog closes at once.
        verifying = false;
        if (zipTask != null) {
            mainLayout.setLoading(true);
            applyView.setEnabled(false);
            applyView.setActivated(true);
            applyView.setText(R.string.canceling);
            applyView.setTextColor(MainApp.nightMode
                    ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            cancelTask(true);
            return;
        }
        dismiss();
    }

    public final void scrollToBottom() {
        if (scrollView == null) {
            return;
        }
        // Posted so the scroll happens after newly shown panels have been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        });
    }

    public final void startZipTask() {
        // Any earlier task is cancelled first. The new task is created inside a posted runnable
        // because its constructor changes views.
        cancelTask(false);
        if (applyView == null) {
            return;
        }
        applyView.post(new Runnable() {
            @Override
            public void run() {
                zipTask = new ZipTask(DialogDownZip.this);
                zipTask.execute(new Void[0]);
            }
        });
    }

    public final void cancelTask(boolean isCancel) {
        // Stopping the monitor halts zip4j's work. isCancel is passed on to MyAsyncTask.cancel,
        // and nulling zipTask also makes compressListener report cancelled.
        if (progressMonitor != null) {
            progressMonitor.cancelAllTasks();
        }
        if (zipTask != null && zipTask.status
                != MyAsyncTask.Status.FINISHED) {
            zipTask.cancel(isCancel);
        }
        zipTask = null;
    }

    public final void updateZipPath(String fileUrl) {
        // A non-empty argument replaces the default name. The name shown is then the user's text
        // if nameEdited is set, otherwise fileName, after getSafeName.
        if (editText == null) {
            return;
        }
        if (!TextUtils.isEmpty(fileUrl)) {
            fileName = fileUrl;
        }
        String zipName = MainUtil.getSafeName(
                nameEdited ? MainUtil.getEditText(editText, true) : fileName);
        // With no folder chosen, the path row shows not_selected in the error color and the name
        // is shown without any extension handling.
        if (TextUtils.isEmpty(PrefPath.mUriZip)) {
            // lastFileName is assigned before setText because setText fires the watcher at once.
            // Otherwise the program's own update would be taken as a user edit.
            lastFileName = zipName;
            editText.setText(zipName);
            pathInfo.setText(R.string.not_selected);
            pathInfo.setTextColor(MainApp.ERROR_TEXT);
            iconLayout.setDrawLine(true);
            existTitle.setVisibility(View.GONE);
            return;
        }
        pathInfo.setText(MainUri.getDisplayPath(context, PrefPath.mUriZip));
        pathInfo.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
        if (TextUtils.isEmpty(zipName)) {
            lastFileName = zipName;
            editText.setText(zipName);
            iconLayout.setDrawLine(true);
            existTitle.setVisibility(View.GONE);
            return;
        }
        // The extension is added and then stripped again, so the field always shows the base name
        // while the archive gets ".zip" in onApplyClick.
        zipName = MainUtil.addExtension(zipName, ".zip");
        iconLayout.setDrawLine(true);
        existTitle.setVisibility(View.GONE);
        lastFileName = MainUtil.getBaseName(zipName);
        editText.setText(lastFileName);
    }

    public final void onApplyClick() {
        if (context == null || editText == null) {
            return;
        }
        // The checks run in order: a folder must be set, the name must not be empty, and it may be
        // at most 200 bytes in the default charset. For example, 70 characters of three UTF-8
        // bytes each make 210 bytes and are rejected.
        if (TextUtils.isEmpty(PrefPath.mUriZip)) {
            MainUtil.showToast(context, R.string.select_dir);
            return;
        }
        String zipName = MainUtil.getEditText(editText, true);
        if (TextUtils.isEmpty(zipName)) {
            MainUtil.showToast(context, R.string.input_name);
            return;
        }
        byte[] bNews = zipName.getBytes();
        if (bNews != null && bNews.length > 200) {
            MainUtil.showToast(context, R.string.long_name);
            return;
        }
        zipName = MainUtil.addExtension(zipName, ".zip");
        if (TextUtils.isEmpty(zipName)) {
            MainUtil.showToast(context, R.string.input_name);
            return;
        }
        // The safe name is taken after the extension is added, and zipBaseName is its base. The
        // final archive is therefore "<zipBaseName>.zip".
        zipName = MainUtil.getSafeName(zipName);
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        zipBaseName = MainUtil.getBaseName(zipName);
        // Verification starts and the caller is told about the apply, and the dialog stays open to
        // show progress.
        postVerify(false);

        if (applyListener != null) {
            applyListener.onApply();
        }
    }

    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false only for other request codes, so a cancelled chooser result is still
        // reported as handled.
        if (requestCode != 18) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri treeUri = data.getData();
            if (treeUri == null) {
                MainUtil.showToast(context, R.string.invalid_path);
                return true;
            }
            String treeAuth = MainUri.getUriPath(treeUri);
            if (TextUtils.isEmpty(treeAuth)) {
                MainUtil.showToast(context, R.string.invalid_path);
                return true;
            }
            // Only a different folder is saved and refreshes the path row.
            if (!treeAuth.equals(PrefPath.mUriZip)) {
                PrefPath.mUriZip = treeAuth;
                PrefSet.putString(context, 6, "mUriZip", PrefPath.mUriZip);
                updateZipPath(null);
            }
            // Only the read and write grants actually present in the result are persisted, which
            // keeps the folder usable after a restart.
            int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
        }
        return true;
    }

    /**
     * The first stage of the pipeline. The UI setup runs on the UI thread, and useHighPrio is
     * passed on to select the single-thread retry mode of verifyInBatches.
     */
    public final void postVerify(boolean useHighPrio) {
        if (applyView == null) {
            return;
        }
        applyView.post(new Runnable() {
            @Override
            public void run() {
                // The labelled block skips the setup when the views are gone, or when there are
                // neither records nor sources to count.
                View prog = progressTotalText;
                setup:
                if (prog != null) {
                    if (childItems == null || childItems.isEmpty()) {
                        if (sourcePaths == null || sourcePaths.isEmpty()) {
                            break setup;
                        }
                        // The first run counts the sources, and a re-verify counts the existing
                        // records.
                        verifyTotal = sourcePaths.size();
                    } else {
                        verifyTotal = childItems.size();
                    }

                    verifying = true;
                    verifyDone = 0;
                    verifyFailed = 0;
                    // failedPaths is cleared so a tap on apply during verification cannot jump
                    // ahead to compression.
                    failedPaths = null;

                    showCancelState();
                    setCanceledOnTouchOutside(false);
                    scrollView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);

                    progressTitle.setText(R.string.verify_image);
                    progressTotalText.setText("0 / " + verifyTotal);
                    progressBar.setMax(verifyTotal);
                    progressBar.setProgress(0.0F);
                    progressFailText.setText("0");
                    progressFailText.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
                }
                // Existing records are verified again on the UI thread's call, and only the first
                // run builds records on a background thread.
                if (childItems != null && !childItems.isEmpty()) {
                    verifyInBatches(DialogDownZip.this, childItems, useHighPrio);
                    return;
                }

                new Thread() {
                    @Override
                    public void run() {
                        if (sourcePaths != null) {
                            ArrayList<MainItem.ChildItem> childList = new ArrayList<>();
                            // Each record targets "<tempDir>/<zipBaseName>_" plus a counter from
                            // 1, in the pattern from getDigitFormat for the source count, plus the
                            // source's extension. For example, base "trip" and a third source
                            // ending in jpg give "trip_" + formatted 3 + ".jpg".
                            int digit = MainUtil.getDigitCount(sourcePaths.size());
                            tempDirPath = context.getCacheDir().getPath()
                                    + "/" + System.currentTimeMillis();
                            String baseStr = tempDirPath + "/" + zipBaseName + "_";
                            String format = MainUtil.getDigitFormat(digit);
                            int count = 1;
                            build:
                            {
                                for (String path : sourcePaths) {
                                    if (sourcePaths == null) {
                                        break build;
                                    }
                                    StringBuilder nameBuild = new StringBuilder(baseStr);
                                    if (!TextUtils.isEmpty(format)) {
                                        nameBuild.append(String.format(Locale.US, format, count));
                                    } else {
                                        nameBuild.append(count);
                                    }
                                    String ext = MainUtil.getExtension(path, false);
                                    if (!TextUtils.isEmpty(ext)) {
                                        nameBuild.append(".").append(ext);
                                    }
                                    count += 1;

                                    MainItem.ChildItem item = new MainItem.ChildItem();
                                    item.url = path;
                                    item.path = nameBuild.toString();
                                    childList.add(item);
                                }

                                // The list is published only after every record has been built.
                                // The directory is created before any check thread starts writing
                                // into it.
                                childItems = childList;
                                File dir = new File(tempDirPath);
                                dir.mkdir();
                            }
                        }

                        if (childItems != null && !childItems.isEmpty()) {
                            verifyInBatches(DialogDownZip.this, childItems, useHighPrio);
                        }
                    }
                }.start();
            }
        });
    }

    // Splits the items over several check threads; a retry uses a single thread.
    public static void verifyInBatches(DialogDownZip zip,
                                       List<MainItem.ChildItem> list, boolean useHighPrio) {
        // Called from the UI thread for existing records, or from postVerify's builder thread for
        // a new list.
        if (list == null || list.isEmpty()) {
            return;
        }
        int total = list.size();
        // For example, 25 items without high priority give at most 10 threads and a slice size of
        // 25/10 = 2, rounded up to 3.
        int maxCheck = useHighPrio ? 1 : 10;
        maxCheck = Math.min(maxCheck, total);
        int rcdSize = total / maxCheck;
        if (total % maxCheck != 0) {
            rcdSize += 1;
        }
        // One listener is shared by every slice thread. Each call recounts the whole list, so it
        // makes no difference which thread finishes last.
        MainDownSvc.DownListListener listener = new MainDownSvc.DownListListener() {
            @Override
            public boolean isRunning() {
                return zip.verifying;
            }

            @Override
            public void onDone(List<MainItem.ChildItem> slice) {
                // list is the captured parameter, not the slice the calling thread passes in.
                if (list == null) {
                    return;
                }
                int done = 0;
                int failed = 0;
                // Entries in other states are counted in neither total.
                for (MainItem.ChildItem item : list) {
                    if (!zip.verifying) {
                        return;
                    }
                    if (item == null) {
                        failed += 1;
                        done += 1;
                        continue;
                    }
                    // 3: loaded, 4: failed to load
                    switch (item.state) {
                        case 4:
                            failed += 1;
                            // falls through
                        case 3:
                            done += 1;
                            break;
                    }
                }

                // The counters are overwritten with fresh totals on each call, not added to, so
                // repeated calls cannot double-count.
                zip.verifyDone = done;
                zip.verifyFailed = failed;
                if (zip.verifyTotal < 0) {
                    zip.verifyTotal = 0;
                }
                if (zip.verifyDone > zip.verifyTotal) {
                    zip.verifyDone = zip.verifyTotal;
                }
                if (zip.verifyFailed > zip.verifyTotal) {
                    zip.verifyFailed = zip.verifyTotal;
                }

                // Completion is judged on the whole list being verified, not on the slice of the
                // check thread that calls: every entry must be null, state 3 or state 4. Until
                // then, only progress is shown.
                if (done < list.size()) {
                    if (zip.progressPosted) {
                        return;
                    }
                    zip.progressPosted = true;
                    if (zip.progressTotalText == null) {
                        return;
                    }
                    zip.progressTotalText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (zip.verifying && zip.progressTotalText != null) {
                                zip.progressTotalText.setText(zip.verifyDone
                                        + " / " + zip.verifyTotal);
                                zip.progressBar.setProgress(zip.verifyDone);
                                if (zip.verifyFailed > 0) {
                                    zip.progressFailText.setText(zip.context.getString(
                                            R.string.not_loaded) + "    " + zip.verifyFailed);
                                    zip.progressFailText.setTextColor(MainApp.ERROR_TEXT);
                                } else {
                                    zip.progressFailText.setText("0");
                                    zip.progressFailText.setTextColor(
                                            MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
                                }
                            }
                            zip.progressPosted = false;
                        }
                    });
                    return;
                }

                // The flag is checked and then cleared, so later callers that also see a complete
                // list return here and the summary is built only once.
                if (!zip.verifying) {
                    return;
                }
                zip.verifying = false;
                // failedPaths is filled only when at least one item did not fail, and it receives
                // the temp paths of items in state 3. Otherwise it stays null as postVerify left
                // it.
                if (zip.verifyTotal > zip.verifyFailed) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (MainItem.ChildItem item : list) {
                        if (item == null || item.state != 3) {
                            continue;
                        }
                        arrayList.add(item.path);
                    }
                    zip.failedPaths = arrayList;
                }

                if (zip.progressTotalText == null) {
                    return;
                }
                zip.progressTotalText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (zip.downView == null) {
                            return;
                        }
                        zip.showCancelState();
                        zip.scrollView.setVisibility(View.VISIBLE);
                        zip.downView.setVisibility(View.VISIBLE);
                        // The success count is the number of collected paths.
                        int successCnt = 0;
                        if (zip.failedPaths != null) {
                            successCnt = zip.failedPaths.size();
                        }

                        zip.downTotalText.setText("" + zip.verifyTotal);
                        zip.downSuccessText.setText("" + successCnt);
                        if (zip.verifyFailed > 0) {
                            zip.downFailText.setText(zip.context.getString(
                                    R.string.not_loaded) + "    " + zip.verifyFailed);
                            zip.downFailText.setTextColor(MainApp.ERROR_TEXT);
                        } else {
                            zip.downFailText.setText("0");
                            zip.downFailText.setTextColor(
                                    MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
                        }

                        if (zip.verifyFailed > 0) {
                            // When all items failed, apply (now "retry") verifies the records
                            // again on ten threads. On a partial failure apply compresses the
                            // loaded paths, while retryView re-checks the rest on one thread.
                            if (successCnt == 0) {
                                zip.applyView.setActivated(false);
                                zip.applyView.setText(R.string.retry);
                                zip.applyView.setTextColor(MainApp.nightMode ? MainApp.enableColorDark
                                        : MainApp.accentColor);
                            } else {
                                zip.applyView.setActivated(false);
                                zip.applyView.setText(R.string.create_zip);
                                zip.applyView.setTextColor(MainApp.nightMode ? MainApp.enableColorDark
                                        : MainApp.accentColor);
                                zip.retryView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (successCnt == 0) {
                                // With no failures and nothing loaded, apply becomes an activated
                                // close button that dismisses through onCancelClick.
                                zip.applyView.setActivated(true);
                                zip.applyView.setText(R.string.close);
                                zip.applyView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT
                                        : -16777216);
                                zip.noImageView.setVisibility(View.VISIBLE);
                                zip.scrollToBottom();
                            } else {
                                // With no failures and at least one item loaded, compression
                                // starts without waiting for a tap.
                                if (zip.failedPaths != null && !zip.failedPaths.isEmpty()) {
                                    zip.startZipTask();
                                }
                            }
                        }
                    }
                });
            }
        };
        ArrayList<MainItem.ChildItem> itemArray;

        if (useHighPrio) {
            // A retry resets each item not yet loaded to state 1 before the threads start. Items
            // already in state 3 keep their state.
            for (MainItem.ChildItem item : list) {
                if (!zip.verifying) {
                    return;
                }
                if (item == null || item.state == 3) {
                    continue;
                }
                item.state = 1;
            }
        }
        for (int i = 0; i < maxCheck; ++i) {
            if (!zip.verifying) {
                return;
            }
            // The offset is clamped so subList never passes the end, which means trailing threads
            // can get empty slices. With 25 items, thread 8 gets one item and thread 9 none.
            int offset = Math.min(i * rcdSize, total);
            // Each thread gets its own list copy, but the ChildItem objects inside it are the same
            // ones in list, which the listener counts.
            itemArray = new ArrayList<>(list.subList(offset, Math.min(offset + rcdSize, total)));
            new MainDownSvc.DownListCheck(itemArray, listener).start();
        }
    }
}
