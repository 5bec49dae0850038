/*
 * Shows a four-digit PIN screen that either creates a new PIN or checks an entered PIN against a
 * stored code. Two intent extras, read in readIntent, choose how it behaves. mPassMode selects the
 * PrefSecret code that is read or written, and mPinType selects the screen variant: type 1 runs an
 * enter-and-confirm flow driven by the retry and apply buttons, while other types check the PIN on
 * its fourth digit and then return a result, open the main screen, or open the lock search.
 * PinLock reports input changes through onSubmit, which drives showPinDigits for the masked cells
 * and showPinResult for a rejected entry. resetPinState must follow readIntent so the buttons
 * match the current type, and the activity finishes itself whenever it is paused.
 */
package com.mycompany.app.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.setting.SettingPassword;
import com.mycompany.app.setting.SettingSecure;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyStatusRelative;
import com.mycompany.app.widget.WidgetSearchActivity;

public class PinActivity extends MainActivity {

    /**
     * Fallback for both EXTRA_PASS and EXTRA_TYPE, so an intent without them behaves as pass mode
     * 0 and pin type 0.
     */
    public static final int DEFAULT_STATE = 0;

    public Context mContext;
    public MyStatusRelative mLayoutMain;
    public ImageView mImageView;
    public TextView mMessageView;
    public MyButtonText mPinDigit1;
    public MyButtonText mPinDigit2;
    public MyButtonText mPinDigit3;
    public MyButtonText mPinDigit4;
    public PinLock mPinLock;
    public MyButtonText mNormalView;
    public MyLineText mRetryView;
    public TextView mApplyView;
    /**
     * Holds the PIN from the first step of type 1; the confirm step is compared against it, and it
     * is cleared by resetPinState and by the retry button.
     */
    public String mFirstPin;

    public MyDialogBottom mResetDialog;

