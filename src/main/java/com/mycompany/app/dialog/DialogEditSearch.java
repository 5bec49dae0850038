/*
 * Checks the URL and title typed into the dialog, then hands them to DialogTask, which inserts or
 * updates a DbBookSearch row off the UI thread and returns the row id to onPostExecute. The task
 * reaches the dialog only through a WeakReference and reads itemId, itemType and context from it
 * when it runs. While a write is pending the task field blocks further applies; onPostExecute
 * clears it and then either re-enables the dialog on failure or tells the listener and dismisses
 * on success. Dismiss cancels a pending task before the base class drops its views and context.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.book.DbBookSearch;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyEditText;

import java.lang.ref.WeakReference;

/**
 * Bottom dialog adding or editing one search engine entry (a title and a search URL). An id of 0
 * or less adds a new row to DbBookSearch; a positive id updates that row.
 */
public class DialogEditSearch extends DialogEditBase {

    // Table of DbBookSearch (columns _id, _title, _path, _type, _time)
    private static final String TABLE = "DbBookSearch_table";

    /**
     * Positive means update that row; 0 or negative means insert a new one.
     */
    public long itemId;
    /**
     * Stored in _type unchanged on both insert and update.
     */
    public int itemType;
    public DialogWebBookEdit.BookEditListener listener;
    public TextView nameTitle;
    public MyEditText nameText;
    public TextView urlTitle;
    public MyEditText urlText;
    /**
     * Set while a write is pending and used to refuse a second apply; cleared in onPostExecute or
     * dismiss.
     */
    public DialogTask task;

    public DialogEditSearch(Activity activity, long id, String title, String path, int type,
            DialogWebBookEdit.BookEditListener listener) {
        super(activity, R.layout.dialog_edit_search);
        itemId = id;
        itemType = type;
        this.listener = listener;

        nameTitle = dialogView.findViewById(R.id.name_title);
        nameText = dialogView.findViewById(R.id.name_text);
        urlTitle = dialogView.findViewById(R.id.url_title);
        urlText = dialogView.findViewById(R.id.url_text);
        setColors(nameTitle, urlTitle, nameText, urlText);
        nameTitle.setText(R.string.name);
        urlTitle.setText(R.string.search_url);
        applyView.setText(id > 0L ? R.string.edit : R.string.add);
        nameText.setText(title);
        urlText.setText(path);

        applyView.setOnClickListener(v -> applyEdit());
        setContentView(dialogView);
    }

    public final void applyEdit() {
        // urlText is null after dismiss, and a non-null task means an earlier apply is still
        // writing, so a double tap does not start a second write.
        if (urlText == null || task != null) {
            return;
        }
        String title = getInput(nameText);
        String url = getInput(urlText);
        // The URL is what searching needs; a missing title falls back to it.
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(context, R.string.input_url);
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = url;
        }
        // No inputs are passed, so only the apply button and outside-touch dismissal are disabled;
        // the text fields stay editable during the write.
        setBusy(true);
        task = new DialogTask(this, title, url);
        task.execute();
    }

    /**
     * Writes the entry. The result is the row id, or -1 when the write failed.
     */
    public static class DialogTask extends MyAsyncTask<Void, Void, Long> {
        /**
         * Weak so a pending write does not keep a dismissed dialog alive; a collected dialog ends
         * the work early in both steps.
         */
        public final WeakReference<DialogEditSearch> weakDialog;
        public final String title;
        public final String url;

        public DialogTask(DialogEditSearch dialog, String title, String url) {
            weakDialog = new WeakReference<>(dialog);
            this.title = title;
            this.url = url;
        }

        @Override
        protected Long doInBackground(Void... params) {
            DialogEditSearch dialog = weakDialog.get();
            // A collected dialog or a cancelled task returns -1, which onPostExecute treats as a
            // failure.
            if (dialog == null || cancelled) {
                return -1L;
            }
            try {
                SQLiteDatabase db = DbBookSearch.getInstance(dialog.context).getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_title", title);
                values.put("_path", url);
                values.put("_type", dialog.itemType);
                // _time is set on every write, so editing an entry also refreshes it.
                values.put("_time", System.currentTimeMillis());
                if (dialog.itemId > 0L) {
                    // The affected-row count is not checked: the known id is returned even if no
                    // row matched.
                    db.update(TABLE, values, "_id=?",
                            new String[]{Long.toString(dialog.itemId)});
                    return dialog.itemId;
                }
                // SQLiteDatabase.insert returns -1 on error, the same value this method uses for
                // failure.
                return db.insert(TABLE, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1L;
        }

        @Override
        protected void onPostExecute(Long id) {
            DialogEditSearch dialog = weakDialog.get();
            // The base dismiss clears context, so a null context means the dialog is already gone
            // and nothing is touched.
            if (dialog == null || dialog.context == null) {
                return;
            }
            dialog.task = null;
            if (id == null || id < 0L) {
                dialog.onFailed();
                return;
            }
            if (dialog.listener != null) {
                // id is the new row's id after an insert, or itemId after an edit.
                dialog.listener.onEdited(title, id, url);
            }
            dialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Cancels a pending write; if its result still arrives, onPostExecute returns early
        // because super.dismiss below clears context.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        nameText = null;
        urlText = null;
        listener = null;
        super.dismiss();
    }
}
