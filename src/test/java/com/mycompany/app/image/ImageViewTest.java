/*
 * Tests the image viewer under Robolectric, using solid red 40×30 PNGs written into a temporary
 * folder. Each test launches ImageViewSecret or ImageViewActivity with EXTRA_PATH set to one of
 * those files, then drives the page scroll, touch events or the open-with button. Glide decodes on
 * its own threads, so current() repeatedly idles the main looper and lays the views out until the
 * shown page has a drawable and a ZoomImageAttacher in its tag. Zoom checks then read the scale
 * from that attacher, so current() must run before any touch is sent.
 */
package com.mycompany.app.image;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.zoom.ZoomImageAttacher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTest {
    /**
     * A fresh folder for each test, deleted once the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a 40×30 ARGB_8888 bitmap filled with red as a PNG and returns the file, so callers
     * can pass its path. PNG is lossless, so the quality of 100 has no effect.
     */
    static File png(File dir, String name) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void idle() {
        // Runs every task already queued on the paused main looper; background threads are not
        // waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 rounds with a 50 ms sleep each, about five seconds, and returns null if no
     * page qualifies, so callers assert non-null. A page counts as shown only when its drawable is
     * loaded, its left edge equals scrollX and its attacher tag is set.
     */
    static ImageView current(ImageViewPageScroll scroll) throws Exception {
        // Glide loads on its own threads: wait for the shown page's image.
        for (int i = 0; i < 100; i++) {
            idle();
            // Ends the page's settle scroll and lays the pages out, as drawing frames would.
            scroll.computeScroll();
            View root = scroll.getRootView();
            // Measures with EXACTLY at the root's current size, so sizes stay the same and only
            // the pages are placed at their offsets.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            for (int c = 0; c < scroll.getChildCount(); c++) {
                // The cast relies on every child of the page scroll being an ImageView.
                ImageView view = (ImageView) scroll.getChildAt(c);
                ZoomImageAttacher attacher = (ZoomImageAttacher) view.getTag();
                if (view.getDrawable() != null && view.getLeft() == scroll.getScrollX()
                        && attacher != null) {
                    return view;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    static void tap(ImageView view, long time) {
        // A single tap at (20, 20): down at the given time, up 30 ms later. Two such taps 100 ms
        // apart are read as a double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    // Two fingers on a row through y, half pixels either side of x.
    static MotionEvent pinch(long time, int action, float x, float y, float half) {
        // The second pointer gets id 1; the first keeps the default id 0.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x - half;
        at[0].y = y;
        at[1].x = x + half;
        at[1].y = y;
        // Two pointers, no meta or button state, a precision of 1 on both axes, and device, edge
        // flags, source and flags all 0. For example, x = 200 and half = 100 put the fingers at
        // 100 and 300.
        return MotionEvent.obtain(time, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void showsFolderPagesToNextAndZooms() throws Exception {
        File dir = tmp.newFolder("pics");
        png(dir, "a.png");
        File second = png(dir, "b.png");
        png(dir, "c.png");
        // A non-image file; the page count of 3 below shows that it is skipped.
        new File(dir, "notes.txt").createNewFile();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewSecret.class);
        // Opening b.png yields "2 / 3", so the folder's three images are paged in name order a, b,
        // c.
        intent.putExtra("EXTRA_PATH", second.getPath());
        ImageViewSecret activity = Robolectric.buildActivity(ImageViewSecret.class, intent).setup().get();
        idle();
        assertTrue(activity.isSecret);
        ImageViewPageScroll scroll = activity.pageScroll;
        TextView page = activity.findViewById(R.id.page_text);
        TextView title = activity.findViewById(R.id.title_text);
        assertEquals(3, scroll.pageCount);
        assertEquals("2 / 3", page.getText().toString());
        assertEquals("b.png", title.getText().toString());
        assertEquals("pics", ((TextView) activity.findViewById(R.id.info_text)).getText().toString());

        // A swipe to the left pages to the next image.
        assertTrue(scroll.beginFakeDrag());
        // Dragging left by 60% of the width passes the halfway point, so the scroll settles on the
        // next page. Item 2 (zero-based) is c.png, shown as "3 / 3".
        scroll.fakeDragBy(-scroll.getWidth() * 0.6f);
        scroll.endFakeDrag();
        idle();
        assertEquals(2, scroll.getCurrentItem());
        assertEquals("3 / 3", page.getText().toString());
        assertEquals("c.png", title.getText().toString());

        // A double tap zooms the shown image in, another one back out.
        ImageView image = current(scroll);
        assertNotNull(image);
        ZoomImageAttacher attacher = (ZoomImageAttacher) image.getTag();
        // The second double tap starts 900 ms after the first, well past the platform double-tap
        // timeout, so it is read as a new double tap and not a third tap.
        long now = SystemClock.uptimeMillis();
        tap(image, now);
        tap(image, now + 100);
        idle();
        // While zoomed, the view uses a MATRIX scale type; after zooming back to scale 1 it
        // returns to FIT_CENTER.
        assertTrue(attacher.getScale() > 2.0f);
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        tap(image, now + 1000);
        tap(image, now + 1100);
        idle();
        assertEquals(1.0f, attacher.getScale(), 0.01f);
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
    }

    // A slow pinch, its fingers parting a pixel a step, zooms the image in.
    @Test
    public void slowPinchZoomsIn() throws Exception {
        File file = png(tmp.newFolder("pics"), "a.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewSecret.class);
        intent.putExtra("EXTRA_PATH", file.getPath());
        ImageViewSecret activity = Robolectric.buildActivity(ImageViewSecret.class, intent).setup().get();
        ImageView image = current(activity.pageScroll);
        assertNotNull(image);
        ZoomImageAttacher attacher = (ZoomImageAttacher) image.getTag();
        float x = image.getWidth() / 2f;
        float y = image.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The first finger goes down at x - 100, the same spot that pinch() gives pointer 0 with
        // half = 100.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - 100, y, 0));
        // POINTER_DOWN combined with index 1 in the pointer-index bits reports the second finger
        // landing.
        image.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 100));
        // Eighty moves 10 ms apart. half grows by 0.5 per step, so the finger gap (2·half) widens
        // by 1 px a step, from 200 to 280 px, a ratio of 1.4, which should exceed the 1.2
        // threshold.
        for (int step = 1; step <= 80; step++) {
            image.dispatchTouchEvent(pinch(now + step * 10, MotionEvent.ACTION_MOVE, x, y, 100 + step / 2f));
        }
        // The message carries the actual scale, so a failure shows how far the zoom got.
        assertTrue(String.valueOf(attacher.getScale()), attacher.getScale() > 1.2f);
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
    }

    // Open with hands the other app the folder image through the app's file provider.
    @Test
    public void openWithHandsTheImageThroughTheFileProvider() throws Exception {
        File file = png(tmp.newFolder("pics"), "a.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class);
        intent.putExtra("EXTRA_PATH", file.getPath());
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        idle();
        // The click starts a chooser. The intent it wraps in EXTRA_INTENT carries the image's uri,
        // which must use the content scheme and not a file path.
        activity.findViewById(R.id.icon_other).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("content", uri.getScheme());
        // Querying the uri through the content resolver returns a SIZE equal to the file's length,
        // showing that the provider serves that same file.
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(file.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
