/*
 * Shows a bottom dialog with a disabled title field, an editable text field and an apply button,
 * and reports the outcome to an EditTextListener. Apply reads the field through
 * MainUtil.getEditText, refuses an empty result with a toast unless allowEmpty, then sets applied,
 * calls onResult and dismisses. dismiss reports onCancel only while applied is false, releases
 * both views and clears listener and context, so every later dismiss returns at its first check.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom dialog that reads one line of text under a title and hands it to the listener; an empty
 * entry is refused unless allowEmpty. Closing without apply tells the listener onCancel.
 */
public class DialogEditText extends MyDialogBottom {
    public interface EditTextListener {
        void onCancel();

        void onResult(String text);
    }

    public Context context;
    public EditTextListener listener;
    public boolean allowEmpty;
    /**
     * Set before onResult so that the dismiss right after it does not also send onCancel.
     */
    public boolean applied;
    public MyEditText editText;
    public MyLineText applyView;

    public DialogEditText(Activity activity, int titleRes, String text, String hint,
                          boolean allowEmpty, EditTextListener listener) {
        super(activity);
        context = getContext();
        this.listener = listener;
        this.allowEmpty = allowEmpty;

        View view = View.inflate(context, R.layout.dialog_web_book_edit, null);
        editText = view.findViewById(R.id.url_text);
        applyView = view.findViewById(R.id.apply_view);
        MyEditText titleText = view.findViewById(R.id.name_text);
        titleText.setText(titleRes);
        titleText.setEnabled(false);
        int textColor = MainApp.nightMode ? MainApp.DARK_TEXT : -16777216;
        titleText.setTextColor(textColor);
        editText.setTextColor(textColor);
        applyView.setTextColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
        editText.setText(text);
        editText.setHint(hint);
        applyView.setText(R.string.apply);
        applyView.setOnClickListener(v -> {
            // The field is null after dismiss, so a click arriving afterwards does nothing.
            if (editText == null) {
                return;
            }
            String result = MainUtil.getEditText(editText, true);
            // With allowEmpty false, an empty entry keeps the dialog open with a toast and sends
            // nothing.
            if (TextUtils.isEmpty(result) && !this.allowEmpty) {
                MainUtil.showToast(context, R.string.empty);
                return;
            }
            applied = true;
            if (this.listener != null) {
                this.listener.onResult(result);
            }
            dismiss();
        });
        setContentView(view);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        // Any dismiss not preceded by a successful apply counts as a cancel; this must run before
        // listener is cleared below.
        if (!applied && listener != null) {
            listener.onCancel();
        }
        if (editText != null) {
            editText.release();
            editText = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        listener = null;
        // A null context is the marker the first check tests, making repeated dismiss calls
        // no-ops.
        context = null;
        super.dismiss();
    }
}