    /**
     * Selects the stored code for both checking and saving: 1 is passCode, 2 is subPassCode, and
     * any other value is secretCode.
     */
    public int mPassMode;
    /**
     * Screen variant from EXTRA_TYPE: 1 creates a PIN, 2 checks with a reset button, 3 checks with
     * a cancel button, 4 checks and then opens the lock search, and 0 or any other value checks
     * with the secret-mode button.
     */
    public int mPinType;
    public String mPath;
    /**
     * True only in the confirm step of type 1, after the first PIN has been accepted with the
     * apply button.
     */
    public boolean mReinputMode;
    /**
     * Read only for type 4 and passed on as EXTRA_VOICE by startLockSearch.
     */
    public boolean mVoiceMode;
    /**
     * Set only for type 3 below Android R; the runnable reapplies the system UI, and onDestroy
     * must remove it from the decor view.
     */
    public View mDecorView;
    public SystemRunnable mSystemUiRunnable;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(MainApp.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainUtil.setupActivity(this);
        mContext = getApplicationContext();
        // Resources are loaded here only when secret sync and secret mode are both on and MainApp
        // has not loaded them yet.
        if (MainConst.USE_SYNC && PrefSync.syncSecret && PrefSync.secretMode && !MainApp.mResLoaded) {
            MainApp.loadResources(mContext, getResources());
        }
        // Must run before the type check below and before resetPinState, because both depend on
        // mPinType and mPassMode.
        readIntent(getIntent());
        if (mPinType == 3) {
            final Window window = getWindow();
            if (window != null) {
                MainUtil.setSystemUi(window, false, false, true, false);
                // Below Android R the system bars can come back, so a listener watches visibility
                // and reapplies the system UI after they do.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    mDecorView = window.getDecorView();
                    if (mDecorView != null) {
                        mSystemUiRunnable = new SystemRunnable();
                        mDecorView.setOnSystemUiVisibilityChangeListener(
                                new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // While the fullscreen flag is still set nothing is needed;
                                // otherwise the runnable is posted 800 ms later and checks the
                                // flag again before acting.
                                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN)
                                        == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                                    return;
                                }
                                if (mDecorView != null && mSystemUiRunnable != null) {
                                    mDecorView.postDelayed(mSystemUiRunnable, 800);
                                }
                            }
                        });
                    }
                }
            }
        }

        setContentView(R.layout.lock_pin_layout);
        mLayoutMain = findViewById(R.id.main_layout);
        mImageView = findViewById(R.id.image_view);
        mMessageView = findViewById(R.id.text_view);
        mPinDigit1 = findViewById(R.id.noti_view_1);
        mPinDigit2 = findViewById(R.id.noti_view_2);
        mPinDigit3 = findViewById(R.id.noti_view_3);
        mPinDigit4 = findViewById(R.id.noti_view_4);
        mPinLock = findViewById(R.id.edit_view);
        mNormalView = findViewById(R.id.normal_view);
        mRetryView = findViewById(R.id.retry_view);
        mApplyView = findViewById(R.id.apply_view);

        mLayoutMain.setStatusColor(getWindow(), (MainApp.nightMode ? MainApp.nightColor : MainApp.lightBackColor));
        initMainScreenOn(mLayoutMain);

        // The smile icon appears only in pass mode 0 with secret use on; every other case shows
        // the lock icon, and the light theme below follows the same rule.
        if (MainApp.nightMode) {
            if (mPassMode == 0) {
                if (PrefSecret.useSecret) {
                    mImageView.setBackgroundResource(R.drawable.outline_add_smile_dark_24);
                } else {
                    mImageView.setBackgroundResource(R.drawable.outline_lock_dark_24);
                }
            } else {
                mImageView.setBackgroundResource(R.drawable.outline_lock_dark_24);
            }

            mMessageView.setTextColor(MainApp.DARK_TEXT);
            mPinDigit1.setTextColor(MainApp.DARK_TEXT);
            mPinDigit2.setTextColor(MainApp.DARK_TEXT);
            mPinDigit3.setTextColor(MainApp.DARK_TEXT);
            mPinDigit4.setTextColor(MainApp.DARK_TEXT);
            mPinDigit1.setBgNorColor(-15198184);
            mPinDigit2.setBgNorColor(-15198184);
            mPinDigit3.setBgNorColor(-15198184);
            mPinDigit4.setBgNorColor(-15198184);
            mNormalView.setTextColor(MainApp.DARK_TEXT);
            mNormalView.setBgColor(-15198184, MainApp.darkPressColor);
            mRetryView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            if (mPassMode == 0) {
                if (PrefSecret.useSecret) {
                    mImageView.setBackgroundResource(R.drawable.outline_add_smile_black_24);
                } else {
                    mImageView.setBackgroundResource(R.drawable.outline_lock_black_24);
                }
            } else {
                mImageView.setBackgroundResource(R.drawable.outline_lock_black_24);
            }

            mMessageView.setTextColor(Color.BLACK);
            mPinDigit1.setTextColor(Color.BLACK);
            mPinDigit2.setTextColor(Color.BLACK);
            mPinDigit3.setTextColor(Color.BLACK);
            mPinDigit4.setTextColor(Color.BLACK);
            mPinDigit1.setBgNorColor(MainApp.colorLightItem);
            mPinDigit2.setBgNorColor(MainApp.colorLightItem);
            mPinDigit3.setBgNorColor(MainApp.colorLightItem);
            mPinDigit4.setBgNorColor(MainApp.colorLightItem);
            mNormalView.setTextColor(Color.BLACK);
            mNormalView.setBgColor(MainApp.colorLightItem, -3092272);
            mRetryView.setBackgroundResource(R.drawable.selector_normal_gray);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_gray);
        }

        // Four digits matches the fixed lengths checked in onSubmit, showPinDigits and
        // showPinResult.
        mPinLock.setMaxDigit(4);
        mPinLock.setListener(new PinLock.PinLockListener() {
            @Override
            public void onSubmit(String pin) {
                // A null message view means onDestroy has already run, so the callback does
                // nothing; otherwise the current input first updates the four cells.
                if (mMessageView == null) {
                    return;
                }
                showPinDigits(pin);
                // Type 1 only updates messages and buttons here; saving happens in the apply
                // listener set in resetPinState.
                if (mPinType == 1) {
                    final int len = TextUtils.isEmpty(pin) ? 0 : pin.length();
                    // With empty input, retry stays enabled in the confirm step so the user can
                    // restart, but is disabled in the first step where there is nothing to retry.
                    if (len == 0) {
                        if (mReinputMode) {
                            mMessageView.setText(R.string.reinput);
                            mRetryView.setEnabled(true);
                            mRetryView.setTextColor(MainApp.nightMode
                                    ? MainApp.enableColorDark : MainApp.accentColor);
                        } else {
                            mMessageView.setText(R.string.input);
                            mRetryView.setEnabled(false);
                            mRetryView.setTextColor(MainApp.nightMode
                                    ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
                        }
                    } else {
                        mMessageView.setText(null);
                        mRetryView.setEnabled(true);
                        mRetryView.setTextColor(MainApp.nightMode
                                ? MainApp.enableColorDark : MainApp.accentColor);
                    }

                    // In the confirm step, a fourth digit that breaks the match is rejected at
                    // once without enabling apply: for example, first PIN 1234 and second 1235
                    // clears the input and shows the wrong-input message.
                    if (len == 4) {
                        if (mReinputMode && !pin.equals(mFirstPin)) {
                            showPinResult(PinActivity.this, pin);
                            return;
                        }
                        mApplyView.setEnabled(true);
                        mApplyView.setTextColor(MainApp.nightMode
                                ? MainApp.enableColorDark : MainApp.accentColor);
                    } else {
                        mApplyView.setEnabled(false);
                        mApplyView.setTextColor(MainApp.nightMode
                                ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
                    }
                } else {
                    mMessageView.setText(null);
                    final int len = TextUtils.isEmpty(pin) ? 0 : pin.length();
                    // The checking types do nothing until all four digits are present.
                    if (len != 4) {
                        return;
                    }
                    String chkPin;
                    if (mPassMode == 1) {
                        chkPin = PrefSecret.passCode;
                    } else if (mPassMode == 2) {
                        chkPin = PrefSecret.subPassCode;
                    } else {
                        chkPin = PrefSecret.secretCode;
                    }
                    // On a match, type 4 goes to the lock search; otherwise a non-empty mPath,
                    // which is only kept for type 0, opens the main screen with that path, and
                    // with no path the caller gets RESULT_OK.
                    if (pin.equals(chkPin)) {
                        if (mPinType == 4) {
                            startLockSearch(PinActivity.this);
                            return;
                        }
                        if (!TextUtils.isEmpty(mPath)) {
                            Intent intent = MainUtil.getMainIntent(getApplicationContext());
                            intent.putExtra("EXTRA_PATH", mPath);
                            startActivity(intent);
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        showPinResult(PinActivity.this, pin);
                    }
                }
            }

            @Override
            public void onClear() {
            }
        });
        // Runs after the listener is attached so the buttons and message are set for the current
        // type.
        resetPinState();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can change type or mode on the existing screen, so entry state and buttons
        // are rebuilt from it.
        readIntent(intent);
        resetPinState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen flags from the PDF preferences are reapplied on every resume.
        MainUtil.setScreenFlags(getWindow(), PrefPdf.screenMode, PrefPdf.screenOption);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only type 3 below Android R reapplies the system UI when focus changes.
        if (mPinType != 3 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        MainUtil.setSystemUi(getWindow(), false, false, true, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The reset dialog is dismissed before finishing, and finishing on every pause means this
        // screen never stays behind another one.
        dismissResetDialog();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The pending runnable is removed before the decor view is dropped, so a delayed post
        // cannot run after destroy.
        if (mDecorView != null) {
            if (mSystemUiRunnable != null) {
                mDecorView.removeCallbacks(mSystemUiRunnable);
            }
            mDecorView = null;
        }
        mSystemUiRunnable = null;

        // Views are released and their fields set to null; the null checks on mMessageView,
        // mPinDigit1 and mPinLock in callbacks and delayed runnables rely on this.
        if (mPinDigit1 != null) {
            mPinDigit1.release();
            mPinDigit1 = null;
        }
        if (mPinDigit2 != null) {
            mPinDigit2.release();
            mPinDigit2 = null;
        }
        if (mPinDigit3 != null) {
            mPinDigit3.release();
            mPinDigit3 = null;
        }
        if (mPinDigit4 != null) {
            mPinDigit4.release();
            mPinDigit4 = null;
        }
        if (mPinLock != null) {
            if (mPinLock.digitButtons != null) {
                int length = mPinLock.digitButtons.length;
                for (int i = 0; i < length; i++) {
                    if (mPinLock.digitButtons[i] != null) {
                        mPinLock.digitButtons[i].release();
                        mPinLock.digitButtons[i] = null;
                    }
                }
                mPinLock.digitButtons = null;
            }
            if (mPinLock.backButton != null) {
                mPinLock.backButton.release();
                mPinLock.backButton = null;
            }
            if (mPinLock.okButton != null) {
                mPinLock.okButton.release();
                mPinLock.okButton = null;
            }
            mPinLock.listener = null;
            mPinLock.input = null;
            mPinLock = null;
        }
        if (mNormalView != null) {
            mNormalView.release();
            mNormalView = null;
        }
        if (mRetryView != null) {
            mRetryView.release();
            mRetryView = null;
        }
        mLayoutMain = null;
        mImageView = null;
        mMessageView = null;
        mApplyView = null;
        mFirstPin = null;
        mPath = null;
    }

    public void readIntent(Intent intent) {
        // A null intent keeps the previous mode, type, path and voice flag.
        if (intent == null) {
            return;
        }
        mPassMode = intent.getIntExtra("EXTRA_PASS", DEFAULT_STATE);
        mPinType = intent.getIntExtra("EXTRA_TYPE", DEFAULT_STATE);
        // The path is kept only for type 0, so every other type ignores EXTRA_PATH.
        if (mPinType == 0) {
            mPath = intent.getStringExtra("EXTRA_PATH");
        } else {
            mPath = null;
        }
        if (mPinType == 4) {
            mVoiceMode = intent.getBooleanExtra("EXTRA_VOICE", false);
        } else {
            mVoiceMode = false;
        }
    }

    /**
     * Returns early while a dialog exists, so repeated taps open only one; the dismissResetDialog
     * call that follows then only clears an already null field.
     */
    public static void showResetDialog(PinActivity activity) {
        if (activity.mResetDialog != null) {
            return;
        }
        activity.dismissResetDialog();
        View view = View.inflate(activity, R.layout.dialog_message, null);
        TextView messageView = view.findViewById(R.id.message_view);
        MyLineText applyView = view.findViewById(R.id.apply_view);

        // In pass mode 0 the message is the lock reset guide, with the secret guide added when
        // secret use is on; every other mode shows the password reset guide.
        if (activity.mPassMode == 0) {
            if (PrefSecret.useSecret) {
                messageView.setText(activity.getString(R.string.lock_reset_guide) + "\n"
                        + activity.getString(R.string.lock_secret_guide));
            } else {
                messageView.setText(R.string.lock_reset_guide);
            }
        } else {
            messageView.setText(R.string.password_reset_guide);
        }
        if (MainApp.nightMode) {
            messageView.setTextColor(MainApp.DARK_TEXT);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        }
        applyView.setText(R.string.reset);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(new ResetClickListener(activity));

        activity.mResetDialog = new MyDialogBottom(activity);
        activity.mResetDialog.setContentView(view);
        // The dismiss listener clears mResetDialog, which lets the early return above pass the
        // next time.
        activity.mResetDialog.setOnDismissListener(new DialogDismissListener(activity));
        activity.mResetDialog.show();
    }

    /**
     * Can be called with no dialog present: it dismisses only a dialog that is showing, and it
     * always clears the field.
     */
    public void dismissResetDialog() {
        if (mResetDialog != null && mResetDialog.isShowing()) {
            mResetDialog.dismiss();
        }
        mResetDialog = null;
    }

    /**
     * A null mPinDigit1 means the activity was destroyed. A length other than 4 clears everything
     * at once. Four digits show "*", "*", "*" and the last digit (1235 shows * * * 5), and 200 ms
     * later the cells are cleared and the wrong-input message appears.
     */
    public static void showPinResult(final PinActivity activity, String pin) {
        if (activity.mPinDigit1 == null) {
            return;
        }
        if (pin == null || pin.length() != 4) {
            activity.mPinLock.input = "";
            activity.mPinDigit1.setText(null);
            activity.mPinDigit2.setText(null);
            activity.mPinDigit3.setText(null);
            activity.mPinDigit4.setText(null);
            activity.mMessageView.setText(R.string.wrong_input);
            return;
        }
        /* 딜레이를 두어 실제 입력된것 처럼 보이게 한다. */
        activity.mPinDigit1.setText("*");
        activity.mPinDigit2.setText("*");
        activity.mPinDigit3.setText("*");
        activity.mPinDigit4.setText(pin.substring(3));
        activity.mPinDigit4.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be destroyed within the 200 ms; mPinLock is null by then, and
                // so are the digit views, so they are not touched.
                if (activity.mPinLock == null) {
                    return;
                }
                activity.mPinLock.input = "";
                activity.mPinDigit1.setText(null);
                activity.mPinDigit2.setText(null);
                activity.mPinDigit3.setText(null);
                activity.mPinDigit4.setText(null);
                activity.mMessageView.setText(R.string.wrong_input);
            }
        }, 200);
    }

    /**
     * Clears entry state and sets up the three buttons for mPinType; after onDestroy it does
     * nothing.
     */
    public void resetPinState() {
        if (mPinLock == null) {
            return;
        }
        mReinputMode = false;
        mFirstPin = null;
        mPinLock.input = "";
        showPinDigits(null);

        // Type 1 shows retry and apply instead of the single button, and both start disabled until
        // onSubmit enables them.
        if (mPinType == 1) {
            mNormalView.setVisibility(View.GONE);
            mRetryView.setVisibility(View.VISIBLE);
            mApplyView.setVisibility(View.VISIBLE);
            mMessageView.setText(R.string.input);
            mRetryView.setEnabled(false);
            mRetryView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            mApplyView.setText(R.string.continue_input);
            mApplyView.setEnabled(false);
            mApplyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            // Retry goes back to the first step from either step, with the same reset this method
            // performs for type 1.
            mRetryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPinLock == null) {
                        return;
                    }
                    mReinputMode = false;
                    mFirstPin = null;
                    mPinLock.input = "";
                    showPinDigits(null);
                    mMessageView.setText(R.string.input);
                    mRetryView.setEnabled(false);
                    mRetryView.setTextColor(MainApp.nightMode
                            ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
                    mApplyView.setText(R.string.continue_input);
                    mApplyView.setEnabled(false);
                    mApplyView.setTextColor(MainApp.nightMode
                            ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
                }
            });
            mApplyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPinLock == null) {
                        return;
                    }
                    // Apply is enabled by onSubmit only at four digits. The first press stores the
                    // input as mFirstPin and starts the confirm step. In the confirm step a
                    // mismatch is cleared and the user stays in that step, while a match is saved.
                    String input = mPinLock.getInput();
                    mRetryView.setEnabled(true);
                    mRetryView.setTextColor(MainApp.nightMode
                            ? MainApp.enableColorDark : MainApp.accentColor);
                    if (!mReinputMode) {
                        mReinputMode = true;
                        mFirstPin = input;
                        mPinLock.input = "";
                        showPinDigits(null);
                        mMessageView.setText(R.string.reinput);
                        mApplyView.setText(R.string.apply);
                        mApplyView.setEnabled(false);
                        mApplyView.setTextColor(MainApp.nightMode
                                ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
                    } else if (!input.equals(mFirstPin)) {
                        mPinLock.input = "";
                        showPinDigits(null);
                        mMessageView.setText(R.string.wrong_input);
                        mApplyView.setEnabled(false);
                        mApplyView.setTextColor(MainApp.nightMode
                                ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
                    } else {
                        // The type field is set to 2 together with the code for the chosen pass
                        // mode, saved through PrefSecret, and the caller receives RESULT_OK.
                        if (mPassMode == 1) {
                            PrefSecret.passType = 2;
                            PrefSecret.passCode = mFirstPin;
                            PrefSecret.savePass(mContext);
                        } else if (mPassMode == 2) {
                            PrefSecret.subPassType = 2;
                            PrefSecret.subPassCode = mFirstPin;
                            PrefSecret.saveSubPass(mContext);
                        } else {
                            PrefSecret.secretType = 2;
                            PrefSecret.secretCode = mFirstPin;
                            PrefSecret.saveSecret(mContext);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        } else if (mPinType == 2) {
            mNormalView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mApplyView.setVisibility(View.GONE);
            mMessageView.setText(null);
            mNormalView.setText(R.string.secret_reset);
            mNormalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showResetDialog(PinActivity.this);
                }
            });
        } else if (mPinType == 3) {
            mNormalView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mApplyView.setVisibility(View.GONE);
            mMessageView.setText(null);
            mNormalView.setText(R.string.cancel);
            mNormalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mNormalView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mApplyView.setVisibility(View.GONE);
            mMessageView.setText(null);
            // For type 0, type 4 and any other type, the button depends on secret use: when it is
            // off, the button opens the reset dialog; when it is on, secret mode is turned off and
            // saved, then type 4 opens the lock search and the others clear the task and reopen
            // the main screen with any path.
            if (PrefSecret.useSecret) {
                mNormalView.setText(R.string.normal_start);
            } else {
                mNormalView.setText(R.string.secret_reset);
            }
            mNormalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PrefSecret.useSecret) {
                        showResetDialog(PinActivity.this);
                        return;
                    }
                    PrefSync.secretMode = false;
                    PrefSync.save(mContext, PrefSync.syncSecret);
                    MainUtil.applySyncMode(mContext);
                    if (mPinType == 4) {
                        startLockSearch(PinActivity.this);
                        return;
                    }
                    finishAffinity();
                    Intent intent = MainUtil.getMainIntent(getApplicationContext());
                    if (!TextUtils.isEmpty(mPath)) {
                        intent.putExtra("EXTRA_PATH", mPath);
                    }
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows the typed digit in a cell and replaces it with "*" 200 ms later. A cell that already
     * shows "*" is left alone, so after a backspace from three digits to two, cell 2 stays masked.
     */
    public void showDigitTemporarily(final TextView textView, final String pinDigit) {
        if (textView == null) {
            return;
        }
        CharSequence dummy = textView.getText();
        if (dummy == null) {
            return;
        }
        String currentText = dummy.toString();
        if ("*".equals(currentText)) {
            return;
        }

        textView.setText(pinDigit);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (textView == null) {
                    return;
                }
                CharSequence dummy = textView.getText();
                if (dummy == null) {
                    return;
                }
                String viewText = dummy.toString();
                // Empty text means the input was cleared during the delay by retry, reset or a
                // wrong entry, so the cell stays blank rather than becoming "*".
                if (TextUtils.isEmpty(viewText)) {
                    return;
                }
                textView.setText("*");
            }
        }, 200);
    }

    /**
     * Earlier positions show "*", the newest position shows its digit briefly, and later positions
     * are blank: "12" gives "*", "2" (later "*"), blank, blank. Null or empty input clears all
     * four cells, and a length above 4 changes nothing.
     */
    public void showPinDigits(String pin) {
        if (mPinDigit1 == null) {
            return;
        }

        if (TextUtils.isEmpty(pin)) {
            mPinDigit1.setText(null);
            mPinDigit2.setText(null);
            mPinDigit3.setText(null);
            mPinDigit4.setText(null);
            return;
        }

        int length = pin.length();
        if (length == 1) {
            showDigitTemporarily(mPinDigit1, pin);
            mPinDigit2.setText(null);
            mPinDigit3.setText(null);
            mPinDigit4.setText(null);
        } else if (length == 2) {
            mPinDigit1.setText("*");
            showDigitTemporarily(mPinDigit2, pin.substring(1));
            mPinDigit3.setText(null);
            mPinDigit4.setText(null);
        } else if (length == 3) {
            mPinDigit1.setText("*");
            mPinDigit2.setText("*");
            showDigitTemporarily(mPinDigit3, pin.substring(2));
            mPinDigit4.setText(null);
        } else if (length == 4) {
            mPinDigit1.setText("*");
            mPinDigit2.setText("*");
            mPinDigit3.setText("*");
            showDigitTemporarily(mPinDigit4, pin.substring(3));
        }
    }

    @Override
    public void onBackPressed() {
        // Type 0 moves the whole task to the background instead of finishing back to the previous
        // screen; other types handle back normally.
        if (mPinType == 0) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the stored secret in pass mode 0 or the password in other modes. Then type 4 opens
     * the lock search, type 0 clears the task and reopens the main screen with any path, and other
     * types return RESULT_OK with EXTRA_LOAD set to true.
     */
    private static class ResetClickListener implements View.OnClickListener {
        private final PinActivity activity;

        ResetClickListener(final PinActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.dismissResetDialog();
            if (activity.mPassMode == 0) {
                SettingSecure.resetSecret(activity.mContext, false);
            } else {
                SettingPassword.resetPassword(activity.mContext);
            }
            if (activity.mPinType == 4) {
                startLockSearch(activity);
                return;
            }
            if (activity.mPinType == 0) {
                activity.finishAffinity();
                Intent intent = MainUtil.getMainIntent(activity.getApplicationContext());
                if (!TextUtils.isEmpty(activity.mPath)) {
                    intent.putExtra("EXTRA_PATH", activity.mPath);
                }
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_LOAD", true);
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    /**
     * Clears the field after any dismissal, so a dismissed dialog is not kept and showResetDialog
     * can open a new one.
     */
    private static class DialogDismissListener implements DialogInterface.OnDismissListener {
        private final PinActivity activity;

        DialogDismissListener(final PinActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.dismissResetDialog();
        }
    }

    /**
     * Finishes the activities in this task first, then opens WidgetSearchActivity with EXTRA_LOCK
     * true and the voice flag, which is only set for type 4.
     */
    public static void startLockSearch(PinActivity activity) {
        activity.finishAffinity();
        final Intent intent = new Intent(activity.getApplicationContext(), WidgetSearchActivity.class);
        intent.putExtra("EXTRA_LOCK", true);
        intent.putExtra("EXTRA_VOICE", activity.mVoiceMode);
        activity.startActivity(intent);
    }

    /**
     * Checks the fullscreen flag again when it runs, so it does nothing if the UI went back to
     * fullscreen during the 800 ms delay.
     */
    public class SystemRunnable implements Runnable {
        @Override
        public void run() {
            if (mDecorView == null) {
                return;
            }
            int flag = mDecorView.getSystemUiVisibility();
            if ((flag & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                return;
            }
            MainUtil.setSystemUi(getWindow(), false, false, true, false);
        }
    }
}
