/*
 * Plays one audio URI, taken from the launching intent, in a small window pinned to the bottom of
 * the screen, with a play/pause button, a close button, a seek bar and time labels. startPlayback
 * replaces any old MediaPlayer, then PlayTask sets the data source and derives a title off the
 * main thread. Its onPostExecute starts asynchronous preparation, and the prepared listener begins
 * playback through applyPlayState. refreshProgress redraws the controls and queues message 0 on
 * EventHandler, which calls it again, so one refresh loop runs until an error or release. Starting
 * playback broadcasts a pause request inside the package: other instances pause, and this
 * instance's receiver skips its own broadcasts by counting them.
 */
package com.mycompany.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;

import java.lang.ref.WeakReference;

public class MainMusicActivity extends MainActivity {
    /**
     * Not read anywhere in this class.
     */
    public static final int ZERO = 0;

    public Context appContext;
    /**
     * Set while this instance has pause broadcasts of its own still to arrive. ignoreCount counts
     * them, and EventReceiver takes one off for each delivery.
     */
    public boolean ignoreBroadcast;
    private int ignoreCount;
    public EventReceiver receiver;
    public EventHandler handler3;

    public Uri mediaUri;
    public String title;
    public MediaPlayer mediaPlayer;
    /**
     * Holds the player being stopped by the background release thread, which clears it when the
     * thread begins.
     */
    public MediaPlayer releasingPlayer;
    public PlayTask playTask;
    /**
     * True only between the prepared callback and the next stopPlayer. applyPlayState and
     * getMediaDuration do nothing useful while it is false.
     */
    public boolean prepared;
    /**
     * Set by the player's error listener or a failed setDataSource. While it is set,
     * togglePlayback rebuilds the player instead of toggling.
     */
    public boolean error;
    public boolean paused;

    public MyButtonImage playButton;
    public MyButtonImage closeButton;
    public SeekBar seekBar;
    public TextView nameView;
    public TextView totalTimeView;
    public TextView currentTimeView;

    /**
     * True from the start of a drag until it ends. refreshProgress and the media keys do nothing
     * while it is set, so the thumb is not moved under the finger.
     */
    public boolean seeking;

