/*
 * Plays the video uri from the launching intent in a MyPlayerView and keeps its MediaPlayer,
 * together with the prepared and failed flags, as the state every control reads. onCreate wires
 * the view callbacks, the zoom attacher and the control bar, then openVideo starts loading.
 * onVideoPrepared or onVideoFail later settles the flags and refreshes VideoControl, whose update
 * reschedules itself while the video plays. The option, seek, guide, download and popup dialogs
 * are each held in one field, closed through the matching close method before a new one is shown,
 * and closed again in onDestroy.
 */
package com.mycompany.app.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSub;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyPlayerView;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.zoom.ZoomVideoAttacher;

import java.io.File;

/**
 * The video player. The browser starts it with the video's uri as data (EXTRA_URL the page,
 * EXTRA_INDEX the position to start at) and it plays it with Android's MediaPlayer on a
 * MyPlayerView, with play and pause, a seek bar, the speed, volume, position and subtitle
 * options, rotation and ratio menus, and a download of what it plays.
 */
public class VideoActivity extends MainActivity {
    public static final String[] SPEEDS = { "0.5", "0.75", "1.0", "1.25", "1.5", "2.0" };

    public Context appContext;
    public Uri videoUri;
    public String pageUrl;
    public String downSource;

    public FrameLayout mainLayout;
    public MyPlayerView playerView;
    public ZoomVideoAttacher videoAttacher;
    public VideoControl videoControl;
    public TextView subView;
    public MediaPlayer mediaPlayer;
    /**
     * True only between onVideoPrepared and the next openVideo or failure. Every player call that
     * needs a ready player checks this flag together with mediaPlayer.
     */
    public boolean prepared;
    /**
     * Turns the play button into the error icon and makes togglePlay reopen the video instead of
     * toggling playback.
     */
    public boolean failed;
    public boolean videoMode;
    /**
     * The position in milliseconds to start from, read from EXTRA_INDEX; seekVideo also stores
     * here a seek asked for before the player is ready.
     */
    public int pendingSeek;

    public boolean skipFocus;
    public boolean focusSkipped;
    public View focusView;
    public boolean openedOther;
    /**
     * Set when a zoom gesture ends; from then on a new video size no longer resets the zoom.
     */
    public boolean scaleChanged;
    public boolean failGuideShown;
    public MySnackbar snackbar;
    public BroadcastReceiver downReceiver;

    public MyDialogBottom failGuideDialog;
    public MyDialogBottom downGuideDialog;
    public MyDialogBottom subGuideDialog;
    public MyDialogBottom optionDialog;
    public Dialog audioDialog;
    public Dialog seekDialog;
    public Dialog dialog;
    public DialogSetDown setDownDialog;
    public PopupMenu popupMenu;

    public SeekBar speedProgress;
    public SeekBar audioProgress;
    public SeekBar seekProgress;
    public SeekBar subProgress;

    /**
     * The control bar: play, seek bar with times, and the option, rotate, ratio, subtitle and
     * download buttons.
     */
    public static class VideoControl {
        public final VideoActivity activity;
        public View controlView;
        public MyButtonImage playButton;
        public SeekBar seekBar;
        public TextView currentView;
        public TextView totalView;
        public MyButtonImage rotateButton;
        /**
         * True while the user drags the seek bar, so update leaves the bar's progress alone until
         * release.
         */
        public boolean seeking;

