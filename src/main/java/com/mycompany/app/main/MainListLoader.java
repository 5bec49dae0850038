/*
 * Turns list items into small bitmaps and shares them through one static LRU cache. loadIcon
 * answers a cache hit straight away. Otherwise it queues a LoadItem under the loader's lock and
 * starts a worker thread if none is running. runQueue takes the newest request, posts onLoadStart,
 * builds the bitmap in makeBitmap by item type, caches it and posts deliver. deliver drops results
 * whose view now shows another position, then reports to whichever listener the constructor set.
 * release stops the worker at its next check and discards pending posts; the cache itself is kept.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.mycompany.app.view.GlideRequests;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads row icons and thumbnails off the main thread, one at a time, and hands each bitmap back
 * on the main thread. Results are kept in a memory cache keyed by path, shared by all loaders, so
 * a row or dialog can show a known icon at once through getCachedBitmap.
 */
public class MainListLoader {
    /**
     * Per-request callbacks. onLoadStart runs before the work begins, onLoadComplete only when a
     * bitmap was made.
     */
    public interface ListLoadListener {
        /**
         * For a cache hit this runs on the thread that called loadIcon. For a queued request it is
         * posted to the main thread.
         */
        void onLoadStart(MainItem.ChildItem item, View view);

        /**
         * Called by deliver, so it runs on the main thread for queued loads and on the caller's
         * thread for cache hits.
         */
        void onLoadComplete(MainItem.ChildItem item, View view, Bitmap bitmap);
    }

    /**
     * For plain image views: the loader itself puts the bitmap into the view, then reports it.
     */
    public interface CacheListener {
        /**
         * imageView is null when the requested view is not an ImageView; the bitmap is still
         * passed.
         */
        void onCacheLoad(ImageView imageView, Bitmap bitmap);
    }

    /**
     * One queued request.
     */
    public static class LoadItem {
        public MainItem.ChildItem item;
        /**
         * May be null. A null view skips both the duplicate check in loadIcon and the position
         * check in deliver.
         */
        public View view;

        public LoadItem(MainItem.ChildItem item, View view) {
            this.item = item;
            this.view = view;
        }
    }

    // Thumbnails are scaled to fit this many pixels on their longer side.
    private static final int ICON_SIZE = 256;
    /**
     * Created lazily by getCache and shared by every loader instance in the process.
     */
    private static LruCache<String, Bitmap> sCache;

    public Context context;
    /**
     * When false, the worker thread runs at Thread.MIN_PRIORITY.
     */
    public boolean highPrio;
    public ListLoadListener listener;
    public CacheListener cacheListener;
    /**
     * Requests not yet started. Setting it to null drops them.
     */
    public List<LoadItem> pendingList;
    /**
     * When set, images and videos are decoded through Glide.
     */
    public GlideRequests requests;
    /**
     * Bound to the main looper. Every callback from the worker goes through it, which lets release
     * remove the ones not yet run.
     */
    public Handler handler;
    /**
     * The running worker thread, or null. It is set and cleared only under the loader's lock, so
     * each loader has at most one worker.
     */
    public Thread worker;
    /**
     * Checked by the worker before each request and again by deliver and the posted start
     * callback, so no callback runs after release.
     */
    public boolean released;

