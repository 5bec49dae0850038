/*
 * Robolectric test of DialogPreview for a local PNG and a local MP4. For the image, it checks the
 * detected mode, the file URL and the MIME type. It also waits for the image to load, then checks
 * that the full and share icons pass that URL to the listener. For the video, it checks that the
 * web view loads the file URL.
 */
package com.mycompany.app.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;

import com.mycompany.app.setting.SettingInfo;
import com.mycompany.app.soulbrowses.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogPreviewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns each PreviewListener call into one line of text in call order, so the assertions can
     * compare exact strings.
     */
    static class Calls implements DialogPreview.PreviewListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCopy(String path) {
            calls.add("copy " + path);
        }

        @Override
        public void onDown(String url) {
            calls.add("down " + url);
        }

        @Override
        public void onFull(String path, long total, long current, boolean isImage) {
            calls.add("full " + path + " " + total + " " + current + " " + isImage);
        }

        @Override
        public void onOther(String path, String type) {
            calls.add("other " + path + " " + type);
        }

        @Override
        public void onShare(String path) {
            calls.add("share " + path);
        }
    }

    @Test
    public void showsImageOrVideoFileFromList() throws Exception {
        SettingInfo activity = Robolectric.buildActivity(SettingInfo.class).setup().get();
        File image = tmp.newFile("photo.png");
        // A small real PNG, so the image loader has something it can decode.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The dialog reports the path as a file URL, so the expected value is built the same way.
        String imageUrl = "file://" + image.getPath();

        // An image file of a list: detected by its extension and drawn by Glide into an image.
        Calls calls = new Calls();
        DialogPreview preview = new DialogPreview(activity, image.getPath(), null, null, null, calls);
        preview.show();
        idle();
        assertEquals(4, preview.previewMode);
        assertEquals(imageUrl, preview.path);
        assertEquals("image/png", preview.mimeType);
        assertNotNull(preview.imageView);
        assertSame(preview.viewFrame, preview.imageView.getParent());
        // The image loads off the main thread, so this polls up to 100 times at 50 ms each, about
        // 5 seconds, idling the looper so the result is delivered.
        for (int i = 0; i < 100 && preview.imageView.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(preview.imageView.getDrawable());
        assertNotNull(preview.imageAttacher);
        preview.mainLayout.findViewById(R.id.icon_full).performClick();
        preview.mainLayout.findViewById(R.id.icon_share).performClick();
        // The full call carries total 0 and current 0, with true marking an image.
        assertEquals("full " + imageUrl + " 0 0 true", calls.calls.get(0));
        assertEquals("share " + imageUrl, calls.calls.get(1));
        preview.dismiss();
        // Dismissing the dialog also drops its image view.
        assertNull(preview.imageView);
        assertTrue(!preview.isShowing());

        // A video file plays in the web view's own player.
        File video = tmp.newFile("clip.mp4");
        DialogPreview videoPreview = new DialogPreview(activity, video.getPath(), null, null, null, new Calls());
        videoPreview.show();
        idle();
        assertEquals(5, videoPreview.previewMode);
        assertEquals("video/mp4", videoPreview.mimeType);
        WebView web = videoPreview.webView;
        assertNotNull(web);
        // The web view's shadow records the last URL it loaded, which shows the file was handed to
        // the web view.
        assertEquals("file://" + video.getPath(), shadowOf(web).getLastLoadedUrl());
        videoPreview.dismiss();
    }
}
