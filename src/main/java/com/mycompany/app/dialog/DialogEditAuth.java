/*
 * Bottom-sheet dialog that collects a user name and password for a pending WebView HTTP
 * authentication request. The constructor inflates and colours the views and wires the focus,
 * keyboard action, show-password and apply listeners. The keyboard actions and the apply button
 * all funnel through submit, guarded by the busy flag. After validation, submit passes the
 * credentials to the handler and clears it before dismissing. Dismiss cancels any handler still
 * pending, releases the custom views and clears references; once context is null, further dismiss
 * calls do nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;

public class DialogEditAuth extends MyDialogBottom {

    /**
     * HTTP 인증 정보
     */
    public Context context;
    /**
     * The pending WebView auth request. It is cleared after proceed so that dismiss does not
     * cancel it, and any request still held at dismiss is cancelled.
     */
    public HttpAuthHandler authHandler;
    public TextView userNameLabel;
    public MyEditText userEdit;
    public TextView passNameLabel;
    public MyEditText passEdit;
    public MyButtonCheck passShowButton;
    public MyLineText applyView;
    /**
     * Set when a submit is posted and cleared after it runs, so repeated taps or keyboard actions
     * while one is queued are ignored.
     */
    public boolean busy;

    public DialogEditAuth(Activity activity, HttpAuthHandler handler) {
        super(activity);

        context = getContext();
        authHandler = handler;

        View view = View.inflate(context, R.layout.dialog_edit_auth, null);
        userNameLabel = view.findViewById(R.id.user_name);
        userEdit = view.findViewById(R.id.user_edit);
        passNameLabel = view.findViewById(R.id.pass_name);
        passEdit = view.findViewById(R.id.pass_edit);
        passShowButton = view.findViewById(R.id.pass_show);
        applyView = view.findViewById(R.id.apply_view);

        // Text, icon and button colours follow the app's night-mode setting.
        if (MainApp.nightMode) {
            userNameLabel.setTextColor(MainApp.nameTextColor);
            userEdit.setTextColor(MainApp.DARK_TEXT);
            passNameLabel.setTextColor(MainApp.nameTextColor);
            passEdit.setTextColor(MainApp.DARK_TEXT);
            passShowButton.setCheckIcons(R.drawable.outline_visibility_off_dark_24,
                    R.drawable.outline_visibility_dark_24);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        } else {
            userNameLabel.setTextColor(MainApp.lightNormalColor);
            userEdit.setTextColor(Color.BLACK);
            passNameLabel.setTextColor(MainApp.lightNormalColor);
            passEdit.setTextColor(Color.BLACK);
            passShowButton.setCheckIcons(R.drawable.outline_visibility_off_black_24,
                    R.drawable.outline_visibility_black_24);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(MainApp.accentColor);
        }

        // The user field starts emphasised by giving its underline the accent colour, while the
        // password underline uses the plain line colour.
        userEdit.setElineColor(MainApp.accentColor);
        passEdit.setElineColor(MainApp.lineColor);

        userEdit.setSelectAllOnFocus(true);
        userEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The null check covers focus events that arrive after dismiss has released the
                // fields.
                if (!hasFocus || userEdit == null) {
                    return;
                }
                userEdit.setElineColor(MainApp.accentColor);
                passEdit.setElineColor(MainApp.lineColor);
            }
        });
        // Any keyboard action on the user field submits the form; the event is always consumed.
        userEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (userEdit == null) {
                    return true;
                }
                if (busy) {
                    return true;
                }
                busy = true;
                // Posting defers submit to a later turn of the UI thread, and busy is cleared only
                // after it finishes.
                userEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        submit(DialogEditAuth.this);
                        busy = false;
                    }
                });
                return true;
            }
        });

        passEdit.setSelectAllOnFocus(true);
        passEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Dismiss clears both edit fields together, so the user field's reference serves
                // as the released-state check here too.
                if (!hasFocus || userEdit == null) {
                    return;
                }
                userEdit.setElineColor(MainApp.lineColor);
                passEdit.setElineColor(MainApp.accentColor);
            }
        });
        // Any keyboard action on the password field submits in the same way as on the user field.
        passEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (passEdit == null) {
                    return true;
                }
                if (busy) {
                    return true;
                }
                busy = true;
                passEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        submit(DialogEditAuth.this);
                        busy = false;
                    }
                });
                return true;
            }
        });
        // The password starts hidden, to match the unchecked show button.
        passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        passShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passShowButton == null) {
                    return;
                }
                // Checked means the password is currently shown, so this click hides it again with
                // the masked variation and transformation.
                if (passShowButton.checked) {
                    passShowButton.setCheck(false, true);
                    passEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passShowButton.setCheck(true, true);
                    // Visible mode uses a visible password variation with no transformation, so the
                    // characters show as typed.
                    passEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passEdit.setTransformationMethod(null);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text; when the field is empty there is nothing to place.
                String pass = MainUtil.getEditText(passEdit, false);
                if (TextUtils.isEmpty(pass)) {
                    return;
                }
                passEdit.setSelection(pass.length());
            }
        });

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyView == null) {
                    return;
                }
                if (busy) {
                    return;
                }
                busy = true;
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        submit(DialogEditAuth.this);
                        busy = false;
                    }
                });
            }
        });

        setContentView(view);
    }

    /**
     * Validates in order, the login first and then the password. An empty login focuses the user
     * field, shows a toast and returns without touching the handler; an empty password does the
     * same for the password field. Only when both are filled does it proceed and dismiss.
     */
    public static void submit(DialogEditAuth dialog) {

        if (dialog.userEdit == null) {
            return;
        }
        String login = MainUtil.getEditText(dialog.userEdit, true);
        if (TextUtils.isEmpty(login)) {
            dialog.userEdit.requestFocus();
            MainUtil.showToast(dialog.context, R.string.input_name);
            return;
        }
        String password = MainUtil.getEditText(dialog.passEdit, true);
        if (TextUtils.isEmpty(password)) {
            dialog.passEdit.requestFocus();
            MainUtil.showToast(dialog.context, R.string.input_password);
            return;
        }
        if (dialog.authHandler != null) {
            dialog.authHandler.proceed(login, password);
            // Clearing the handler after proceed stops dismiss from also cancelling the request
            // that was just answered.
            dialog.authHandler = null;
        }
        dialog.dismiss();
    }

    /**
     * Closing without submitting cancels the auth request. A null context marks the dialog as
     * already dismissed, so a second call returns at once.
     */
    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        if (authHandler != null) {
            authHandler.cancel();
            authHandler = null;
        }
        // Each custom view is released and its field cleared, and the listeners above check these
        // fields for null before doing anything.
        if (userEdit != null) {
            userEdit.release();
            userEdit = null;
        }
        if (passEdit != null) {
            passEdit.release();
            passEdit = null;
        }
        if (passShowButton != null) {
            passShowButton.release();
            passShowButton = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        // The context is cleared last, which marks the dialog as dismissed for later calls.
        context = null;
        userNameLabel = null;
        passNameLabel = null;
        super.dismiss();
    }
}
