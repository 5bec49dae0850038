package com.mycompany.app.quick;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.setting.SettingInfo;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hosts the quick views in a real screen of the app and seeds the quick table the way the browser
 * does.
 */
final class QuickTestUtil {
    private QuickTestUtil() {
    }

    static MainActivity host() {
        MainActivity activity = Robolectric.buildActivity(SettingInfo.class).setup().get();
        // the table's helper is a static that outlives a test's app
        DbUtil.delete(DbBookQuick.getInstance(activity).getWritableDatabase(),
                "DbBookQuick_table", null, null);
        return activity;
    }

    /** A top entry (folder null) or one held by folder; isFolder makes it a folder row. */
    static void seed(Context context, String path, String title, int order, String folder,
                     boolean isFolder) {
        ContentValues values = new ContentValues();
        values.put("_path", path);
        values.put("_title", title);
        values.put("_order", order);
        values.put("_secret", 0);
        values.put("_rsv1", folder == null ? "" : folder);
        values.put("_rsv2", isFolder ? 1 : 0);
        DbUtil.insert(DbBookQuick.getInstance(context).getWritableDatabase(),
                "DbBookQuick_table", values);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits for background work that posts back to the main thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    static QuickAdapter.QuickHolder cell(RecyclerView list, int position) {
        if (!list.isAttachedToWindow() || list.getWidth() == 0 || list.isLayoutRequested()) {
            layout(list.getRootView());
        }
        return (QuickAdapter.QuickHolder) list.findViewHolderForAdapterPosition(position);
    }

    static String name(RecyclerView list, int position) {
        return cell(list, position).nameView.getText().toString();
    }

    /** Touches view at the middle of at, moved right by dx. */
    static void touch(View view, int action, View at, int dx) {
        int[] from = new int[2];
        int[] to = new int[2];
        view.getLocationInWindow(from);
        at.getLocationInWindow(to);
        float x = to[0] - from[0] + at.getWidth() / 2f + dx;
        float y = to[1] - from[1] + at.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static ViewGroup content(MainActivity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
