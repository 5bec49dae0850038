/*
 * Robolectric test of the cast screen when no cast device is found. The cast context exists, there
 * is no session or route button, the controller frame stays hidden, and casting items shows a
 * no-device toast. It then checks CastUtil.getMediaInfo for a web address and for a local file.
 * The local file is served by CastLocal over a local HTTP address until the cast state reports no
 * devices. Last, it checks that the expanded controls close when there is no session.
 */
package com.mycompany.app.cast;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastState;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.list.MainListCast;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the whole response as UTF-8 text; an error status or a refused connection surfaces as
     * an IOException from getInputStream, which the negative checks below rely on.
     */
    static String fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Short timeouts keep a stopped server from stalling the test.
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(3000);
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    @Test
    public void noDeviceControlsMediaInfoAndLocalServer() throws Exception {
        // Set before the activity is built, so they are in place when it starts.
        PrefMain.useCast = true;
        PrefSync.castOff = false;
        MainListCast activity = Robolectric.buildActivity(MainListCast.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // No device is found: the cast icon and mini controller stay off screen.
        assertNotNull(activity.castContext);
        assertEquals(CastState.NO_DEVICES_AVAILABLE, activity.castContext.getCastState());
        assertNull(activity.castSession);
        assertNull(activity.routeButton);
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.cast_frame_ctrl).getVisibility());
        MainListCast.castItems(activity, Collections.singletonList(new MainItem.ChildItem()));
        assertEquals(activity.getString(R.string.cast_no_device), ShadowToast.getTextOfLatestToast());

        // A network address goes to the device as it is.
        MediaInfo web = CastUtil.getMediaInfo(activity, "https://example.com/a/movie.mp4?x=1", null,
                null, "example.com", 0L, null, null);
        assertEquals("https://example.com/a/movie.mp4?x=1", web.getContentId());
        assertEquals("video/mp4", web.getContentType());
        assertEquals(MediaMetadata.MEDIA_TYPE_MOVIE, web.getMetadata().getMediaType());
        assertEquals("movie.mp4", web.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("example.com", web.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        // An empty address gives no media info at all.
        assertNull(CastUtil.getMediaInfo(activity, "", null, null, null, 0L, null, null));

        // A local file is served to the device by CastLocal, until no device is left.
        File song = tmp.newFile("song.mp3");
        // The bytes are not real audio; the test only checks that the server returns them
        // unchanged.
        Files.write(song.toPath(), "ID3 song bytes".getBytes(StandardCharsets.UTF_8));
        MediaInfo local = CastUtil.getMediaInfo(activity, song.getPath(), null, "Song", null, 5000L,
                null, null);
        assertEquals("audio/mpeg", local.getContentType());
        assertEquals(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK, local.getMetadata().getMediaType());
        assertTrue(local.getContentId().startsWith("http://"));
        assertEquals("ID3 song bytes", fetch(local.getContentId()));
        String port = ":" + new URL(local.getContentId()).getPort() + "/";
        try {
            fetch(local.getContentId().substring(0, local.getContentId().indexOf(port) + port.length()) + "other");
            fail("an address not handed out is not served");
        } catch (IOException expected) {
        }

        // The state change is delivered to the listener directly, as the cast framework would
        // deliver it when the last device goes.
        activity.stateListener.onCastStateChanged(CastState.NO_DEVICES_AVAILABLE);
        assertNull(CastLocal.getInstance().localSource);
        try {
            fetch(local.getContentId());
            fail("the server is stopped");
        } catch (IOException expected) {
        }

        // The expanded controls have no session to control and close.
        ExpandedControlsActivity controls = Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get();
        // With no session to control, the activity has already begun finishing once setup returns.
        assertTrue(controls.isFinishing());
    }
}