    public MainListLoader(Context context, boolean highPrio, ListLoadListener listener) {
        // Keeping only the application context stops the loader from holding an activity alive.
        this.context = context != null ? context.getApplicationContext() : null;
        this.highPrio = highPrio;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only cacheListener is set here. listener stays null, so this form never gets onLoadStart.
     */
    public MainListLoader(Context context, boolean highPrio, CacheListener listener) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.highPrio = highPrio;
        this.cacheListener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so two threads cannot each create their own cache.
     */
    private static synchronized LruCache<String, Bitmap> getCache() {
        if (sCache == null) {
            // An eighth of the heap, counted in kilobytes.
            int size = (int) (Runtime.getRuntime().maxMemory() / 1024L / 8L);
            sCache = new LruCache<String, Bitmap>(size) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counts in kilobytes to match the limit. A 256x256 ARGB_8888 bitmap is 262144
                    // bytes, so it counts as 256; a bitmap under 1 KB counts as 0.
                    return value.getByteCount() / 1024;
                }
            };
        }
        return sCache;
    }

    /**
     * The cached icon of a path, or null when none was loaded yet or it was recycled.
     */
    public static Bitmap getCachedBitmap(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = getCache().get(path);
        // A recycled bitmap cannot be drawn. Removing it makes the next loadIcon for this path
        // miss the cache and decode again.
        if (bitmap != null && bitmap.isRecycled()) {
            getCache().remove(path);
            return null;
        }
        return bitmap;
    }

    public static void putCachedBitmap(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        getCache().put(path, bitmap);
    }

    /**
     * Queues one item. A cached result is delivered at once, without a thread.
     */
    public void loadIcon(MainItem.ChildItem item, View view) {
        // Such requests get no callbacks at all, not even onLoadStart.
        if (released || item == null || TextUtils.isEmpty(item.path)) {
            return;
        }
        Bitmap cached = getCachedBitmap(context, item.path);
        if (cached != null) {
            if (listener != null) {
                listener.onLoadStart(item, view);
            }
            deliver(item, view, cached);
            return;
        }
        // The lock on this loader guards pendingList and worker, which runQueue and release also
        // change.
        synchronized (this) {
            if (pendingList == null) {
                pendingList = new ArrayList<>();
            }
            // A view asks for one thing at a time, so an older request for the same view is
            // dropped.
            if (view != null) {
                for (int i = pendingList.size() - 1; i >= 0; i--) {
                    if (pendingList.get(i).view == view) {
                        pendingList.remove(i);
                    }
                }
            }
            pendingList.add(new LoadItem(item, view));
            // The worker clears this field under the same lock just before it exits. A request
            // added after its last check therefore starts a new thread instead of being stranded.
            if (worker == null) {
                worker = new Thread(this::runQueue);
                if (!highPrio) {
                    worker.setPriority(Thread.MIN_PRIORITY);
                }
                worker.start();
            }
        }
    }

    private void runQueue() {
        while (true) {
            LoadItem next;
            synchronized (this) {
                // The thread ends when the queue is empty or the loader was released. A later
                // loadIcon starts a new one.
                if (released || pendingList == null || pendingList.isEmpty()) {
                    worker = null;
                    return;
                }
                // Newest first, so rows just scrolled into view come before ones already gone.
                next = pendingList.remove(pendingList.size() - 1);
            }
            final LoadItem load = next;
            if (listener != null) {
                // Posted rather than called directly because this runs on the worker thread; the
                // listener is checked again when the post runs.
                handler.post(() -> {
                    if (!released && listener != null) {
                        listener.onLoadStart(load.item, load.view);
                    }
                });
            }
            Bitmap bitmap = null;
            // Catching Throwable also covers errors such as running out of memory while decoding.
            // Only that item is skipped, and the loop continues.
            try {
                bitmap = makeBitmap(load.item);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A failed item is neither cached nor reported, so a later request for the same path
            // tries again.
            if (bitmap != null) {
                // Cached before delivery, so the bitmap is kept even when deliver drops it for a
                // reused view.
                putCachedBitmap(load.item.path, bitmap);
                final Bitmap result = bitmap;
                handler.post(() -> deliver(load.item, load.view, result));
            }
        }
    }

    private void deliver(MainItem.ChildItem item, View view, Bitmap bitmap) {
        if (released) {
            return;
        }
        // A view tagged with a position now shows another row, so the result is not for it.
        if (view != null) {
            Object tag = view.getTag();
            // For example, a view tagged 5 that receives a result for item.position 7 is skipped.
            // A view with no tag, or a tag that is not an Integer, always takes the result.
            if (tag instanceof Integer && (Integer) tag != item.position) {
                return;
            }
        }
        if (listener != null) {
            listener.onLoadComplete(item, view, bitmap);
        }
        if (cacheListener != null) {
            // A view that is not an ImageView still triggers onCacheLoad, with null.
            ImageView imageView = view instanceof ImageView ? (ImageView) view : null;
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            cacheListener.onCacheLoad(imageView, bitmap);
        }
    }

    /**
     * Makes the bitmap for one item: type 6 is an installed app (path is its package name or an
     * apk file), otherwise fileType decides: 1 image, 2 video, 3 audio cover, 4 apk, 5 pdf first
     * page, 11 a saved icon file. Anything else has no thumbnail.
     */
    private Bitmap makeBitmap(MainItem.ChildItem item) throws Exception {
        // Runs on the worker thread, so blocking calls here do not stall the UI.
        String path = item.path;
        if (item.type == 6) {
            return getAppIcon(path);
        }
        switch (item.fileType) {
            case 1:
                if (requests != null) {
                    // get() blocks the worker until Glide has decoded the image or failed. A
                    // failure is thrown into the catch in runQueue.
                    return requests.asBitmap().load(path).submit(ICON_SIZE, ICON_SIZE).get();
                }
                return decodeImage(path);
            case 2:
                if (requests != null) {
                    return requests.asBitmap().load(path).submit(ICON_SIZE, ICON_SIZE).get();
                }
                return getVideoFrame(path);
            case 3:
                return getAudioCover(path);
            case 4:
                return getApkIcon(path);
            case 5:
                return getPdfPage(path);
            case 11:
                // A saved icon file takes precedence over the item's own path when one is set.
                return decodeImage(!TextUtils.isEmpty(item.iconPath) ? item.iconPath : path);
            default:
                return null;
        }
    }

    private static boolean isUri(String path) {
        // Only these two schemes go through the ContentResolver; every other string is treated as
        // a file path.
        return path.startsWith("content://") || path.startsWith("file://");
    }

    private Bitmap decodeImage(String path) throws Exception {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // After the bounds pass, an unreadable or non-image source leaves these at zero or below,
        // and it is rejected before the full decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        int longer = Math.max(options.outWidth, options.outHeight);
        // Picks the largest power-of-two sample that keeps the longer side at least ICON_SIZE. For
        // 1000x800: 1000/2 = 500 ≥ 256, so sample becomes 2; 1000/4 = 250 < 256, so it stops at 2
        // and decodes about 500x400. The result is not scaled any further.
        while (longer / (sample * 2) >= ICON_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private Bitmap decode(String path, BitmapFactory.Options options) throws Exception {
        if (isUri(path)) {
            if (context == null) {
                return null;
            }
            // A new stream is opened on each call, so a URI is read twice: once for bounds and
            // once for pixels.
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return in == null ? null : BitmapFactory.decodeStream(in, null, options);
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap getVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            setSource(retriever, path);
            return scale(retriever.getFrameAtTime());
        } catch (Exception e) {
            return null;
        } finally {
            // Release failures are ignored so they cannot replace the frame or null already being
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private Bitmap getAudioCover(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            setSource(retriever, path);
            byte[] data = retriever.getEmbeddedPicture();
            if (data == null) {
                return null;
            }
            return scale(BitmapFactory.decodeByteArray(data, 0, data.length));
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void setSource(MediaMetadataRetriever retriever, String path) {
        // A URI with no context falls through to the string form of setDataSource.
        if (isUri(path) && context != null) {
            retriever.setDataSource(context, Uri.parse(path));
        } else {
            retriever.setDataSource(path);
        }
    }

    private Bitmap getApkIcon(String path) {
        // getPackageArchiveInfo needs a file path, so content and file URIs give no icon.
        if (context == null || isUri(path)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        // Pointing both source dirs at the archive lets loadIcon read the icon from an apk that is
        // not installed.
        app.sourceDir = path;
        app.publicSourceDir = path;
        return toBitmap(app.loadIcon(pm));
    }

    private Bitmap getAppIcon(String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        // An existing file is read as an apk. Any other path is taken as an installed package
        // name, and an unknown name yields null.
        if (new File(path).isFile()) {
            return getApkIcon(path);
        }
        try {
            return toBitmap(context.getPackageManager().getApplicationIcon(path));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private Bitmap getPdfPage(String path) throws Exception {
        ParcelFileDescriptor fd;
        if (isUri(path)) {
            if (context == null) {
                return null;
            }
            fd = context.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
        } else {
            fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        // openFileDescriptor can return null, for example when a provider has nothing at that URI.
        if (fd == null) {
            return null;
        }
        // The renderer takes ownership of fd, so closing the renderer also closes the descriptor.
        try (PdfRenderer renderer = openRenderer(fd)) {
            if (renderer.getPageCount() < 1) {
                return null;
            }
            try (PdfRenderer.Page page = renderer.openPage(0)) {
                // For example, a 595x842 page gives ratio 256/842 ≈ 0.304, so the bitmap is
                // 181x256.
                float ratio = (float) ICON_SIZE / Math.max(page.getWidth(), page.getHeight());
                int width = Math.max(1, Math.round(page.getWidth() * ratio));
                int height = Math.max(1, Math.round(page.getHeight() * ratio));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Pages are drawn over white, as a viewer shows them.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            }
        }
    }

    /**
     * If the constructor throws, the renderer never took ownership, so fd is closed here before
     * the error is rethrown.
     */
    private static PdfRenderer openRenderer(ParcelFileDescriptor fd) throws Exception {
        try {
            return new PdfRenderer(fd);
        } catch (Exception e) {
            fd.close();
            throw e;
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is returned at its own size, without scaling to
            // ICON_SIZE.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size is drawn at 256x256.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : ICON_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : ICON_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap scale(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Images already within ICON_SIZE are returned unchanged; only larger ones are reduced.
        if (longer <= ICON_SIZE) {
            return bitmap;
        }
        float ratio = (float) ICON_SIZE / longer;
        // For example, 1920x1080 gives ratio 256/1920 ≈ 0.133, so the result is 256x144.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        // createScaledBitmap can return its input unchanged. The source is recycled only when a
        // separate bitmap was made.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Drops queued work and stops delivering results. Cached bitmaps stay for other loaders.
     */
    public void release() {
        // Done under the lock so the worker sees both changes together at its next check, then
        // exits and clears worker.
        synchronized (this) {
            released = true;
            pendingList = null;
        }
        // Removes start and deliver posts not yet run. Those posts also check released, which
        // covers any that slip past this call.
        handler.removeCallbacksAndMessages(null);
        listener = null;
        cacheListener = null;
        requests = null;
    }
}
