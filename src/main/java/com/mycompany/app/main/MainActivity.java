/*
 * Keeps one chosen view's keep-screen-on flag set while the user is active and clears it after a
 * countdown, and offers 38 numbered activity-result launchers that report back through
 * onLauncherResult. Touch releases, key presses, resume and view changes all lead into
 * updateKeepScreenOn, which reads the mode in PrefPdf.screenOff and the system screen-off timeout
 * cached by readScreenOffTimeout, then posts message 0 to a main-looper EventHandler that later
 * calls updateKeepScreenOn(false). mainScreenView gates all of this: while it is null the keep-on
 * logic does nothing. A launcher is registered by calling launchForRequest with a null intent and
 * used by calling it again with the same index and a real intent.
 */
package com.mycompany.app.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.mycompany.app.pref.PrefPdf;

import java.lang.ref.WeakReference;

/**
 * Every lifecycle and input override calls its super method and only adds keep-on bookkeeping.
 * onDestroy removes any pending message 0, so the delayed clear cannot run after destruction.
 */
public class MainActivity extends FragmentActivity {
    /**
     * One launcher slot per index from 0 to 37, filled by launchForRequest(null, index). A slot
     * stays null until it is registered, and launching through a null slot is silently skipped.
     */
    public ActivityResultLauncher<Intent> launcherRequest0;
    public ActivityResultLauncher<Intent> launcherRequest1;
    public ActivityResultLauncher<Intent> launcherRequest2;
    public ActivityResultLauncher<Intent> launcherRequest3;
    public ActivityResultLauncher<Intent> launcherRequest4;
    public ActivityResultLauncher<Intent> launcherRequest5;
    public ActivityResultLauncher<Intent> launcherRequest6;
    public ActivityResultLauncher<Intent> launcherRequest7;
    public ActivityResultLauncher<Intent> launcherRequest8;
    public ActivityResultLauncher<Intent> launcherRequest9;
    public ActivityResultLauncher<Intent> launcherRequest10;
    public ActivityResultLauncher<Intent> launcherRequest11;
    public ActivityResultLauncher<Intent> launcherRequest12;
    public ActivityResultLauncher<Intent> launcherRequest13;
    public ActivityResultLauncher<Intent> launcherRequest14;
    public ActivityResultLauncher<Intent> launcherRequest15;
    public ActivityResultLauncher<Intent> launcherRequest16;
    public ActivityResultLauncher<Intent> launcherRequest17;
    public ActivityResultLauncher<Intent> launcherRequest18;
    public ActivityResultLauncher<Intent> launcherRequest19;
    public ActivityResultLauncher<Intent> launcherRequest20;
    public ActivityResultLauncher<Intent> launcherRequest21;
    public ActivityResultLauncher<Intent> launcherRequest22;
    public ActivityResultLauncher<Intent> launcherRequest23;
    public ActivityResultLauncher<Intent> launcherRequest24;
    public ActivityResultLauncher<Intent> launcherRequest25;
    public ActivityResultLauncher<Intent> launcherRequest26;
    public ActivityResultLauncher<Intent> launcherRequest27;
    public ActivityResultLauncher<Intent> launcherRequest28;
    public ActivityResultLauncher<Intent> launcherRequest29;
    public ActivityResultLauncher<Intent> launcherRequest30;
    public ActivityResultLauncher<Intent> launcherRequest31;
    public ActivityResultLauncher<Intent> launcherRequest32;
    public ActivityResultLauncher<Intent> launcherRequest33;
    public ActivityResultLauncher<Intent> launcherRequest34;
    public ActivityResultLauncher<Intent> launcherRequest35;
    public ActivityResultLauncher<Intent> launcherRequest36;
    public ActivityResultLauncher<Intent> launcherRequest37;

    /**
     * Holding the activity only through a WeakReference means a queued delayed message does not
     * keep a finished activity reachable.
     */
    public static class EventHandler extends Handler {
        public final WeakReference<MainActivity> mWeakActivity;

