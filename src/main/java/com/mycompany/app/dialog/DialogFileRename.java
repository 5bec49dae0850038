package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyEditText;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Bottom dialog renaming one file of a list. The file is renamed in its own folder off the UI
 * thread; a download record (list type 28) also gets its stored path changed. A bookmark or
 * bookmark folder (list type 17) gets its title changed in DbBookWeb.
 */
public class DialogFileRename extends DialogEditBase {

    /**
     * sortIdx is the download list type to show after the rename (type 28), dbId the renamed
     * item's id and prvPath the file's path before the rename.
     */
    public interface FileRenameListener {
        void onRenamed(int sortIdx, long dbId, String prvPath);
    }

    public int listType;
    public MainItem.ChildItem item;
    public FileRenameListener listener;
    public TextView titleView;
    public MyEditText editText;
    public DialogTask task;

    public DialogFileRename(Activity activity, int listType, MainItem.ChildItem item,
            FileRenameListener listener) {
        super(activity, R.layout.dialog_file_rename);
        this.listType = listType;
        this.item = item;
        this.listener = listener;

        titleView = dialogView.findViewById(R.id.edit_title);
        editText = dialogView.findViewById(R.id.edit_text);
        setColors(titleView, editText);
        titleView.setText(R.string.rename);
        applyView.setText(R.string.apply);

        String name = getName(listType, item);
        editText.setText(name);
        if (!TextUtils.isEmpty(name)) {
            // The name is selected without its extension, the part that is usually changed.
            int dot = name.lastIndexOf('.');
            editText.setSelection(0, dot > 0 ? dot : name.length());
        }

        applyView.setOnClickListener(v -> applyRename());
        setContentView(dialogView);
    }

    public static String getName(int listType, MainItem.ChildItem item) {
        return listType == 17 ? item.title : getFileName(item);
    }

    public static String getFileName(MainItem.ChildItem item) {
        if (item == null || TextUtils.isEmpty(item.path)) {
            return null;
        }
        // A document uri has its name in the item, the last part of its path being an id.
        if (item.path.startsWith("content://")) {
            return !TextUtils.isEmpty(item.name) ? item.name : item.title;
        }
        return new File(getFilePath(item.path)).getName();
    }

    /**
     * The file of a path that may be a file uri.
     */
    private static String getFilePath(String path) {
        if (path != null && path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }
        return path;
    }

    /**
     * Renames the file or document at path to name in its folder. Returns the new path, or null
     * when the target exists or the rename failed.
     */
    private static String renameFile(Context context, String path, String name) {
        if (path.startsWith("content://")) {
            // A document of a chosen folder is renamed by its provider.
            try {
                Uri uri = DocumentsContract.renameDocument(context.getContentResolver(),
                        Uri.parse(path), name);
                return uri == null ? null : uri.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        File oldFile = new File(getFilePath(path));
        File newFile = new File(oldFile.getParentFile(), name);
        if (!oldFile.exists() || newFile.exists() || !oldFile.renameTo(newFile)) {
            return null;
        }
        return newFile.getAbsolutePath();
    }

    public final void applyRename() {
        if (editText == null || task != null) {
            return;
        }
        String name = getInput(editText);
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(context, R.string.input_name);
            return;
        }
        name = MainUtil.getSafeName(name);
        String oldName = getName(listType, item);
        if (TextUtils.isEmpty(oldName)) {
            MainUtil.showToast(context, R.string.invalid_path);
            return;
        }
        // An unchanged name needs no work.
        if (name.equals(oldName)) {
            dismiss();
            return;
        }
        setBusy(true, editText);
        task = new DialogTask(this, item.path, name);
        task.execute();
    }

    /**
     * Renames the file in its folder. The result is the new path, or null when the target exists
     * or the rename failed.
     */
    public static class DialogTask extends MyAsyncTask<Void, Void, String> {
        public final WeakReference<DialogFileRename> weakDialog;
        public final String oldPath;
        public final String newName;

        public DialogTask(DialogFileRename dialog, String oldPath, String newName) {
            weakDialog = new WeakReference<>(dialog);
            this.oldPath = oldPath;
            this.newName = newName;
        }

        @Override
        protected String doInBackground(Void... params) {
            DialogFileRename dialog = weakDialog.get();
            if (dialog == null || cancelled) {
                return null;
            }
            if (dialog.listType == 17) {
                return DbBookWeb.renameItem(dialog.context, dialog.item.id, newName);
            }
            String newPath = renameFile(dialog.context, oldPath, newName);
            if (newPath != null && dialog.listType == 28) {
                DbBookDown.updatePath(dialog.context, dialog.item.id, newPath, newName);
            }
            return newPath;
        }

        @Override
        protected void onPostExecute(String newPath) {
            DialogFileRename dialog = weakDialog.get();
            if (dialog == null || dialog.context == null) {
                return;
            }
            dialog.task = null;
            if (TextUtils.isEmpty(newPath)) {
                dialog.onFailed(dialog.editText);
                return;
            }
            MainItem.ChildItem item = dialog.item;
            String prvPath = item.path;
            item.path = newPath;
            item.title = newName;
            item.name = newName;
            if (dialog.listener != null) {
                dialog.listener.onRenamed(PrefList.mBookDownType, item.id, prvPath);
            }
            dialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        titleView = null;
        editText = null;
        listener = null;
        super.dismiss();
    }
}
