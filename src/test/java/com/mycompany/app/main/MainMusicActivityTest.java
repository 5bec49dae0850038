/*
 * Plays audio in MainMusicActivity under Robolectric's ShadowMediaPlayer. Each test registers a
 * 200000 ms media info for a temp file's uri, then starts the activity with that uri. It waits for
 * the background task to finish before checking the player and the views. Loading is split between
 * the task's thread and the main looper, so start alternates idling the looper with short sleeps.
 */
package com.mycompany.app.main;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import com.mycompany.app.soulbrowses.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMusicActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Loops up to 200 times, 20 ms apart (about 4 s), while playTask is set, idling the main
     * looper each turn so work posted from the task runs. The last idle runs whatever the final
     * turn posted.
     */
    static MainMusicActivity start(Uri uri) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMusicActivity.class).setData(uri);
        MainMusicActivity activity = Robolectric.buildActivity(MainMusicActivity.class, intent).setup().get();
        // setDataSource runs on the task's thread; prepareAsync follows on the main thread
        for (int i = 0; i < 200 && activity.playTask != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void playsPausesResumesAndSeeks() throws Exception {
        // The file itself is empty; the registered MediaInfo is what gives the shadow player its
        // 200000 ms length.
        File file = tmp.newFile("song.mp3");
        Uri uri = Uri.fromFile(file);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        MainMusicActivity activity = start(uri);

        assertTrue(activity.prepared);
        MediaPlayer player = activity.mediaPlayer;
        assertTrue(player.isPlaying());
        assertEquals("song.mp3", activity.nameView.getText().toString());
        // 200000 ms is 3 minutes 20 seconds, shown as 03:20.
        assertEquals("03:20", activity.totalTimeView.getText().toString());

        // Each press toggles: the first pauses, the second plays again.
        activity.playButton.performClick();
        assertFalse(player.isPlaying());
        activity.playButton.performClick();
        assertTrue(player.isPlaying());

        // a drag to a quarter of the bar seeks to 50 s, shown once the seek completes
        SeekBar.OnSeekBarChangeListener listener = shadowOf(activity.seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(activity.seekBar);
        // A quarter of the bar is 250 here, and a quarter of 200000 ms is the 50000 ms asserted
        // below.
        activity.seekBar.setProgress(250);
        listener.onStopTrackingTouch(activity.seekBar);
        // The idle lets the seek complete so the current-time view is updated.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50000, player.getCurrentPosition());
        assertEquals("00:50", activity.currentTimeView.getText().toString());
        assertEquals(250, activity.seekBar.getProgress());
    }

    /** Pause and play, twice in quick turn: neither of the pause broadcasts it sends itself pauses it. */
    @Test
    public void quickPausesAndPlaysKeepPlaying() throws Exception {
        File file = tmp.newFile("song.mp3");
        Uri uri = Uri.fromFile(file);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        MainMusicActivity activity = start(uri);

        // Four presses go pause, play, pause, play, so the last state is playing.
        for (int i = 0; i < 4; i++) {
            activity.playButton.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // time for a pause the broadcasts might set off on another thread
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void unknownFileShowsError() throws Exception {
        // Nothing exists at this path, so loading fails and error is set.
        MainMusicActivity activity = start(Uri.fromFile(new File(tmp.getRoot(), "none.mp3")));
        assertTrue(activity.error);
        assertEquals(activity.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
        // a press loads it again
        activity.playButton.performClick();
        assertFalse(activity.error);
    }
}