    /**
     * Target of a seek in milliseconds, or -1 when no seek is pending. While it is not -1,
     * refreshProgress shows empty times and polls each second.
     */
    public int seekPosition;
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // refreshProgress also calls setProgress, so only drags by the user may rewrite the
            // labels here.
            if (!fromUser) {
                return;
            }
            updateProgressView(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
            // Buttons stay unclickable for the whole drag, so a tap cannot change play state in
            // the middle of a seek.
            seeking = true;
            if (closeButton != null) {
                closeButton.setClickable(false);
                playButton.setClickable(false);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            // The field, not the parameter, is checked here. It is null after onDestroy.
            if (seekBar == null) {
                return;
            }
            if (seeking) {
                seeking = false;
                updateProgressView(seekBar.getProgress());
                // The bar counts thousandths of the duration. For example, progress 250 with a
                // 200000 ms track gives 0.25 × 200000 = 50000 ms.
                float progressPercent = (float) seekBar.getProgress() / 1000;
                int mediaDuration = getMediaDuration();
                int seekPoit = Math.round(progressPercent * mediaDuration);
                // Before preparation, only the labels show the drag and no seek is issued.
                if (prepared) {
                    seekPosition = seekPoit;
                    mediaPlayer.seekTo(seekPoit);
                }
                if (closeButton != null) {
                    closeButton.setClickable(true);
                    playButton.setClickable(true);
                }
            }
            updatePlayIcon();
            // refreshProgress stopped its loop during the drag, so the loop is restarted one
            // second after release.
            if (handler3 != null) {
                handler3.removeMessages(0);
                handler3.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MainApp.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // The media URI comes from the intent data. Without one, a toast is shown and the activity
        // closes before any view is built.
        mediaUri = getIntent().getData();
        if (mediaUri == null) {
            MainUtil.showToast(appContext, R.string.invalid_path);
            finish();
            return;
        }
        if (MainConst.USE_SYNC && PrefSync.syncEnabled && PrefSync.syncResources && !MainApp.mResLoaded) {
            MainApp.loadResources(appContext, getResources());
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Anchors the activity's window to the bottom edge of the screen.
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
        setContentView(R.layout.music_dialog);
        playButton = findViewById(R.id.icon_play);
        closeButton = findViewById(R.id.icon_close);
        nameView = findViewById(R.id.name_view);
        seekBar = findViewById(R.id.seek_bar);
        totalTimeView = findViewById(R.id.total_time);
        currentTimeView = findViewById(R.id.current_time);
        if (MainApp.nightMode) {
            playButton.setImageResource(R.drawable.baseline_play_arrow_dark_24);
            closeButton.setImageResource(R.drawable.outline_close_dark_24);
            nameView.setTextColor(MainApp.DARK_TEXT);
            totalTimeView.setTextColor(MainApp.DARK_TEXT);
            currentTimeView.setTextColor(MainApp.DARK_TEXT);
            seekBar.setProgressDrawable(MainUtil.getDrawable(appContext, R.drawable.seek_progress_d));
            seekBar.setThumb(MainUtil.getDrawable(appContext, R.drawable.seek_thumb_d));
        } else {
            playButton.setImageResource(R.drawable.baseline_play_arrow_black_24);
            closeButton.setImageResource(R.drawable.outline_close_black_24);
            nameView.setTextColor(Color.BLACK);
            totalTimeView.setTextColor(Color.BLACK);
            currentTimeView.setTextColor(Color.BLACK);
            seekBar.setProgressDrawable(MainUtil.getDrawable(appContext, R.drawable.seek_progress_b));
            seekBar.setThumb(MainUtil.getDrawable(appContext, R.drawable.seek_thumb_b));
        }
        seekBar.setSplitTrack(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseResources();
                finish();
            }
        });
        // Progress is in thousandths of the track length. refreshProgress and updateProgressView
        // may change the max for very short or unknown durations.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // Block seek bar touches while one of the buttons is held down
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so the bar ignores it. The null check covers
                // the time after onDestroy has cleared the buttons.
                return closeButton != null && (closeButton.isPressed()
                        || playButton.isPressed());
            }
        });
        // Must exist before startPlayback, because refreshProgress returns at once without it and
        // no refresh loop would start.
        handler3 = new EventHandler(this);
        // Registered once here and unregistered in releaseResources, which also nulls the field.
        if (receiver == null) {
            receiver = new EventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_MUSIC_PAUSE");
            registerReceiver(receiver, filter);
        }
        startPlayback();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // releaseResources may already have run from onPause or the close button. Its null checks
        // leave only stopPlayer to reset flags.
        releaseResources();
        if (playButton != null) {
            playButton.release();
            playButton = null;
        }
        if (closeButton != null) {
            closeButton.release();
            closeButton = null;
        }
        appContext = null;
        mediaUri = null;
        title = null;
        nameView = null;
        seekBar = null;
        totalTimeView = null;
        currentTimeView = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Resources are released only when the activity is finishing, so a plain pause keeps the
        // player and receiver alive.
        if (isFinishing()) {
            releaseResources();
            MainUtil.activeObject = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each handled key is consumed even during a drag, when it is ignored so the seek in
        // progress is kept.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (seeking) {
                    return true;
                }
                // If the player is not yet prepared, applyPlayState returns at once. paused stays
                // false, so the prepared callback starts playback.
                paused = false;
                applyPlayState(true, false);
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (seeking) {
                    return true;
                }
                togglePlayback();
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (seeking) {
                    return true;
                }
                // STOP is treated as a pause. The player is neither stopped nor released.
                pause(false);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After an error, a tap retries by building a new player. Otherwise it pauses a playing track
     * and resumes anything else; before preparation that only clears paused.
     */
    public final void togglePlayback() {
        if (error) {
            startPlayback();
            return;
        }
        if (prepared && !paused && mediaPlayer.isPlaying()) {
            pause(false);
            return;
        }
        paused = false;
        applyPlayState(true, false);
    }

    public final void pause(boolean force) {
        paused = true;
        // force is passed as updateView, so a forced pause redraws through a post on the seek bar
        // rather than directly.
        applyPlayState(false, force);
    }

    /**
     * The error icon wins over play, and play wins over pause. The pause icon is also shown while
     * a track is still loading and not paused.
     */
    public final void updatePlayIcon() {
        if (playButton == null) {
            return;
        }
        if (error) {
            playButton.setImageResource(MainApp.nightMode
                    ? R.drawable.outline_error_outline_dark_24
                    : R.drawable.outline_error_outline_black_24);
            playButton.setVisibility(View.VISIBLE);
            return;
        }
        if (paused) {
            playButton.setImageResource(MainApp.nightMode
                    ? R.drawable.baseline_play_arrow_dark_24
                    : R.drawable.baseline_play_arrow_black_24);
            playButton.setVisibility(View.VISIBLE);
            return;
        }
        playButton.setImageResource(MainApp.nightMode
                ? R.drawable.outline_pause_dark_24
                : R.drawable.outline_pause_black_24);
        playButton.setVisibility(View.VISIBLE);
    }

    public final void startPlayback() {
        // Resets every playback flag and hands the previous player to a release thread before the
        // new one is created.
        stopPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyPlayState(true, false);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Clearing the pending seek lets refreshProgress read the real position again.
                // applyPlayState then resumes playback only if the user has not paused.
                seekPosition = -1;
                applyPlayState(true, false);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the track the player is paused and rewound to 0, so the next play
                // starts from the beginning. The labels read 00:00 until the seek completes.
                if (mediaPlayer == null || !prepared) {
                    return;
                }
                pause(false);
                if (prepared) {
                    seekPosition = 0;
                    mediaPlayer.seekTo(0);
                }
                refreshProgress();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true reports the error as handled, so MediaPlayer does not go on to
                // call the completion listener. The refresh loop ends on this error state.
                error = true;
                refreshProgress();
                MainUtil.showToast(appContext, R.string.play_error);
                return true;
            }
        });
        if (playTask != null && playTask.status != MyAsyncTask.Status.FINISHED) {
            playTask.cancel(false);
        }
        playTask = null;
        playTask = new PlayTask(this);
        playTask.execute();
    }

    /**
     * Holds the activity only weakly. Each step returns quietly once the activity has been
     * collected.
     */
    public static class PlayTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<MainMusicActivity> activityRef;
        public boolean dataError;
        public boolean titleLoaded;

        public PlayTask(MainMusicActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final Void doInBackground(Void... param) {
            if (activityRef == null) {
                return null;
            }
            MainMusicActivity activity = activityRef.get();
            // cancelled is checked only here, before the data source is set.
            if (activity == null || cancelled) {
                return null;
            }
            Uri uri = activity.mediaUri;
            if (uri == null) {
                return null;
            }
            MediaPlayer player = activity.mediaPlayer;
            if (player == null) {
                return null;
            }
            try {
                // setDataSource runs on the background thread. A failure only sets dataError,
                // which onPostExecute turns into the error state.
                player.setDataSource(activity.appContext, uri);
            } catch (Exception e) {
                e.printStackTrace();
                dataError = true;
            }
            // The title is derived only once. stopPlayer does not clear it, so retries after an
            // error keep the first title.
            if (TextUtils.isEmpty(activity.title)) {
                activity.title = MainUtil.getFileName(activity.appContext, uri.toString());
                titleLoaded = true;
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            if (activityRef == null) {
                return;
            }
            MainMusicActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.playTask = null;
        }

        /**
         * Runs on the main thread. It shows the title and starts preparation, and the prepared
         * listener carries on from there.
         */
        @Override
        public final void onPostExecute(Void result) {
            if (activityRef == null) {
                return;
            }
            MainMusicActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.playTask = null;
            if (titleLoaded && activity.nameView != null) {
                activity.nameView.setText(activity.title);
            }
            // The error state is taken both when the data source failed and when the player was
            // already released and nulled.
            if (!dataError && activity.mediaPlayer != null) {
                try {
                    activity.mediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // prepared is still false here, so this shows 00:00 and starts the one-second
                // polling until preparation ends.
                activity.refreshProgress();
                return;
            }
            activity.error = true;
            activity.refreshProgress();
            MainUtil.showToast(activity.appContext, R.string.play_error);
        }
    }

    public final void releaseResources() {
        // The refresh loop is stopped and the receiver unregistered before the player goes, so no
        // tick or broadcast reaches a released player.
        if (handler3 != null) {
            handler3.removeMessages(0);
            handler3 = null;
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        stopPlayer();
    }

    public final void stopPlayer() {
        if (playTask != null && playTask.status != MyAsyncTask.Status.FINISHED) {
            playTask.cancel(false);
        }
        playTask = null;
        // Flags go back to their starting values. mediaPlayer is nulled at once, so callbacks and
        // methods that check it return early.
        prepared = false;
        error = false;
        paused = false;
        seekPosition = -1;
        releasingPlayer = mediaPlayer;
        mediaPlayer = null;
        if (releasingPlayer == null) {
            return;
        }
        // The final local keeps the old player for the thread, because the fields may be
        // overwritten by the next startPlayback.
        final MediaPlayer oldPlayer = releasingPlayer;
        // Stop and release the old player off the main thread
        new Thread() {
            @Override
            public void run() {
                MediaPlayer player = oldPlayer;
                releasingPlayer = null;
                if (player == null) {
                    return;
                }
                try {
                    // stop throws IllegalStateException for a player that never reached a
                    // stoppable state. The catch lets release still run.
                    player.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                player.release();
            }
        }.start();
    }

    /**
     * Does nothing until the player is prepared. With play true but paused set, the player is left
     * as it is and only the views refresh.
     */
    public final void applyPlayState(boolean play, boolean updateView) {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        if (play) {
            if (!paused) {
                seekPosition = -1;
                // Ask other players to pause; our own receiver skips this broadcast
                ignoreBroadcast = true;
                // One count per broadcast sent, so that several quick starts are each matched by
                // one skipped delivery.
                ignoreCount++;
                Intent intent = new Intent("com.mycompany.app.soulbrowser.ACTION_MUSIC_PAUSE");
                // setPackage limits delivery of the pause request to receivers in this app.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // With updateView false the refresh runs at once on the calling thread.
        if (!updateView) {
            refreshProgress();
            return;
        }
        View targetView = seekBar;
        if (targetView == null) {
            return;
        }
        // When updateView is true, the refresh is posted to the seek bar's thread instead of run
        // here. pause(true) is reached from EventReceiver.
        targetView.post(new Runnable() {
            @Override
            public void run() {
                refreshProgress();
            }
        });
    }

    /**
     * Returns 0 before preparation and whenever the player reports a negative duration, such as an
     * unknown length.
     */
    public final int getMediaDuration() {
        if (!prepared) {
            return 0;
        }
        MediaPlayer player = mediaPlayer;
        int duration = player.getDuration();
        if (duration < 0) {
            return 0;
        }
        return duration;
    }

    public final String formatTime(int duration, int current) {
        return MainUtil.formatTime(duration, current);
    }

    /**
     * Used during a drag to show the time at the thumb. For example, progress 500 with a 90000 ms
     * track gives 0.5 × 90000 = 45000 ms.
     */
    public final void updateProgressView(int progress) {
        if (seekBar == null) {
            return;
        }
        int duration = getMediaDuration();
        if (duration <= 0) {
            updatePlayIcon();
            seekBar.setMax(0);
            totalTimeView.setText("00:00");
            currentTimeView.setText("00:00");
            return;
        }
        // Clips shorter than one second get a one-step bar and fixed labels.
        if (duration < 1000) {
            seekBar.setMax(1);
            totalTimeView.setText("00:01");
            currentTimeView.setText("00:00");
            return;
        }
        seekBar.setMax(1000);
        int current = Math.round((float) progress / 1000 * duration);
        totalTimeView.setText(formatTime(duration, duration));
        currentTimeView.setText(formatTime(duration, current));
    }

    /**
     * Redraws the controls and also queues the next tick. Removing the pending message first keeps
     * at most one tick waiting.
     */
    public final void refreshProgress() {
        if (handler3 == null || seekBar == null) {
            return;
        }
        handler3.removeMessages(0);
        // While dragging, the seek listener owns the labels. The loop stays stopped until
        // onStopTrackingTouch queues a new tick.
        if (seeking) {
            return;
        }
        // An error shows zeros and queues no further tick, so the refresh loop ends here.
        if (error) {
            updatePlayIcon();
            String emptyTime = formatTime(0, 0);
            seekBar.setMax(0);
            seekBar.setProgress(0);
            totalTimeView.setText(emptyTime);
            currentTimeView.setText(emptyTime);
            return;
        }
        // While loading or waiting for a seek to finish, zeros are shown and the state is polled
        // again in one second.
        if (!prepared || seekPosition != -1) {
            String emptyTime = formatTime(0, 0);
            seekBar.setMax(0);
            seekBar.setProgress(0);
            totalTimeView.setText(emptyTime);
            currentTimeView.setText(emptyTime);
            handler3.sendEmptyMessageDelayed(0, 1000);
            return;
        }
        updatePlayIcon();
        int duration = getMediaDuration();
        int current = 0;
        if (prepared) {
            current = seekPosition;
            if (current == -1) {
                if (mediaPlayer != null) {
                    current = mediaPlayer.getCurrentPosition();
                    if (current < 0) {
                        current = 0;
                    }
                } else {
                    current = 0;
                }
            }
        }
        // Next update at the start of the following second
        handler3.sendEmptyMessageDelayed(0, 1000 - (current % 1000));
        if (duration <= 0) {
            seekBar.setMax(0);
            seekBar.setProgress(0);
            totalTimeView.setText("00:00");
            currentTimeView.setText("00:00");
            return;
        }
        // Clips under one second use raw milliseconds as the bar scale. The position is capped at
        // the duration.
        if (duration < 1000) {
            seekBar.setMax(duration);
            if (current > duration) {
                seekBar.setProgress(duration);
            } else {
                seekBar.setProgress(current);
            }
            totalTimeView.setText("00:01");
            currentTimeView.setText("00:00");
            return;
        }
        seekBar.setMax(1000);
        // For example, position 30000 of 120000 ms gives 30000 × 1000 / 120000 = 250 thousandths.
        if (current > duration) {
            seekBar.setProgress(1000);
        } else {
            float progressPercent = current * 1000.0F / duration;
            seekBar.setProgress(Math.round(progressPercent));
        }
        totalTimeView.setText(formatTime(duration, duration));
        currentTimeView.setText(formatTime(duration, current));
    }

    /**
     * Runs on the main looper and holds the activity weakly. Message 0 calls refreshProgress,
     * which queues the next message 0 itself.
     */
    public static class EventHandler extends Handler {
        public final WeakReference<MainMusicActivity> activityRef;

        public EventHandler(MainMusicActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }
            MainMusicActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.refreshProgress();
                    break;
            }
        }
    }

    /**
     * An inner class, so it reads and writes the enclosing activity's ignore fields directly.
     */
    public class EventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (ignoreBroadcast) {
                if (ignoreCount > 0) {
                    ignoreCount--;
                }
                // For example, two starts of our own set the count to 2. The first delivery leaves
                // 1 and keeps ignoring, and the second leaves 0 and clears the flag.
                ignoreBroadcast = ignoreCount > 0;
                return;
            }
            // A pause request from another instance pauses this one, with the view refresh posted
            // to the seek bar.
            pause(true);
        }
    }
}
