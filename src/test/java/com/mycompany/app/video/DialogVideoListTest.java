/*
 * Checks the video list dialog the browser builds from a page's videos. It fills it with two
 * playable items, shows it and lays out its RecyclerView so the rows are bound. It then clicks one
 * row's play button, which reaches the listener's onItemSave. It clicks the row itself, which
 * reaches onItemPlay and starts VideoActivity with that url. That intent is fed to a real
 * VideoActivity, and dismissing the dialog must clear its list.
 */
package com.mycompany.app.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.setting.SettingInfo;
import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogVideoListTest {

    @Test
    public void listsPageVideosAndPlaysTheChosenOne() {
        // the browser creates this list from a page's videos; a screen of the app hosts it here
        final SettingInfo activity = Robolectric.buildActivity(SettingInfo.class).setup().get();
        // Two items: index 0 is typed MP4 and index 1 WEBM, each with its url kept in subtitle and
        // marked playable.
        List<MainDownAdapter.DownListItem> items = new ArrayList<>();
        String[] urls = { "http://127.0.0.1:8080/a.mp4", "http://127.0.0.1:8080/b.webm" };
        for (int i = 0; i < urls.length; i++) {
            MainDownAdapter.DownListItem item = new MainDownAdapter.DownListItem(i, "Video " + (i + 1), i == 0 ? "MP4" : "WEBM");
            item.subtitle = urls[i];
            item.playable = true;
            items.add(item);
        }
        // Filled only by onItemSave, one "path name" string per call, so the first entry shows
        // what the play button handed over.
        final List<String> saved = new ArrayList<>();
        // as the browser does: a chosen video opens in the player
        DialogVideoList dialog = new DialogVideoList(activity, "http://127.0.0.1:8080/page.html", items, 0, null,
                new DialogVideoList.VideoListListener() {
                    @Override
                    public void onItemPlay(String path) {
                        activity.startActivity(new Intent(activity, VideoActivity.class).setData(Uri.parse(path)));
                    }

                    @Override
                    public void onItemDelete(String path) {
                    }

                    @Override
                    public void onItemSave(String path, String name, boolean web) {
                        saved.add(path + " " + name);
                    }
                });
        dialog.show();
        // Runs the main looper's queued work so the dialog has finished showing before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.listView;
        // The list is measured and laid out by hand, 1000 wide and at most 2000 high, so both rows
        // get bound; the child count only counts rows that exist as views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Video 2", ((TextView) second.findViewById(R.id.item_name)).getText().toString());
        assertEquals("WEBM", ((TextView) second.findViewById(R.id.item_info)).getText().toString());

        // the play button offers the file under its name with the extension
        second.findViewById(R.id.item_play).performClick();
        // The path b.webm, a space and the name "Video 2" with ".webm" added give the expected
        // string.
        assertEquals("http://127.0.0.1:8080/b.webm Video 2.webm", saved.get(0));

        second.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(urls[1], intent.getData().toString());

        // and the player plays it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, intent.getData()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The media info registered above, 30000 ms long with no preparation delay, lets the
        // shadow player prepare this uri; idling then lets playback start before isPlaying is
        // checked.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.mediaPlayer.isPlaying());

        dialog.dismiss();
        // Dismissing drops the dialog's reference to its list, so the field reads null afterwards.
        assertEquals(null, dialog.listView);
    }
}
