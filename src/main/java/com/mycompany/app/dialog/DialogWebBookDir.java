/*
 * Shows a bottom dialog that asks for a folder name and creates a web-bookmark folder inside
 * dirPath. The keyboard action and the apply button both post createFolder, guarded by busy so
 * repeated taps queue only one run. createFolder rejects empty or already used names, then starts
 * a DialogTask whose constructor switches the dialog to its busy look. The task creates the folder
 * on a background thread and reports the new id to the BookMoveListener. While the task runs, the
 * apply button becomes a cancel button, and cancellation ends in onCancelled dismissing the
 * dialog.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DialogWebBookDir extends MyDialogBottom {
    public Context context;
    public String dirPath;
    public DialogWebBookMove.BookMoveListener listener;

    public MyDialogLinear rootView;
    public MyEditText editText;
    public MyLineText applyView;
    /**
     * Set before a createFolder run is posted and cleared after it, so a second tap in between is
     * ignored.
     */
    public boolean busy;
    /**
     * The running folder task; null when idle, and cleared by the task itself on completion or
     * cancellation.
     */
    public DialogTask task;

    public DialogWebBookDir(Activity activity, String path, DialogWebBookMove.BookMoveListener listener) {
        super(activity);

        context = getContext();
        dirPath = path;
        this.listener = listener;

        rootView = (MyDialogLinear) View.inflate(context, R.layout.dialog_create_file, null);
        editText = rootView.findViewById(R.id.edit_text);
        applyView = rootView.findViewById(R.id.apply_view);

        // 다이얼로그
        if (MainApp.nightMode) {
            editText.setTextColor(MainApp.DARK_TEXT);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        }
        rootView.findViewById(R.id.icon_layout).setVisibility(View.GONE);
        applyView.setText(R.string.create_folder);

        // 설정
        editText.setSelectAllOnFocus(true);
        editText.requestFocus();
        // 키보드 보이기
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context != null && editText != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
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
                        createFolder(DialogWebBookDir.this);
                        busy = false;
                    }
                });
                return true;
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (applyView == null) {
                    return;
                }
                // setBusyState marks the button activated while a task runs, so a tap then cancels
                // instead of creating another folder.
                if (applyView.isActivated()) {
                    requestCancel();
                    return;
                }
                if (busy) {
                    return;
                }
                busy = true;
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        createFolder(DialogWebBookDir.this);
                        busy = false;
                    }
                });
            }
        });

        // 다이얼로그 설정
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Busy mode blocks touch-outside cancelling, shows the loading state, turns the apply button
     * into an activated cancel button and locks the name field; the idle branch undoes each of
     * these.
     */
    public static void setBusyState(DialogWebBookDir dialog, boolean busy) {
        MyDialogLinear rootView = dialog.rootView;
        if (rootView == null) {
            return;
        }
        if (busy) {
            dialog.setCanceledOnTouchOutside(false);
            rootView.setLoading(true);
            dialog.applyView.setActivated(true);
            dialog.applyView.setText(R.string.cancel);
            dialog.applyView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
            dialog.editText.setEnabled(false);
        } else {
            rootView.setLoading(false);
            dialog.applyView.setText(R.string.create_folder);
            dialog.applyView.setTextColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
            dialog.applyView.setActivated(false);
            dialog.editText.setEnabled(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * An empty name or a name already present in dirPath shows a toast and starts no task.
     */
    public static void createFolder(DialogWebBookDir dialog) {
        if (dialog.editText != null) {
            String name = MainUtil.getEditText(dialog.editText, true);
            if (TextUtils.isEmpty(name)) {
                MainUtil.showToast(dialog.context, R.string.input_name);
            } else if (DbBookWeb.isExistName(dialog.context, dialog.dirPath, name)) {
                MainUtil.showToast(dialog.context, R.string.exist_name);
            } else {
                // Any earlier unfinished task is cancelled before the new one is stored.
                dialog.cancelTask(false);
                dialog.task = new DialogTask(dialog, name);
                dialog.task.execute();
            }
        }
    }

    @Override
    public final void cancel() {
        requestCancel();
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        cancelTask(false);
        if (rootView != null) {
            rootView.release();
            rootView = null;
        }
        if (editText != null) {
            editText.release();
            editText = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }

        context = null;
        listener = null;
        dirPath = null;
        super.dismiss();
    }

    /**
     * Only an unfinished task is cancelled, but the field is cleared in every case.
     */
    public final void cancelTask(boolean sync) {
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(sync);
        }
        task = null;
    }

    /**
     * With no task running the dialog just closes; otherwise it shows a disabled "canceling"
     * button and waits for onCancelled to dismiss it.
     */
    public final void requestCancel() {
        if (rootView == null || task == null) {
            dismiss();
            return;
        }
        rootView.setLoading(true);
        applyView.setEnabled(false);
        applyView.setActivated(true);
        applyView.setText(R.string.canceling);
        applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
        cancelTask(true);
    }

    /**
     * Holds the dialog weakly, so each callback first checks that it still exists.
     */
    public static class DialogTask extends MyAsyncTask {
        public final WeakReference<DialogWebBookDir> dirRef;
        public String name;
        public ArrayList<Long> ids;

        /**
         * The busy state is applied at construction, before execute is called.
         */
        public DialogTask(DialogWebBookDir dialog, String name) {
            dirRef = new WeakReference<>(dialog);
            if (dirRef.get() == null) {
                return;
            }
            this.name = name;
            setBusyState(dialog, true);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (dirRef == null) {
                return Boolean.FALSE;
            }
            DialogWebBookDir dialog = dirRef.get();
            if (dialog == null || cancelled) {
                return Boolean.FALSE;
            }
            ids = new ArrayList<>();
            MainItem.ChildItem item = DbBookWeb.createFolder(dialog.context, dialog.dirPath, name, true);
            if (item == null) {
                return Boolean.FALSE;
            }
            ids.add(item.id);
            return Boolean.TRUE;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (dirRef == null) {
                return;
            }
            DialogWebBookDir dialog = dirRef.get();
            if (dialog == null) {
                return;
            }
            dialog.task = null;
            boolean isResult = (Boolean) result;
            if (!isResult) {
                MainUtil.showToast(dialog.context, R.string.fail);
                DialogWebBookDir.setBusyState(dialog, false);
                return;
            }
            MainUtil.showToast(dialog.context, R.string.success);
            if (dialog.listener != null) {
                dialog.listener.onResult(dialog.dirPath, ids);
            }
        }

        @Override
        public final void onCancelled(Object result) {
            if (dirRef == null) {
                return;
            }
            DialogWebBookDir dialog = dirRef.get();
            if (dialog == null) {
                return;
            }
            dialog.task = null;
            dialog.dismiss();
        }
    }
}