        public EventHandler(MainActivity activity) {
            // The main looper makes the delayed clear run on the UI thread, where the view's flag
            // is changed, whatever thread builds the handler.
            super(Looper.getMainLooper());
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped with no effect.
            MainActivity activity = mWeakActivity.get();
            if (activity == null) {
                return;
            }

            // Only message 0, the end of the keep-on countdown, is acted on; any other what value
            // is ignored.
            switch (msg.what) {
                case 0:
                    // Passing false clears the flag unless PrefPdf.screenOff is 2, in which case
                    // updateKeepScreenOn leaves it set.
                    activity.updateKeepScreenOn(false);
                    break;
            }
        }
    }

    /**
     * The view whose keep-screen-on flag is managed. While it is null, dispatchTouchEvent,
     * readScreenOffTimeout and updateKeepScreenOn all skip their keep-on work.
     */
    public View mainScreenView;
    /**
     * One-level stack for swapMainScreenView: holds the view to return to when a swap is undone.
     */
    public View previousScreenView;
    /**
     * Holds the main view while suspendKeepScreenOn has handed control to another view, and is
     * restored from there on the inactive call.
     */
    public View savedScreenView;
    /**
     * Created lazily by updateKeepScreenOn, reused across calls only in mode 1, and set to null in
     * onDestroy.
     */
    public EventHandler handler;
    /**
     * System screen-off timeout in milliseconds, cached so each countdown can subtract it. It is 0
     * until first read, and 0 when the setting is absent.
     */
    public int originalScreenOffTimeout;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the end of a gesture restarts the countdown, so a long drag's stream of move events
        // does not repost the message on every event.
        if (mainScreenView != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                updateKeepScreenOn(true);
            }
        }
        // The event is always passed on unchanged; this override only observes it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key down, including auto-repeats, restarts the countdown. No null check is needed
        // here because updateKeepScreenOn returns early when no view is set.
        updateKeepScreenOn(true);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // With a managed view, this cancels the pending message and clears the flag so the screen
        // is not held on in the background, except in mode 2, which leaves it set.
        updateKeepScreenOn(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The timeout is read again on each resume because the system setting can change while the
        // activity is away; reading it also restarts the countdown with the new value.
        readScreenOffTimeout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing message 0 before dropping the reference keeps an already queued clear from
        // firing after destruction; the view fields are nulled so the activity holds no views.
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
        mainScreenView = null;
        previousScreenView = null;
        savedScreenView = null;
    }

    /**
     * Caches the system timeout and then starts a fresh countdown, which is why updateKeepScreenOn
     * expects this to have run first.
     */
    public final void readScreenOffTimeout() {
        // With no managed view there is nothing to time, so the setting is not read and
        // originalScreenOffTimeout keeps its last value.
        if (mainScreenView == null) {
            return;
        }
        originalScreenOffTimeout = Settings.System.getInt(
                getApplicationContext().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 0);
        updateKeepScreenOn(true);
    }

    /**
     * isNext true moves to a new view and remembers the current one; false returns to the
     * remembered one and forgets it. Calls must pair up: a false call with nothing remembered sets
     * mainScreenView to null, which switches the keep-on logic off.
     */
    public final void swapMainScreenView(View view, boolean isNext) {
        if (isNext) {
            // 두번 연속으로는 지원하지 않는다.
            previousScreenView = mainScreenView;
            mainScreenView = view;
        } else {
            mainScreenView = previousScreenView;
            previousScreenView = null;
        }
        // Re-reading the timeout restarts the countdown on the now-current view; if that view is
        // null, the call returns at once.
        readScreenOffTimeout();
    }

    /*
    launchForRequest 로 등록한 launcher 의 결과를 받는다. 하위 클래스에서 재정의한다.
     */
    public void onLauncherResult(int index, int resultCode, Intent data) {
        // empty
    }

    /**
     * A null intent registers the launcher for index; a non-null intent launches through it.
     * Registration must come early, since AndroidX rejects registerForActivityResult once the
     * activity has reached STARTED. Registering an index again replaces the stored launcher.
     * Example: launchForRequest(null, 3) during creation, then launchForRequest(intent, 3) later;
     * the result arrives as onLauncherResult(3, code, data).
     */
    public final void launchForRequest(Intent intent, int index) {
        // Each case from 0 to 37 follows the same pattern and differs only in the field it uses
        // and the index it reports; indexes outside that range fall to default.
        switch (index) {
            case 0:
                if (intent != null) {
                    // Launching before the slot is registered does nothing: there is no error and
                    // no callback.
                    if (launcherRequest0 != null) {
                        launcherRequest0.launch(intent);
                    }
                } else {
                    // StartActivityForResult passes the started activity's result code and intent
                    // to the callback; the index is fixed inside the lambda so an override of
                    // onLauncherResult can tell the requests apart.
                    launcherRequest0 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        // A null result is ignored rather than forwarded to onLauncherResult.
                        if (result == null) {
                            return;
                        }
                        // getData can still be null, for example when the started activity set no
                        // result intent, so overrides must allow for a null data argument.
                        onLauncherResult(0, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 1:
                if (intent != null) {
                    if (launcherRequest1 != null) {
                        launcherRequest1.launch(intent);
                    }
                } else {
                    launcherRequest1 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(1, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 2:
                if (intent != null) {
                    if (launcherRequest2 != null) {
                        launcherRequest2.launch(intent);
                    }
                } else {
                    launcherRequest2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(2, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 3:
                if (intent != null) {
                    if (launcherRequest3 != null) {
                        launcherRequest3.launch(intent);
                    }
                } else {
                    launcherRequest3 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(3, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 4:
                if (intent != null) {
                    if (launcherRequest4 != null) {
                        launcherRequest4.launch(intent);
                    }
                } else {
                    launcherRequest4 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(4, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 5:
                if (intent != null) {
                    if (launcherRequest5 != null) {
                        launcherRequest5.launch(intent);
                    }
                } else {
                    launcherRequest5 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(5, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 6:
                if (intent != null) {
                    if (launcherRequest6 != null) {
                        launcherRequest6.launch(intent);
                    }
                } else {
                    launcherRequest6 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(6, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 7:
                if (intent != null) {
                    if (launcherRequest7 != null) {
                        launcherRequest7.launch(intent);
                    }
                } else {
                    launcherRequest7 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(7, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 8:
                if (intent != null) {
                    if (launcherRequest8 != null) {
                        launcherRequest8.launch(intent);
                    }
                } else {
                    launcherRequest8 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(8, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 9:
                if (intent != null) {
                    if (launcherRequest9 != null) {
                        launcherRequest9.launch(intent);
                    }
                } else {
                    launcherRequest9 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(9, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 10:
                if (intent != null) {
                    if (launcherRequest10 != null) {
                        launcherRequest10.launch(intent);
                    }
                } else {
                    launcherRequest10 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(10, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 11:
                if (intent != null) {
                    if (launcherRequest11 != null) {
                        launcherRequest11.launch(intent);
                    }
                } else {
                    launcherRequest11 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(11, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 12:
                if (intent != null) {
                    if (launcherRequest12 != null) {
                        launcherRequest12.launch(intent);
                    }
                } else {
                    launcherRequest12 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(12, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 13:
                if (intent != null) {
                    if (launcherRequest13 != null) {
                        launcherRequest13.launch(intent);
                    }
                } else {
                    launcherRequest13 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(13, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 14:
                if (intent != null) {
                    if (launcherRequest14 != null) {
                        launcherRequest14.launch(intent);
                    }
                } else {
                    launcherRequest14 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(14, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 15:
                if (intent != null) {
                    if (launcherRequest15 != null) {
                        launcherRequest15.launch(intent);
                    }
                } else {
                    launcherRequest15 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(15, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 16:
                if (intent != null) {
                    if (launcherRequest16 != null) {
                        launcherRequest16.launch(intent);
                    }
                } else {
                    launcherRequest16 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(16, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 17:
                if (intent != null) {
                    if (launcherRequest17 != null) {
                        launcherRequest17.launch(intent);
                    }
                } else {
                    launcherRequest17 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(17, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 18:
                if (intent != null) {
                    if (launcherRequest18 != null) {
                        launcherRequest18.launch(intent);
                    }
                } else {
                    launcherRequest18 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(18, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 19:
                if (intent != null) {
                    if (launcherRequest19 != null) {
                        launcherRequest19.launch(intent);
                    }
                } else {
                    launcherRequest19 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(19, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 20:
                if (intent != null) {
                    if (launcherRequest20 != null) {
                        launcherRequest20.launch(intent);
                    }
                } else {
                    launcherRequest20 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(20, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 21:
                if (intent != null) {
                    if (launcherRequest21 != null) {
                        launcherRequest21.launch(intent);
                    }
                } else {
                    launcherRequest21 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(21, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 22:
                if (intent != null) {
                    if (launcherRequest22 != null) {
                        launcherRequest22.launch(intent);
                    }
                } else {
                    launcherRequest22 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(22, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 23:
                if (intent != null) {
                    if (launcherRequest23 != null) {
                        launcherRequest23.launch(intent);
                    }
                } else {
                    launcherRequest23 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(23, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 24:
                if (intent != null) {
                    if (launcherRequest24 != null) {
                        launcherRequest24.launch(intent);
                    }
                } else {
                    launcherRequest24 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(24, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 25:
                if (intent != null) {
                    if (launcherRequest25 != null) {
                        launcherRequest25.launch(intent);
                    }
                } else {
                    launcherRequest25 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(25, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 26:
                if (intent != null) {
                    if (launcherRequest26 != null) {
                        launcherRequest26.launch(intent);
                    }
                } else {
                    launcherRequest26 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(26, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 27:
                if (intent != null) {
                    if (launcherRequest27 != null) {
                        launcherRequest27.launch(intent);
                    }
                } else {
                    launcherRequest27 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(27, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 28:
                if (intent != null) {
                    if (launcherRequest28 != null) {
                        launcherRequest28.launch(intent);
                    }
                } else {
                    launcherRequest28 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(28, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 29:
                if (intent != null) {
                    if (launcherRequest29 != null) {
                        launcherRequest29.launch(intent);
                    }
                } else {
                    launcherRequest29 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(29, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 30:
                if (intent != null) {
                    if (launcherRequest30 != null) {
                        launcherRequest30.launch(intent);
                    }
                } else {
                    launcherRequest30 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(30, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 31:
                if (intent != null) {
                    if (launcherRequest31 != null) {
                        launcherRequest31.launch(intent);
                    }
                } else {
                    launcherRequest31 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(31, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 32:
                if (intent != null) {
                    if (launcherRequest32 != null) {
                        launcherRequest32.launch(intent);
                    }
                } else {
                    launcherRequest32 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(32, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 33:
                if (intent != null) {
                    if (launcherRequest33 != null) {
                        launcherRequest33.launch(intent);
                    }
                } else {
                    launcherRequest33 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(33, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 34:
                if (intent != null) {
                    if (launcherRequest34 != null) {
                        launcherRequest34.launch(intent);
                    }
                } else {
                    launcherRequest34 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(34, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 35:
                if (intent != null) {
                    if (launcherRequest35 != null) {
                        launcherRequest35.launch(intent);
                    }
                } else {
                    launcherRequest35 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(35, result.getResultCode(), result.getData());
                    });
                }
                break;
            case 36:
                if (intent != null) {
                    if (launcherRequest36 != null) {
                        launcherRequest36.launch(intent);
                    }
                } else {
                    launcherRequest36 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(36, result.getResultCode(), result.getData());
                    });
                }
                break;
            // This is the last numbered slot; index 38 and above, and any negative index, go to
            // default.
            case 37:
                if (intent != null) {
                    if (launcherRequest37 != null) {
                        launcherRequest37.launch(intent);
                    }
                } else {
                    launcherRequest37 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result == null) {
                            return;
                        }
                        onLauncherResult(37, result.getResultCode(), result.getData());
                    });
                }
                break;
            default:
                // Outside 0 to 37, a non-null intent is started with no result tracking, and a
                // null intent is ignored because there is no slot to register.
                if (intent != null) {
                    startActivity(intent);
                }
                break;
        }
    }

    /*
    readScreenOffTimeout() 실행 이후에 실행되야한다.
     */
    public final void updateKeepScreenOn(boolean update) {
        // update true asks for the timed keep-on to start again and false asks for it to end;
        // PrefPdf.screenOff decides which request is honoured. Mode 0 always clears, and any value
        // other than 0 and 2 takes the timed branch below.
        if (mainScreenView == null) {
            return;
        }
        // Any earlier countdown is cancelled first, so only one message 0 is queued and each call
        // restarts the full delay instead of adding another. A handler that is dropped below has
        // already had its message removed here.
        if (handler != null) {
            handler.removeMessages(0);
            // The handler is kept for reuse only while PrefPdf.screenOff is 1. For any other value it is
            // released here, and it is created again further down if the timed branch is still
            // reached.
            if (PrefPdf.screenOff != 1) {
                handler = null;
            }
        }
        // When PrefPdf.screenOff is 2, the flag is set and left on with no countdown, whatever update
        // says. Message 0 therefore never clears it either.
        int keepMode = PrefPdf.screenOff;
        if (keepMode == 2) {
            if (!mainScreenView.getKeepScreenOn()) {
                mainScreenView.setKeepScreenOn(true);
            }
            return;
        }
        // update is false on pause and when the countdown expires. In those cases, or when
        // PrefPdf.screenOff is 0, the flag is cleared.
        if (!update || keepMode == 0) {
            if (mainScreenView.getKeepScreenOn()) {
                mainScreenView.setKeepScreenOn(false);
            }
            return;
        }
        // One hour in milliseconds, from which the cached system timeout is subtracted to get the
        // delay before message 0 clears the flag.
        int screenTime = 60 * 60 * 1000;
        // Example: with a 30,000 ms system timeout, nextTime is 3,570,000 ms, so the flag is
        // cleared 59.5 minutes after the last interaction. With the timeout at 0, the delay is the
        // full 3,600,000 ms.
        int nextTime = screenTime - originalScreenOffTimeout;
        // A system timeout of an hour or more leaves no positive delay, so no countdown is posted
        // and the flag is cleared.
        if (nextTime <= 0) {
            if (mainScreenView.getKeepScreenOn()) {
                mainScreenView.setKeepScreenOn(false);
            }
            return;
        }
        // Recreated here when it was dropped above or never made; in mode 1 the earlier instance
        // is reused.
        if (handler == null) {
            handler = new EventHandler(this);
        }
        // When the delay elapses, message 0 calls updateKeepScreenOn(false). That clears the flag
        // unless PrefPdf.screenOff has become 2 by then.
        handler.sendEmptyMessageDelayed(0, nextTime);
        // The flag is written only when it differs, so repeated touches leave the view untouched.
        if (!mainScreenView.getKeepScreenOn()) {
            mainScreenView.setKeepScreenOn(true);
        }
    }

    /**
     * Hands keep-on control to another view or gives it back. While active, mainScreenView is
     * null, so touches, keys, pause and resume change no flag, and the given view stays on with no
     * countdown. Calls must alternate: a second active call would store the already-null main view
     * over the saved one.
     */
    public final void suspendKeepScreenOn(View view, boolean isActive) {
        // The pending countdown is cancelled in both directions; on the inactive call,
        // readScreenOffTimeout starts a new one.
        if (handler != null) {
            handler.removeMessages(0);
        }
        if (isActive) {
            savedScreenView = mainScreenView;
            // The main view's own flag is left as it was; only its countdown stops.
            mainScreenView = null;

            if (view != null) {
                // Set without a timer, so this view keeps the screen on until the matching
                // inactive call.
                view.setKeepScreenOn(true);
            }
        } else {
            if (view != null) {
                view.setKeepScreenOn(false);
            }
            // Restoring before readScreenOffTimeout matters: with mainScreenView still null that
            // call would return without reading or restarting anything.
            mainScreenView = savedScreenView;
            savedScreenView = null;

            readScreenOffTimeout();
        }
    }

    /**
     * Overridable entry point that forwards both arguments unchanged to the final
     * launchForRequest, so a subclass can intercept launches while the slot handling stays fixed.
     */
    public void launchRequest(Intent intent, int index) {
        launchForRequest(intent, index);
    }

    /**
     * Only stores the view. The countdown begins when readScreenOffTimeout runs, as it does in
     * onResume, or on the next touch release or key press. Until the timeout has been read,
     * originalScreenOffTimeout keeps its last value, 0 if it was never read, which gives the full
     * hour of delay.
     */
    public void initMainScreenOn(View keepOnView) {
        mainScreenView = keepOnView;
    }

}