        /**
         * Each button only forwards to an activity method, so all the behaviour lives in
         * VideoActivity.
         */
        public VideoControl(final VideoActivity activity, View controlView) {
            this.activity = activity;
            this.controlView = controlView;
            playButton = controlView.findViewById(R.id.icon_play);
            seekBar = controlView.findViewById(R.id.seek_bar);
            currentView = controlView.findViewById(R.id.current_time);
            totalView = controlView.findViewById(R.id.total_time);
            rotateButton = controlView.findViewById(R.id.icon_rotate);
            playButton.setOnClickListener(v -> activity.togglePlay());
            controlView.findViewById(R.id.icon_option).setOnClickListener(v -> activity.showOptionDialog());
            rotateButton.setOnClickListener(v -> activity.showRotateMenu(v));
            controlView.findViewById(R.id.icon_ratio).setOnClickListener(v -> activity.showRatioMenu(v));
            controlView.findViewById(R.id.icon_sub).setOnClickListener(v -> activity.toggleSub());
            controlView.findViewById(R.id.icon_down).setOnClickListener(v -> activity.startDown());
            // The bar works in thousandths of the duration, whatever the video's length.
            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    seeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    seeking = false;
                    // For example, progress 250 on a 120000 ms video seeks to 30000 ms. While the
                    // duration is still 0, releasing the bar does nothing.
                    int duration = activity.getDuration();
                    if (duration > 0) {
                        activity.seekVideo(Math.round(bar.getProgress() / 1000f * duration));
                    }
                }
            });
            updateRotate();
        }

        /**
         * Shows the play state, the position and the duration; once a second while playing.
         */
        public void update() {
            MediaPlayer player = activity.mediaPlayer;
            boolean playing = activity.prepared && player != null && player.isPlaying();
            // The error icon takes priority over the play state, and the pause icon shows only
            // while the player is actually playing.
            playButton.setImageResource(activity.failed
                    ? R.drawable.outline_error_outline_dark_24
                    : playing ? R.drawable.outline_pause_dark_24 : R.drawable.baseline_play_arrow_dark_24);
            int duration = activity.getDuration();
            // A negative position is shown as 0, and so is the position of a player that is not
            // ready.
            int current = activity.prepared && player != null ? Math.max(player.getCurrentPosition(), 0) : 0;
            totalView.setText(MainUtil.formatTime(duration));
            currentView.setText(MainUtil.formatTime(current));
            if (!seeking) {
                // For example, 30000 ms of 120000 ms gives 250; the min keeps rounding from
                // passing the bar's maximum of 1000.
                seekBar.setProgress(duration > 0 ? Math.min(1000, Math.round(current * 1000f / duration)) : 0);
            }
            // Removing first keeps at most one updater pending. Once playback stops, nothing is
            // posted, so the refreshes end.
            controlView.removeCallbacks(updater);
            if (playing) {
                // The delay aims at the next whole second of playback: at 2350 ms it waits 650 ms.
                controlView.postDelayed(updater, 1000 - (current % 1000));
            }
        }

        /**
         * update posts this on controlView and onDestroy removes it, so no refresh runs after
         * teardown.
         */
        public final Runnable updater = new Runnable() {
            @Override
            public void run() {
                update();
            }
        };

        /**
         * Shows the rotate setting on its button.
         */
        public void updateRotate() {
            // Rotate value 0 shows the free-rotation icon; any other value shows the locked one.
            rotateButton.setImageResource(PrefVideo.rotate == 0
                    ? R.drawable.outline_screen_rotation_dark_24 : R.drawable.outline_screen_lock_rotation_dark_24);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The activity runs on the context that MainApp.wrapContext returns instead of the one it
        // was given.
        super.attachBaseContext(MainApp.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        videoUri = getIntent().getData();
        // Without data there is nothing to play, so the activity shows a toast and finishes with
        // every later field left null; the null checks in onDestroy cover that case.
        if (videoUri == null) {
            MainUtil.showToast(appContext, R.string.invalid_path);
            finish();
            return;
        }
        pageUrl = getIntent().getStringExtra("EXTRA_URL");
        downSource = TextUtils.isEmpty(pageUrl) ? videoUri.toString() : pageUrl;
        pendingSeek = getIntent().getIntExtra("EXTRA_INDEX", 0);
        MainUtil.applyRotate(this);
        // A download's end, as the browser hears it, shows its result bar here while the player lives.
        downReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When the extras are missing, the id defaults to -1 and the status to 3.
                final long downId = intent.getLongExtra("EXTRA_ID", -1L);
                final int status = intent.getIntExtra("EXTRA_STATUS", 3);
                final String type = intent.getStringExtra("EXTRA_TYPE");
                // The database lookup runs on a new thread, and onDownResult then posts the result
                // back to mainLayout for the UI work.
                new Thread() {
                    @Override
                    public void run() {
                        // Status 3 takes its path from getDownPath, and any other status takes it
                        // from getTempPath. With status 4, a path that isStreamUrl accepts is
                        // replaced by "live".
                        String path = status == 3 ? DbBookDown.getDownPath(appContext, downId)
                                : DbBookDown.getTempPath(appContext, downId);
                        onDownResult(status == 4 && MainDownSvc.isStreamUrl(path) ? "live" : path, status, downId, type);
                    }
                }.start();
            }
        };
        // Unregistered in onDestroy, so the receiver lives only as long as the activity.
        registerReceiver(downReceiver, new IntentFilter(MainDownSvc.ACTION_DOWN_COMPLETE));

        setContentView(R.layout.video_activity);
        mainLayout = findViewById(R.id.main_layout);
        subView = findViewById(R.id.sub_view);
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrefSub.subSize);
        playerView = new MyPlayerView(this);
        // Index 0 puts the player underneath mainLayout's other children.
        mainLayout.addView(playerView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoControl = new VideoControl(this, findViewById(R.id.control_view));
        playerView.setListener(new MyPlayerView.PlayerViewListener() {
            @Override
            public void onVideoSize(int width, int height) {
                if (videoAttacher != null) {
                    // The zoom is reset to the ratio's placement only until the user has zoomed,
                    // which scaleChanged records.
                    videoAttacher.setVideoSize(width, height, PrefVideo.ratio, !scaleChanged);
                }
            }

            @Override
            public void onLoadCover(boolean isCover) {
                findViewById(R.id.load_view).setVisibility(isCover ? View.VISIBLE : View.GONE);
            }
        });
        playerView.callback = new MyPlayerView.PlayerCallback() {
            @Override
            public void onPrepared(MediaPlayer player) {
                onVideoPrepared(player);
            }

            @Override
            public void onError(int what, int extra) {
                onVideoFail();
            }

            @Override
            public void onCompletion() {
                // With looping on, completion restarts from 0. The control is refreshed either
                // way, so the button shows play when the video stops.
                if (PrefVideo.loop && mediaPlayer != null) {
                    seekVideo(0);
                    mediaPlayer.start();
                }
                videoControl.update();
            }
        };
        videoAttacher = new ZoomVideoAttacher(playerView, new ZoomVideoAttacher.VideoAttacherListener() {
            @Override
            public void onMatrixChanged(android.graphics.RectF rect) {
            }

            @Override
            public void onUpdate() {
            }

            @Override
            public boolean onSingleTap() {
                View control = videoControl.controlView;
                // A tap toggles the control bar and returning true marks it handled; long presses
                // are left unhandled.
                control.setVisibility(control.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return true;
            }

            @Override
            public boolean onLongPress() {
                return false;
            }

            @Override
            public void onZoomEnd() {
                scaleChanged = true;
            }

            @Override
            public void onTouch(MotionEvent event) {
            }
        });
        openVideo();
    }

    /**
     * Loads videoUri in a new player; the control shows the loading until it is prepared.
     */
    public void openVideo() {
        // The flags are cleared before startVideo. If failed is set again when it returns, the
        // error callback ran during startVideo, and that player is not adopted.
        prepared = false;
        failed = false;
        mediaPlayer = null;
        playerView.startVideo(videoUri);
        if (playerView.mediaPlayer != null && !failed) {
            mediaPlayer = playerView.mediaPlayer;
            // Seek completion refreshes the bar and the times. Timed text from loadSub's track
            // goes into subView, and null text clears it.
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    videoControl.update();
                }
            });
            mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(MediaPlayer mp, TimedText text) {
                    if (subView != null) {
                        subView.setText(text == null ? null : text.getText());
                    }
                }
            });
        }
        // Runs in every case, so the button and times show the reset or failed state.
        videoControl.update();
    }

    /**
     * The player is ready: the saved speed, volume and subtitle apply, it seeks to the start
     * position and plays.
     */
    public void onVideoPrepared(MediaPlayer player) {
        mediaPlayer = player;
        prepared = true;
        // videoMode is false when the width or height is 0, as for a stream without a picture.
        videoMode = player.getVideoWidth() > 0 && player.getVideoHeight() > 0;
        applyVolume();
        loadSub();
        player.start();
        applySpeed();
        mainLayout.post(new VideoActivity$16(this));
        videoControl.update();
    }

    /**
     * The video could not be opened or broke off: the control shows the error and, unless the
     * user turned it off, the fail guide explains it.
     */
    public void onVideoFail() {
        failed = true;
        prepared = false;
        MainUtil.showToast(appContext, R.string.play_error);
        videoControl.update();
        // The intent's EXTRA_ID, or -1 when it is absent, is the id that the fail guide's
        // dismissal works with.
        showFailGuide(getIntent().getLongExtra("EXTRA_ID", -1));
    }

    public int getDuration() {
        if (!prepared || mediaPlayer == null) {
            return 0;
        }
        // Returns 0 before preparation, and also when the player reports a negative duration, as
        // it does when none is available. Callers treat 0 as unknown.
        return Math.max(mediaPlayer.getDuration(), 0);
    }

    public void togglePlay() {
        // After a failure, the play button retries by reopening the same uri.
        if (failed) {
            openVideo();
            return;
        }
        if (!prepared || mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        videoControl.update();
    }

    /**
     * Seeks to position in milliseconds; before the player is prepared it is kept for then.
     */
    public void seekVideo(int position) {
        if (!prepared || mediaPlayer == null) {
            pendingSeek = position;
            return;
        }
        // Positions below 0 are clamped to 0, and the control refreshes at once, before
        // onSeekComplete refreshes it again.
        mediaPlayer.seekTo(Math.max(position, 0));
        videoControl.update();
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
        playerView.setVisibility(videoMode ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Keeps the screen on and the controls focused while the window has focus.
     */
    public void setWindowFocus(boolean hasFocus) {
        playerView.setKeepScreenOn(hasFocus);
    }

    public void applySpeed() {
        if (!prepared || mediaPlayer == null) {
            return;
        }
        try {
            // Existing params are reused, so only the speed changes. PrefVideo.speed is a percent,
            // so 125 gives 1.25×. Any exception is printed and ignored.
            PlaybackParams params = mediaPlayer.getPlaybackParams();
            if (params == null) {
                params = new PlaybackParams();
            }
            mediaPlayer.setPlaybackParams(params.setSpeed(PrefVideo.speed / 100f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyVolume() {
        if (mediaPlayer != null) {
            // Turns the percent into a gain: 40 gives 0.4 on both channels.
            float volume = PrefVideo.volume / 100f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * With subtitles on, a .srt file beside a local video is added and shown.
     */
    public void loadSub() {
        // Visibility follows the setting even when no file is added below.
        subView.setVisibility(PrefSub.subShow ? View.VISIBLE : View.GONE);
        if (!PrefSub.subShow || mediaPlayer == null || !"file".equals(videoUri.getScheme())) {
            return;
        }
        String path = videoUri.getPath();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // The extension is swapped for .srt, so /x/clip.mp4 gives /x/clip.srt. A path with no dot,
        // or with its only dot at index 0, gets .srt appended instead.
        File sub = new File(dot > 0 ? path.substring(0, dot) + ".srt" : path + ".srt");
        if (!sub.isFile()) {
            return;
        }
        try {
            mediaPlayer.addTimedTextSource(sub.getPath(), MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
            MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
            // Every timed-text track is selected, which includes the file just added.
            for (int i = 0; tracks != null && i < tracks.length; i++) {
                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    mediaPlayer.selectTrack(i);
                }
            }
        } catch (Exception e) {
            // If the player rejects the file, the error is printed and playback goes on without
            // subtitles.
            e.printStackTrace();
        }
    }

    /**
     * The subtitle button: the first time it explains subtitles, then turns them on or off.
     */
    public void toggleSub() {
        // While PrefSub.guideSub is set, the button shows the guide and leaves the subtitle
        // setting as it is.
        if (PrefSub.guideSub) {
            showSubGuide();
            return;
        }
        PrefSub.subShow = !PrefSub.subShow;
        // The setting is saved and applied at once; turning it off also hides subView through
        // loadSub.
        PrefSet.putBoolean(appContext, 10, "mSubShow", PrefSub.subShow);
        loadSub();
    }

    /**
     * The speed, volume, position and subtitle size; each is saved or applied as it changes. A
     * row's label opens a bigger bar for it.
     */
    public void showOptionDialog() {
        // isClosing keeps dialogs from being built on a finishing or torn-down activity.
        if (isClosing()) {
            return;
        }
        // The old option dialog is dismissed first, so only one is open. The row bars are kept in
        // fields so that the bigger bars can write into them.
        closeOptionDialog();
        View view = View.inflate(this, R.layout.dialog_video_option, null);
        speedProgress = view.findViewById(R.id.speed_seek);
        audioProgress = view.findViewById(R.id.audio_seek);
        seekProgress = view.findViewById(R.id.seek_seek);
        subProgress = view.findViewById(R.id.sub_seek);
        final TextView speedText = view.findViewById(R.id.speed_text);
        final TextView audioText = view.findViewById(R.id.audio_text);
        final TextView seekText = view.findViewById(R.id.seek_text);
        final TextView subText = view.findViewById(R.id.sub_text);
        // speed 25..300 %, volume 0..100 %, position in s, subtitle size 8..48 sp
        bindOption(speedProgress, speedText, 25, 300, PrefVideo.speed, getString(R.string.speed), "%", value -> {
            PrefVideo.speed = value;
            PrefSet.putInt(appContext, 13, "mSpeed", value);
            applySpeed();
        });
        bindOption(audioProgress, audioText, 0, 100, PrefVideo.volume, getString(R.string.volume), "%", value -> {
            PrefVideo.volume = value;
            PrefSet.putInt(appContext, 13, "mVolume", value);
            applyVolume();
        });
        // The position row spans whole seconds: a 95500 ms duration gives 0..95, and a current
        // 42800 ms shows 42. Before preparation the row is fixed at 0, and a chosen value goes to
        // seekVideo in milliseconds.
        int position = prepared && mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        bindOption(seekProgress, seekText, 0, getDuration() / 1000, position / 1000, getString(R.string.position), "s",
                value -> seekVideo(value * 1000));
        bindOption(subProgress, subText, 8, 48, PrefSub.subSize, getString(R.string.subtitle), "sp", value -> {
            PrefSub.subSize = value;
            PrefSet.putInt(appContext, 10, "mSubSize", value);
            subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
        });
        speedText.setOnClickListener(v -> {
            closeDialog();
            // The big bar's moves set the row bar's progress from code, and bindOption saves such
            // changes at once because fromUser is false. The speed therefore applies while the
            // user drags.
            dialog = showSeekDialog(speedProgress, speedText, value -> {
                if (speedProgress != null) {
                    speedProgress.setProgress(value);
                }
            }, new VideoActivity$18(this));
        });
        audioText.setOnClickListener(v -> {
            closeAudioDialog();
            audioDialog = showSeekDialog(audioProgress, audioText, new VideoActivity$20(this), new VideoActivity$21(this));
        });
        seekText.setOnClickListener(v -> {
            closeSeekDialog();
            seekDialog = showSeekDialog(seekProgress, seekText, new VideoActivity$22(this), new VideoActivity$23(this));
        });
        optionDialog = new MyDialogBottom(this);
        optionDialog.setContentView(view);
        optionDialog.setOnDismissListener(new VideoActivity$40(this));
        optionDialog.show();
    }

    /**
     * A bigger bar over an option row's bar: each move goes to listener, which copies it into the
     * row; the title shows the row's label.
     */
    public Dialog showSeekDialog(SeekBar source, final TextView label, final DialogSeekAudio.DialogSeekListener listener,
                                 DialogInterface.OnDismissListener dismissListener) {
        View view = View.inflate(this, R.layout.dialog_video_seek, null);
        final TextView title = view.findViewById(R.id.seek_title);
        SeekBar bar = view.findViewById(R.id.seek_bar);
        // The label is copied now and again after each move, because the row's listener rewrites
        // it with the new value when listener changes the row bar.
        title.setText(label.getText());
        // Uses the same max and progress as the row bar, so a position here is the same raw
        // progress there.
        bar.setMax(source.getMax());
        bar.setProgress(source.getProgress());
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onSeek(progress);
                title.setText(label.getText());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        MyDialogBottom seekDialog = new MyDialogBottom(this);
        seekDialog.setContentView(view);
        seekDialog.setOnDismissListener(dismissListener);
        seekDialog.show();
        return seekDialog;
    }

    public interface OptionSaver {
        void save(int value);
    }

    /**
     * A seek bar for a value between min and max, its text saying what it sets; the value is
     * saved when the user lets go, or at once when set from elsewhere.
     */
    public static void bindOption(SeekBar bar, final TextView text, final int min, int max, int value,
                                  final String label, final String unit, final OptionSaver saver) {
        // The bar runs from 0 to max - min and shows value - min; setMax comes first so the old
        // max doesn't clip the progress. For example, speed 25..300 with a value of 400 shows
        // progress 275 and 300%, and with 10 shows progress 0 and 25%.
        bar.setMax(max - min);
        bar.setProgress(Math.max(0, Math.min(max, value) - min));
        text.setText(label + " " + (Math.max(min, Math.min(max, value))) + unit);
        // The listener is attached after the initial progress is set, so setting up the row saves
        // nothing.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text.setText(label + " " + (progress + min) + unit);
                // During a drag only the text follows, and the value is saved on release below.
                // Progress set from code, as by the bigger bars, is saved on every change.
                if (!fromUser) {
                    saver.save(progress + min);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saver.save(seekBar.getProgress() + min);
            }
        });
    }

    /**
     * Item ids 0..4 match the rotate values, and the checked item is the current PrefVideo.rotate.
     */
    public void showRotateMenu(View anchor) {
        closePopup();
        popupMenu = new PopupMenu(this, anchor);
        int[] titles = { R.string.rotate_auto, R.string.rotate_portrait, R.string.rotate_landscape,
                R.string.rotate_portrait_rvs, R.string.rotate_landscape_rvs };
        for (int i = 0; i < titles.length; i++) {
            popupMenu.getMenu().add(0, i, 0, titles[i]).setCheckable(true).setChecked(PrefVideo.rotate == i);
        }
        popupMenu.setOnMenuItemClickListener(new VideoActivity$44(this));
        popupMenu.setOnDismissListener(new VideoActivity$45(this));
        popupMenu.show();
    }

    public void showRatioMenu(View anchor) {
        closePopup();
        popupMenu = new PopupMenu(this, anchor);
        // Item ids are indexes into MainConst.RATIO_TYPES, and the item matching PrefVideo.ratio
        // is checked.
        for (int i = 0; i < MainConst.RATIO_TYPES.length; i++) {
            popupMenu.getMenu().add(0, i, 0, MainConst.RATIO_TYPES[i]).setCheckable(true).setChecked(PrefVideo.ratio == i);
        }
        popupMenu.setOnMenuItemClickListener(new VideoActivity$46(this));
        popupMenu.setOnDismissListener(new VideoActivity$45(this));
        popupMenu.show();
    }

    /**
     * Places the video by PrefVideo.ratio; reset also drops the user's zoom.
     */
    public static void applyRatio(VideoActivity activity, boolean reset) {
        // Without a ready player there is no video size to place.
        if (activity.videoAttacher == null || activity.mediaPlayer == null || !activity.prepared) {
            return;
        }
        activity.videoAttacher.setVideoSize(activity.mediaPlayer.getVideoWidth(),
                activity.mediaPlayer.getVideoHeight(), PrefVideo.ratio, reset);
    }

    /**
     * The download button: the first time a guide explains downloads, then the download
     * settings open.
     */
    public void startDown() {
        if (isClosing()) {
            return;
        }
        // While PrefRead.mGuideDown is set, the guide opens instead of the settings. Its apply
        // button starts disabled and greyed with the night or day disabled color.
        if (PrefRead.mGuideDown) {
            closeDownGuide();
            View view = View.inflate(this, R.layout.dialog_confirm, null);
            MyLineFrame confirmView = view.findViewById(R.id.confirm_view);
            MyButtonCheck confirmCheck = view.findViewById(R.id.confirm_check);
            TextView applyView = view.findViewById(R.id.apply_view);
            ((TextView) view.findViewById(R.id.guide_1_title)).setText(R.string.download);
            ((TextView) view.findViewById(R.id.guide_1_text)).setText(R.string.down_guide);
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setOnClickListener(new VideoActivity$24(confirmCheck, applyView));
            confirmCheck.setOnClickListener(new VideoActivity$25(confirmCheck, applyView));
            applyView.setEnabled(false);
            applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            applyView.setOnClickListener(new VideoActivity$26(this, confirmCheck));
            downGuideDialog = new MyDialogBottom(this);
            downGuideDialog.setContentView(view);
            downGuideDialog.setOnDismissListener(new VideoActivity$27(this));
            downGuideDialog.show();
            return;
        }
        continueDown();
    }

    /**
     * Opens the download settings for what is playing.
     */
    public void continueDown() {
        if (isClosing() || videoUri == null) {
            return;
        }
        // Any set-download dialog still open is dismissed before the new one is shown.
        closeSetDown();
        // $30 hands its first value to MainUtil.startDownload as the address to fetch.
        String url = videoUri.toString();
        setDownDialog = new DialogSetDown(this, url, "video/*", false, false, 0,
                new VideoActivity$30(this, url, null, null));
        setDownDialog.setOnDismissListener(new VideoActivity$31(this));
        setDownDialog.show();
    }

    /**
     * A download's result: status is the saved file, state 4 failed, 5 a bad url.
     */
    public void onDownResult(String status, int state, long downloadId, String path) {
        // Called from the receiver's worker thread, so the work is posted onto mainLayout. Once
        // onDestroy has cleared mainLayout, the result is dropped.
        FrameLayout layout = mainLayout;
        if (layout != null) {
            layout.post(new VideoActivity$19(this, status, state, downloadId, path));
        }
    }

    /**
     * The fail guide, while the user has not turned it off. Its dismissal tries download
     * downloadId again (-1: none).
     */
    public void showFailGuide(long downloadId) {
        if (!PrefZtwo.guideFail || isClosing()) {
            return;
        }
        closeFailGuide();
        // Set only when the guide actually opens, after the setting and closing checks have
        // passed.
        failGuideShown = true;
        View view = View.inflate(this, R.layout.dialog_confirm, null);
        MyLineFrame confirmView = view.findViewById(R.id.confirm_view);
        MyButtonCheck confirmCheck = view.findViewById(R.id.confirm_check);
        TextView applyView = view.findViewById(R.id.apply_view);
        ((TextView) view.findViewById(R.id.guide_1_title)).setText(R.string.play_error);
        ((TextView) view.findViewById(R.id.guide_1_text)).setText(R.string.video_fail_guide);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(new VideoActivity$32(confirmCheck, applyView));
        confirmCheck.setOnClickListener(new VideoActivity$33(confirmCheck, applyView));
        applyView.setEnabled(false);
        applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
        applyView.setOnClickListener(new VideoActivity$34(this, confirmCheck));
        failGuideDialog = new MyDialogBottom(this);
        failGuideDialog.setContentView(view);
        failGuideDialog.setOnDismissListener(new VideoActivity$35(this, downloadId));
        failGuideDialog.show();
    }

    /**
     * Uses the same confirm layout as the download and fail guides, with the apply button disabled
     * at first.
     */
    public void showSubGuide() {
        if (isClosing()) {
            return;
        }
        closeSubGuide();
        View view = View.inflate(this, R.layout.dialog_confirm, null);
        MyLineFrame confirmView = view.findViewById(R.id.confirm_view);
        MyButtonCheck confirmCheck = view.findViewById(R.id.confirm_check);
        TextView applyView = view.findViewById(R.id.apply_view);
        ((TextView) view.findViewById(R.id.guide_1_title)).setText(R.string.subtitle);
        ((TextView) view.findViewById(R.id.guide_1_text)).setText(R.string.sub_guide);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(new VideoActivity$36(confirmCheck, applyView));
        confirmCheck.setOnClickListener(new VideoActivity$37(confirmCheck, applyView));
        applyView.setEnabled(false);
        applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
        applyView.setOnClickListener(new VideoActivity$38(this, confirmCheck));
        subGuideDialog = new MyDialogBottom(this);
        subGuideDialog.setContentView(view);
        subGuideDialog.setOnDismissListener(new VideoActivity$39(this));
        subGuideDialog.show();
    }

    public boolean isClosing() {
        // mainLayout is null before setContentView and after onDestroy, so this also catches calls
        // made after teardown.
        return isFinishing() || isDestroyed() || mainLayout == null;
    }

    /**
     * Another app was opened from here: playback pauses while it is in front.
     */
    public void onExternalStart(boolean pause) {
        // Only a true pause is acted on; false leaves playback as it is.
        if (pause && prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            videoControl.update();
        }
    }

    /**
     * The controls come back after a dialog closed.
     */
    public void resumeControl() {
        if (videoControl != null) {
            videoControl.controlView.setVisibility(View.VISIBLE);
            videoControl.update();
        }
    }

    /**
     * Dismisses only a dialog that is showing, and ignores null.
     */
    private static void close(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void closeDialog() {
        // The field is cleared before dismiss, so a dismiss listener that runs afterwards already
        // finds it empty.
        Dialog d = dialog;
        dialog = null;
        close(d);
    }

    public void closeFailGuide() {
        Dialog d = failGuideDialog;
        failGuideDialog = null;
        close(d);
    }

    public void closeDownGuide() {
        Dialog d = downGuideDialog;
        downGuideDialog = null;
        close(d);
    }

    public void closeSubGuide() {
        Dialog d = subGuideDialog;
        subGuideDialog = null;
        close(d);
    }

    public void closeSetDown() {
        Dialog d = setDownDialog;
        setDownDialog = null;
        close(d);
    }

    public void closeOptionDialog() {
        Dialog d = optionDialog;
        optionDialog = null;
        close(d);
    }

    public void closeAudioDialog() {
        Dialog d = audioDialog;
        audioDialog = null;
        close(d);
    }

    public void closeSeekDialog() {
        Dialog d = seekDialog;
        seekDialog = null;
        close(d);
    }

    public void closePopup() {
        PopupMenu menu = popupMenu;
        popupMenu = null;
        if (menu != null) {
            menu.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground; a player that is not
        // playing or not ready is left alone.
        if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialogs and the popup go first, so none outlives the window. The receiver is nulled
        // after unregistering, so a second pass cannot unregister it twice.
        closeDialog();
        closeFailGuide();
        closeDownGuide();
        closeSubGuide();
        closeSetDown();
        closeOptionDialog();
        closeAudioDialog();
        closeSeekDialog();
        closePopup();
        if (downReceiver != null) {
            unregisterReceiver(downReceiver);
            downReceiver = null;
        }
        if (videoControl != null) {
            // Drops any pending updater, so update never runs against the stopped player.
            videoControl.controlView.removeCallbacks(videoControl.updater);
        }
        if (videoAttacher != null) {
            videoAttacher.onDestroy();
            videoAttacher = null;
        }
        if (playerView != null) {
            // The player is stopped and the view's listener and callback are cleared, so no late
            // callback reaches this activity.
            playerView.stopVideo();
            playerView.listener = null;
            playerView.callback = null;
        }
        mediaPlayer = null;
        // A null mainLayout makes isClosing true and makes onDownResult drop late results.
        mainLayout = null;
    }
}
