/*
 * A bottom-sheet dialog that edits a text, with a title field for types other than 23 and 33, and
 * saves it to one of three SQLite tables chosen by mType. The constructor inflates the layout,
 * applies night-mode or day colors, fills in the given values and focuses a field, then shows the
 * soft keyboard after 200 ms. The apply button checks the trimmed or cleaned input, locks the form
 * and starts DialogTask. That task writes the row on a background thread and stores the saved
 * row's id in mItemId, then reports it to the listener and dismisses the dialog. dismiss releases
 * the views and nulls every reference, so each delayed callback first checks for null.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookMemo;
import com.mycompany.app.db.book.DbBookUser;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundFrame;

import java.lang.ref.WeakReference;

public class DialogEditMemo extends MyDialogBottom {
    /**
     * An itemId of 0 or less always creates a new row; a positive itemId names a row to update,
     * and a new row is inserted if it no longer exists. title and text only prefill the fields
     * when non-empty.
     */
    public DialogEditMemo(Activity activity, int type, long itemId, String title, String text, final DialogWebBookEdit.BookEditListener listener) {
        super(activity);
        Context context = getContext();
        mContext = context;
        mListener = listener;
        mType = type;
        mItemId = itemId;

        mContentLayout = (MyDialogLinear) View.inflate(context, R.layout.dialog_edit_memo, null);
        mEditFrame = mContentLayout.findViewById(R.id.edit_frame);
        mEditText = mContentLayout.findViewById(R.id.edit_text);
        mApplyView = mContentLayout.findViewById(R.id.apply_view);
        if (MainApp.nightMode) {
            mEditFrame.setBgColor(MainApp.DARK_EDIT_BG_COLOR);
            mEditText.setTextColor(MainApp.DARK_TEXT);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setTextColor(MainApp.enableColorDark);
        } else {
            mEditFrame.setBgColor(MainApp.INPUT_BG_COLOR);
            // -16777216 is 0xFF000000, opaque black as an ARGB int, used as the day-mode text
            // color.
            mEditText.setTextColor(-16777216);
            mApplyView.setBackgroundResource(R.drawable.selector_normal);
            mApplyView.setTextColor(MainApp.accentColor);
        }

        // types 23 and 33 edit a single text without a title
        if (mType != 23 && mType != 33) {
            mTitleFrame = mContentLayout.findViewById(R.id.title_frame);
            mTitleText = mContentLayout.findViewById(R.id.title_text);
            if (MainApp.nightMode) {
                mTitleFrame.setBgColor(MainApp.DARK_EDIT_BG_COLOR);
                mTitleText.setTextColor(MainApp.DARK_TEXT);
            } else {
                mTitleFrame.setBgColor(MainApp.INPUT_BG_COLOR);
                mTitleText.setTextColor(-16777216);
            }
            mTitleFrame.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                mTitleText.setText(title);
            }
            // Tapping the rounded frame around the title waits 200 ms, then focuses the title and
            // shows the keyboard; the lambda reads the fields again because dismiss may have
            // nulled them during the delay.
            mTitleFrame.setOnClickListener(view -> {
                View frameView = mTitleFrame;
                if (frameView == null) {
                    return;
                }
                frameView.postDelayed(() -> {
                    if (mContext == null || mTitleText == null) {
                        return;
                    }
                    mTitleText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mTitleText, InputMethodManager.SHOW_IMPLICIT);
                }, 200);
            });
            // The title takes the first focus when it is shown; the edit text is focused only when
            // there is no title field.
            mTitleText.setSelectAllOnFocus(true);
            mTitleText.requestFocus();
            // After 200 ms the keyboard is shown for the title; the null checks cover a dismiss
            // that happens before the delay ends.
            mTitleText.postDelayed(() -> {
                if (mContext == null || mTitleText == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mTitleText, InputMethodManager.SHOW_IMPLICIT);
            }, 200);
            mEditText.setHint(R.string.user_agent);
            mEditText.setHintTextColor(MainApp.GRAY_CHATE);
        }

        if (!TextUtils.isEmpty(text)) {
            mEditText.setText(text);
        }
        mEditFrame.setOnClickListener(view -> {
            View frameView = mEditFrame;
            if (frameView == null) {
                return;
            }
            frameView.postDelayed(() -> {
                if (mContext == null || mEditText == null) {
                    return;
                }
                mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            }, 200);
        });
        mEditText.setSelectAllOnFocus(true);
        // mTitleText is still null here for types 23 and 33, so only those types focus the single
        // edit text.
        if (mTitleText == null) {
            mEditText.requestFocus();
        }
        mEditText.postDelayed(() -> {
            if (mContext == null || mEditText == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }, 200);
        // mSubmitting blocks a second tap that arrives before the posted runnable runs; every
        // early return below resets it so the user can try again.
        mApplyView.setOnClickListener(view -> {
            if (mApplyView == null) {
                return;
            }
            if (mSubmitting) {
                return;
            }
            mSubmitting = true;
            mApplyView.post(() -> {
                if (mEditText == null || mListener == null) {
                    mSubmitting = false;
                    return;
                }
                String titleStr = null;
                String editStr;
                // With a title field, both values are required after trimming. For example, a
                // title of "  " trims to empty, refocuses the title and shows the input_name
                // toast. An empty text refocuses the edit text and shows the empty toast.
                if (mTitleText != null) {
                    editStr = MainUtil.getEditText(mTitleText, false);
                    if (!TextUtils.isEmpty(editStr)) {
                        editStr = editStr.trim();
                    }
                    if (TextUtils.isEmpty(editStr)) {
                        mTitleText.requestFocus();
                        MainUtil.showToast(mContext, R.string.input_name);
                        mSubmitting = false;
                        return;
                    }
                    titleStr = editStr;
                    editStr = MainUtil.getEditText(mEditText, false);
                    if (!TextUtils.isEmpty(editStr)) {
                        editStr = editStr.trim();
                    }
                    if (TextUtils.isEmpty(editStr)) {
                        mEditText.requestFocus();
                        MainUtil.showToast(mContext, R.string.empty);
                        mSubmitting = false;
                        return;
                    }
                } else {
                    editStr = MainUtil.getEditText(mEditText, false);
                    // Without a title, type 23 only trims the text and the other types pass it
                    // through MainUtil.cleanText; an empty result is rejected the same way.
                    if (mType == 23) {
                        if (!TextUtils.isEmpty(editStr)) {
                            editStr = editStr.trim();
                        }
                    } else {
                        editStr = MainUtil.cleanText(editStr);
                    }
                    if (TextUtils.isEmpty(editStr)) {
                        mEditText.requestFocus();
                        MainUtil.showToast(mContext, R.string.empty);
                        mSubmitting = false;
                        return;
                    }
                }
                // The form is locked while saving: touching outside no longer cancels, a loading
                // state shows, both fields and the apply button are disabled, and the button takes
                // the disabled color.
                setCanceledOnTouchOutside(false);
                mContentLayout.setLoading(true);
                if (mTitleText != null) {
                    mTitleText.setEnabled(false);
                }
                mEditText.setEnabled(false);
                mApplyView.setEnabled(false);
                mApplyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
                // An unfinished earlier task is cancelled without interrupt; its doInBackground
                // checks the cancelled flag only once at its start.
                if (mTask != null && mTask.status != MyAsyncTask.Status.FINISHED) {
                    mTask.cancel(false);
                }
                mTask = null;
                mTask = new DialogTask(DialogEditMemo.this, titleStr, editStr);
                mTask.execute(new Void[0]);
                // The flag can drop right away because the apply button is now disabled until the
                // dialog closes.
                mSubmitting = false;
            });
        });
        setContentView(mContentLayout);
    }

    /**
     * A null mContext marks a dialog that was already dismissed, so a second call, such as the one
     * from onPostExecute after a user dismiss, does nothing. The pending task is cancelled before
     * the views are released, and super.dismiss runs last.
     */
    @Override
    public void dismiss() {
        if (mContext == null) {
            return;
        }
        if (mTask != null && mTask.status != MyAsyncTask.Status.FINISHED) {
            mTask.cancel(false);
        }
        mTask = null;
        if (mContentLayout != null) {
            mContentLayout.release();
            mContentLayout = null;
        }
        if (mTitleFrame != null) {
            mTitleFrame.release();
            mTitleFrame = null;
        }
        if (mEditFrame != null) {
            mEditFrame.release();
            mEditFrame = null;
        }
        if (mApplyView != null) {
            mApplyView.release();
            mApplyView = null;
        }
        mContext = null;
        mListener = null;
        mTitleText = null;
        mEditText = null;
        super.dismiss();
    }
    
    /**
     * Holds the dialog only through a WeakReference, so a running save does not keep a closed
     * dialog reachable. The title and text are copied in when the task is created, so later edits
     * to the fields do not reach the database.
     */
    public static class DialogTask extends MyAsyncTask {
        public final WeakReference<DialogEditMemo> mTaskRef;
        public String mTitle;
        public String mText;

        public DialogTask(DialogEditMemo dialog, String title, String text) {
            mTaskRef = new WeakReference<>(dialog);
            // Right after construction get() returns the dialog passed in; if it was null the
            // strings stay null and doInBackground returns before any write.
            DialogEditMemo editView = mTaskRef.get();
            if (editView == null) {
                return;
            }
            mTitle = title;
            mText = text;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (mTaskRef == null) {
                return null;
            }
            DialogEditMemo dialog = mTaskRef.get();
            if (dialog == null || cancelled) {
                return null;
            }
            long newId = 0L;
            // Type 23 stores the text as _path with the current time in DbBookUser_table, updating
            // the row with that id or inserting a new one.
            if (dialog.mType == 23) {
                Context context = dialog.mContext;
                long itemId = dialog.mItemId;
                String text = mText;
                if (context != null && !TextUtils.isEmpty(text)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    ContentValues values = new ContentValues();
                    values.put("_path", text);
                    values.put("_time", currentTimeMillis);
                    Cursor cursor = null;
                    try {
                        SQLiteDatabase db = DbBookUser.getInstance(context).getWritableDatabase();
                        // A row is looked up only for a positive id; otherwise cursor stays null
                        // and the else branch inserts.
                        if (itemId > 0L) {
                            cursor = DbUtil.queryById(db, "DbBookUser_table", null, itemId);
                        }
                        if (cursor != null && cursor.moveToFirst()) {
                            DbUtil.updateById(db, "DbBookUser_table", values, itemId);
                        } else {
                            // Only new rows get _use set to 1; an update leaves the existing _use
                            // value as it is.
                            values.put("_use", 1);
                            itemId = DbUtil.insert(db, "DbBookUser_table", values);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Resetting itemId to 0 on failure skips the read-back below, so the
                        // dialog reports 0.
                        itemId = 0L;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The row is read back by id and its _id column becomes newId, so the reported
                    // id is one that exists in the table.
                    if (itemId != 0L) {
                        Cursor idCursor = null;
                        try {
                            idCursor = DbUtil.queryById(DbBookUser.getInstance(context).getWritableDatabase(),
                                    "DbBookUser_table", null, itemId);
                            if (idCursor != null && idCursor.moveToFirst()) {
                                newId = idCursor.getLong(idCursor.getColumnIndex("_id"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            newId = 0L;
                        }
                        if (idCursor != null) {
                            idCursor.close();
                        }
                    }
                }
                // mItemId is overwritten even with 0, so a failed save reports 0 to the listener
                // rather than the id the dialog was opened with.
                dialog.mItemId = newId;
                if (newId > 0L) {
                    // After a successful save the user-path filter entry is rebuilt from the
                    // database and pushed into the shared DataBookFilter instance.
                    MainItem.ChildItem filterItem = DbBookFilter.getFilterItem(context, "sb_user_filter_path", "sb_user_filter_path");
                    DataBookFilter.getInstance().updateItem(filterItem);
                }
            } else if (dialog.mType == 32) {
                Context context = dialog.mContext;
                long itemId = dialog.mItemId;
                String title = mTitle;
                String text = mText;
                if (context != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                    ContentValues values = new ContentValues();
                    values.put("_title", title);
                    values.put("_text", text);
                    SQLiteDatabase db = DbBookAgent.getInstance(context).getWritableDatabase();
                    Cursor cursor = null;
                    try {
                        if (itemId > 0L) {
                            cursor = DbUtil.queryById(db, "DbBookAgent_table", null, itemId);
                        }
                        if (cursor != null && cursor.moveToFirst()) {
                            DbUtil.updateById(db, "DbBookAgent_table", values, itemId);
                        } else {
                            itemId = DbUtil.insert(db, "DbBookAgent_table", values);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        itemId = 0L;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (itemId != 0L) {
                        Cursor idCursor = null;
                        try {
                            idCursor = DbUtil.queryById(db, "DbBookAgent_table", null, itemId);
                            if (idCursor != null && idCursor.moveToFirst()) {
                                newId = idCursor.getLong(idCursor.getColumnIndex("_id"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (idCursor != null) {
                            idCursor.close();
                        }
                    }
                }
                dialog.mItemId = newId;
            } else {
                // Every other type, 33 included, saves the text into DbBookMemo_table.
                Context context = dialog.mContext;
                long itemId = dialog.mItemId;
                String text = mText;
                if (context != null && !TextUtils.isEmpty(text)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    SQLiteDatabase db = DbBookMemo.getInstance(context).getWritableDatabase();
                    Cursor cursor = null;
                    try {
                        // A new memo gets the same value for _time and _order. For example, a memo
                        // saved at time T gets _time=T and _order=T; a later edit at time U sets
                        // _time=U but keeps _order=T.
                        if (itemId <= 0L) {
                            ContentValues values = new ContentValues();
                            values.put("_text", text);
                            values.put("_time", currentTimeMillis);
                            values.put("_order", currentTimeMillis);
                            itemId = DbUtil.insert(db, "DbBookMemo_table", values);
                        } else {
                            cursor = DbUtil.queryById(db, "DbBookMemo_table", null, itemId);
                            ContentValues values = new ContentValues();
                            values.put("_text", text);
                            values.put("_time", currentTimeMillis);
                            if (cursor != null && cursor.moveToFirst()) {
                                DbUtil.updateById(db, "DbBookMemo_table", values, itemId);
                            } else {
                                values.put("_order", currentTimeMillis);
                                itemId = DbUtil.insert(db, "DbBookMemo_table", values);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        itemId = 0L;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (itemId != 0L) {
                        Cursor idCursor = null;
                        try {
                            idCursor = DbUtil.queryById(db, "DbBookMemo_table", null, itemId);
                            if (idCursor != null && idCursor.moveToFirst()) {
                                newId = idCursor.getLong(idCursor.getColumnIndex("_id"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (idCursor != null) {
                            idCursor.close();
                        }
                    }
                }
                dialog.mItemId = newId;
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (mTaskRef == null) {
                return;
            }
            DialogEditMemo dialog = mTaskRef.get();
            if (dialog == null) {
                return;
            }
            // Clearing mTask first means dismiss finds no task to cancel.
            dialog.mTask = null;
            if (dialog.mListener != null) {
                // Only the saved row id is passed; the other two arguments are always null here. A
                // dialog dismissed earlier has a null listener, so nothing is reported.
                dialog.mListener.onEdited(null, dialog.mItemId, null);
            }
            dialog.dismiss();
        }
    }

    /**
     * Set to null by dismiss, and the callbacks treat that as a sign that the dialog is closed.
     */
    public Context mContext;
    public DialogWebBookEdit.BookEditListener mListener;
    public DialogTask mTask;

    public MyDialogLinear mContentLayout;
    /**
     * The title frame and text stay null for types 23 and 33; the apply handler uses a null
     * mTitleText to pick the single-text checks.
     */
    public MyRoundFrame mTitleFrame;
    public EditText mTitleText;
    public MyRoundFrame mEditFrame;
    public EditText mEditText;
    public MyLineText mApplyView;

    public int mType;
    /**
     * Holds the id of the row to edit until the task ends, then the _id that was saved, or 0 if
     * the save failed.
     */
    public long mItemId;
    /**
     * True only from an apply tap until that tap's posted runnable finishes or bails out.
     */
    public boolean mSubmitting;
}
