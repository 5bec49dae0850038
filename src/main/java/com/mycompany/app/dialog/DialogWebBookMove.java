/*
 * Runs a bottom dialog that moves a set of bookmarks into a folder the user picks. The folder list
 * starts at "/", a row tap calls showFolder with that row's path, and the create-folder button
 * opens DialogWebBookDir in the shown folder and then lists the folder it returns. Apply starts a
 * MoveTask that copies the ids and dirPath, so later browsing does not change the target. On
 * success the task dismisses the dialog and then reports to the listener; on failure it clears the
 * loading state and shows a toast. dismiss nulls context, which makes showFolder and a late task
 * result do nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog moving bookmarks between folders. It walks the folder tree from the top ("..", first
 * in a subfolder, goes up), makes new folders through DialogWebBookDir and moves the bookmarks
 * into the folder shown. The folder creator reports through the same listener.
 */
public class DialogWebBookMove extends MyDialogBottom {
    /**
     * Gives the folder path and the ids of the bookmarks it now holds.
     */
    public interface BookMoveListener {
        /**
         * path is the folder that was shown when the move started, and ids is the task's own copy
         * of the moved ids.
         */
        void onResult(String path, List<Long> ids);
    }

    public Activity activity;
    public Context context;
    public BookMoveListener listener;
    /**
     * These are the bookmarks to move; apply does nothing while this is null or empty.
     */
    public List<Long> ids;
    /**
     * Holds the folder shown now and is never empty after showFolder. It is the move target and
     * the parent for a new folder.
     */
    public String dirPath;
    /**
     * Runs parallel to the adapter's rows, so a row position maps straight to a path. Below the
     * top, index 0 is the ".." entry pointing at the parent.
     */
    public List<MainItem.ChildItem> folders;

    public MyDialogLinear mainLayout;
    public TextView titleView;
    public ListView listView;
    public MyLineText dirView;
    public MyLineText applyView;
    public DialogWebBookDir dirDialog;
    /**
     * Non-null while a move runs, so a second apply tap is ignored until the result arrives.
     */
    public MoveTask task;

    public DialogWebBookMove(Activity activity, List<Long> ids, BookMoveListener listener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        this.ids = ids;
        this.listener = listener;

        View view = View.inflate(context, R.layout.dialog_web_book_move, null);
        mainLayout = view.findViewById(R.id.main_layout);
        titleView = view.findViewById(R.id.title_view);
        listView = view.findViewById(R.id.list_view);
        dirView = view.findViewById(R.id.dir_view);
        applyView = view.findViewById(R.id.apply_view);
        if (MainApp.nightMode) {
            titleView.setTextColor(MainApp.DARK_TEXT);
            applyView.setTextColor(MainApp.enableColorDark);
            dirView.setTextColor(MainApp.enableColorDark);
        } else {
            titleView.setTextColor(MainApp.lightNormalColor);
            applyView.setTextColor(MainApp.accentColor);
            dirView.setTextColor(MainApp.accentColor);
        }
        dirView.setText(R.string.create_folder);
        applyView.setText(R.string.move);

        listView.setOnItemClickListener((parent, v, position, id) -> {
            // Rejects taps that come before the list is built or fall outside it.
            if (folders == null || position < 0 || position >= folders.size()) {
                return;
            }
            showFolder(folders.get(position).path);
        });
        dirView.setOnClickListener(v -> {
            if (this.activity == null || dirDialog != null) {
                return;
            }
            // A new folder is made inside the one shown, which then lists it.
            dirDialog = new DialogWebBookDir(this.activity, dirPath, (path, folderIds) -> {
                if (dirDialog != null) {
                    dirDialog.dismiss();
                }
                showFolder(path);
            });
            // Clearing the field when the creator closes lets the button open it again.
            dirDialog.setOnDismissListener(dialog -> dirDialog = null);
            dirDialog.show();
        });
        applyView.setOnClickListener(v -> {
            if (task != null || this.ids == null || this.ids.isEmpty()) {
                return;
            }
            // Loading stays on until the task's result; on failure onPostExecute turns it off.
            mainLayout.setLoading(true);
            task = new MoveTask(this);
            task.execute();
        });

        showFolder("/");
        setContentView(view);
    }

    /**
     * Lists the folders inside path, with ".." first below the top.
     */
    public final void showFolder(String path) {
        if (context == null) {
            return;
        }
        // A null or empty path falls back to the top folder "/".
        dirPath = TextUtils.isEmpty(path) ? "/" : path;
        titleView.setText(dirPath);
        folders = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (!dirPath.equals("/")) {
            MainItem.ChildItem up = new MainItem.ChildItem();
            // For "/a/b" the slash is at 2, so the parent is "/a". For "/a" the slash is at 0, so
            // the parent falls back to "/".
            int slash = dirPath.lastIndexOf('/');
            up.path = slash > 0 ? dirPath.substring(0, slash) : "/";
            folders.add(up);
            names.add("..");
        }
        for (MainItem.ChildItem item : DbBookWeb.getFolders(context, dirPath)) {
            folders.add(item);
            names.add(item.title);
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void dismiss() {
        // A null context means the dialog was already dismissed, so a second call returns here.
        if (context == null) {
            return;
        }
        if (task != null) {
            // Cancelling without interrupting lets a running move finish, but its result is
            // dropped because context is null by then.
            task.cancel(false);
            task = null;
        }
        if (dirDialog != null) {
            dirDialog.dismiss();
            dirDialog = null;
        }
        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        activity = null;
        // With context null, showFolder and MoveTask.onPostExecute both return early.
        context = null;
        listener = null;
        super.dismiss();
    }

    /**
     * Moves the bookmarks into the folder shown, off the UI thread.
     */
    public static class MoveTask extends MyAsyncTask<Void, Void, Boolean> {
        /**
         * A weak reference keeps a pending move from holding the dialog alive.
         */
        public final WeakReference<DialogWebBookMove> moveRef;
        public final Context context;
        public final List<Long> ids;
        public final String path;

        public MoveTask(DialogWebBookMove dialog) {
            moveRef = new WeakReference<>(dialog);
            context = dialog.context;
            // Copies the ids and fixes the target now, so browsing to another folder mid-move does
            // not change what is sent.
            ids = new ArrayList<>(dialog.ids);
            path = dialog.dirPath;
        }

        @Override
        public final Boolean doInBackground(Void... params) {
            // Counts as success only when moveBooks reports more than zero rows. A task cancelled
            // before it starts returns false without calling moveBooks.
            return !cancelled && DbBookWeb.moveBooks(context, ids, path) > 0;
        }

        @Override
        public final void onPostExecute(Boolean result) {
            DialogWebBookMove dialog = moveRef.get();
            // Skips the result when the dialog is gone or already dismissed.
            if (dialog == null || dialog.context == null) {
                return;
            }
            dialog.task = null;
            if (!result) {
                dialog.mainLayout.setLoading(false);
                MainUtil.showToast(dialog.context, R.string.fail);
                return;
            }
            // The listener is read before dismiss, because dismiss nulls the field.
            BookMoveListener listener = dialog.listener;
            dialog.dismiss();
            if (listener != null) {
                listener.onResult(path, ids);
            }
        }
    }
}
