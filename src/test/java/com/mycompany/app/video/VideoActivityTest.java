/*
 * Drives VideoActivity under Robolectric. Each test registers media info for a uri with
 * ShadowMediaPlayer, starts the activity with the extras the browser uses and idles the main
 * looper so preparation and playback run. It then presses the player's icons and option dialogs
 * and checks the media player, the labels and the static Pref fields the dialogs write. Prefs are
 * static and shared, so a test sets the fields it depends on before pressing anything. One test
 * serves a file over a local HTTP server and runs the download service to check the saved bytes
 * and the result snackbar.
 */
package com.mycompany.app.video;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.down.DownServiceTest;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSub;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MySnackbar;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs every task queued on the main looper; the player's prepare, seek and dialog work are
     * only checked after this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the player as the browser does: the video's uri as data, the start position as
     * EXTRA_INDEX.
     */
    static VideoActivity start(Uri uri, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.setData(uri);
        intent.putExtra("EXTRA_POPUP", true);
        intent.putExtra("EXTRA_URL", "http://127.0.0.1/page.html");
        intent.putExtra("EXTRA_INDEX", position);
        // setup() takes the activity through create, start and resume; idle() then lets the queued
        // work run before the caller inspects it.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Duration is in milliseconds, with zero preparation delay; a uri never registered here cannot
     * be prepared, which the failure test relies on.
     */
    static void addMedia(Uri uri, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    @Test
    public void playsPausesAndSeeksAUrl() {
        Uri uri = Uri.parse("http://127.0.0.1:8080/clip.mp4");
        addMedia(uri, 120000);
        VideoActivity activity = start(uri, 3000);

        assertTrue(activity.prepared);
        assertTrue(activity.mediaPlayer.isPlaying());
        // the start position is applied once prepared (the clock runs on while it plays)
        int position = activity.mediaPlayer.getCurrentPosition();
        // Started at 3000 ms; the window up to 4000 allows for the clock running on while it
        // plays, and pendingSeek must be back to 0 once it is applied.
        assertTrue(position >= 3000 && position < 4000);
        assertEquals(0, activity.pendingSeek);
        // 120000 ms is shown as minutes and seconds, 2:00.
        assertEquals("2:00", activity.videoControl.totalView.getText().toString());

        // The play icon toggles: one click pauses, a second resumes.
        activity.findViewById(R.id.icon_play).performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        activity.findViewById(R.id.icon_play).performClick();
        assertTrue(activity.mediaPlayer.isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The listener is called by hand around setProgress, as a drag would start and stop
        // tracking.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(500);
        listener.onStopTrackingTouch(seekBar);
        idle();
        position = activity.mediaPlayer.getCurrentPosition();
        // Progress 500 must land at about 60 s, half of the 120 s clip, and the current label
        // reads 1:00.
        assertTrue(position >= 60000 && position < 61000);
        assertEquals("1:00", activity.videoControl.currentView.getText().toString());
    }

    @Test
    public void savesSpeedAudioAndSubtitleSettings() throws Exception {
        File file = tmp.newFile("clip.mp4");
        Uri uri = Uri.fromFile(file);
        addMedia(uri, 60000);
        VideoActivity activity = start(uri, 0);

        activity.findViewById(R.id.icon_option).performClick();
        idle();
        assertNotNull(activity.optionDialog);
        // The bars are offset from the values they store: speed progress 125 must save 150, and
        // subtitle progress 16 must save size 24; audio progress 40 saves volume 40.
        activity.speedProgress.setProgress(150 - 25);
        activity.audioProgress.setProgress(40);
        activity.subProgress.setProgress(24 - 8);
        activity.optionDialog.dismiss();
        idle();
        assertNull(activity.optionDialog);

        // the subtitle button first shows its guide; checked and applied, it is not shown again
        PrefSub.subShow = true;
        // subShow is a static field shared across tests, so it is set true before the first press,
        // which must show the guide.
        activity.findViewById(R.id.icon_sub).performClick();
        idle();
        Dialog guide = activity.subGuideDialog;
        assertSame(guide, ShadowDialog.getLatestDialog());
        assertEquals("Do not show Ok", ((TextView) guide.findViewById(R.id.confirm_text)).getText() + " "
                + ((TextView) guide.findViewById(R.id.apply_view)).getText());
        // Ticking the check before Ok keeps the guide from showing again; the second press then
        // turns subShow off without a guide.
        guide.findViewById(R.id.confirm_check).performClick();
        guide.findViewById(R.id.apply_view).performClick();
        idle();
        assertNull(activity.subGuideDialog);
        activity.findViewById(R.id.icon_sub).performClick();
        assertFalse(PrefSub.subShow);

        // read back from the stores
        PrefVideo.speed = 0;
        // The static fields are zeroed first, so the values asserted below can only come from
        // loadPrefs reading the stores.
        PrefVideo.volume = 0;
        PrefSub.subSize = 0;
        PrefSub.subShow = true;
        PrefSub.guideSub = true;
        PrefVideo.loadPrefs(activity, true);
        PrefSub.loadPrefs(activity, true);
        assertEquals(150, PrefVideo.speed);
        assertEquals(40, PrefVideo.volume);
        assertEquals(24, PrefSub.subSize);
        assertFalse(PrefSub.subShow);
        assertFalse(PrefSub.guideSub);
    }

    @Test
    public void optionRowsSayWhatTheySetAndOpenTheirDialogs() {
        Uri uri = Uri.parse("http://127.0.0.1:8080/clip.mp4");
        addMedia(uri, 120000);
        PrefVideo.volume = 100;
        VideoActivity activity = start(uri, 0);
        // Each icon on the control bar must have a drawable set.
        for (int id : new int[] { R.id.icon_option, R.id.icon_rotate, R.id.icon_play, R.id.icon_ratio,
                R.id.icon_sub, R.id.icon_down }) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }

        activity.findViewById(R.id.icon_option).performClick();
        idle();
        Dialog options = activity.optionDialog;
        // Speed and subtitle labels are checked by prefix only; volume 100 was set before start
        // and position 0 matches the start.
        assertTrue(text(options, R.id.speed_text).startsWith("Speed "));
        assertEquals("Volume 100%", text(options, R.id.audio_text));
        assertEquals("Position 0s", text(options, R.id.seek_text));
        assertTrue(text(options, R.id.sub_text).startsWith("Subtitle "));

        // the volume label opens the audio dialog; its bar sets the volume
        options.findViewById(R.id.audio_text).performClick();
        idle();
        Dialog audio = activity.audioDialog;
        assertSame(audio, ShadowDialog.getLatestDialog());
        ((SeekBar) audio.findViewById(R.id.seek_bar)).setProgress(30);
        // The audio bar's progress becomes PrefVideo.volume as is, so 30 gives 30 and the title
        // "Volume 30%".
        assertEquals(30, PrefVideo.volume);
        assertEquals("Volume 30%", text(audio, R.id.seek_title));
        audio.dismiss();
        idle();
        assertNull(activity.audioDialog);

        // the position label opens the seek dialog; its bar moves the video
        options.findViewById(R.id.seek_text).performClick();
        idle();
        Dialog seek = activity.seekDialog;
        assertSame(seek, ShadowDialog.getLatestDialog());
        // This bar counts seconds: the 120000 ms clip gives a max of 120, so progress 60 must put
        // the player near 60000 ms.
        assertEquals(120, ((SeekBar) seek.findViewById(R.id.seek_bar)).getMax());
        ((SeekBar) seek.findViewById(R.id.seek_bar)).setProgress(60);
        idle();
        int position = activity.mediaPlayer.getCurrentPosition();
        assertTrue(position >= 60000 && position < 61000);
        seek.dismiss();
        idle();
        assertNull(activity.seekDialog);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void videoThatFailsShowsFailGuide() {
        // The fail guide is enabled and none.mp4 has no media info registered, so the player fails
        // and the guide must show.
        PrefZtwo.guideFail = true;
        VideoActivity activity = start(Uri.parse("http://127.0.0.1:8080/none.mp4"), 0);
        assertTrue(activity.failed);
        assertFalse(activity.prepared);
        assertNotNull(activity.failGuideDialog);
        assertSame(activity.failGuideDialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.failGuideDialog.isShowing());
        activity.failGuideDialog.dismiss();
        idle();
        assertNull(activity.failGuideDialog);
    }

    // The download button, past its guide and the download settings, has the
    // service save the video served here, and the player's result bar tells it, with Open and Share.
    @Test
    public void downloadButtonSavesTheVideoAndShowsItsResult() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the uri is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "video bytes".getBytes(StandardCharsets.UTF_8);
            // The length sent up front is the body's 11 bytes, so the client gets an exact content
            // length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            File down = tmp.newFolder("down");
            // Downloads go to a temporary folder, and the download guide is enabled so the press
            // goes through it first.
            PrefPath.mUriDown = down.getPath();
            PrefRead.mGuideDown = true;
            Uri uri = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4");
            addMedia(uri, 60000);
            VideoActivity activity = start(uri, 0);
            activity.findViewById(R.id.icon_down).performClick();
            // Ticks the check and presses Ok in the guide, which opens the download settings
            // dialog; its apply hands the download to the service run below.
            activity.downGuideDialog.findViewById(R.id.confirm_check).performClick();
            activity.downGuideDialog.findViewById(R.id.apply_view).performClick();
            idle();
            activity.setDownDialog.applyView.performClick();
            DownServiceTest.runService(activity.getApplication());

            assertEquals("video bytes", new String(Files.readAllBytes(new File(down, "clip.mp4").toPath()),
                    StandardCharsets.UTF_8));
            // The result bar shows up asynchronously, so the test waits on the activity's snackbar
            // field.
            waitFor(() -> activity.snackbar != null);
            MySnackbar bar = activity.snackbar;
            assertSame(bar, MainUtil.messageBar);
            assertEquals("Download complete Open Share", bar.textView.getText() + " " + bar.firstView.getText()
                    + " " + bar.secondView.getText());
        } finally {
            // Stopped in finally with no delay, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
