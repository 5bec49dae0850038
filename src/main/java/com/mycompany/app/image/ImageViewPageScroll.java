/*
 * setPages builds the page list and sets the adapter; each later page selection updates pageIndex
 * and clears itemInfo before loadInfo runs. loadInfo cancels any earlier ListTask before starting
 * one, so at most one query is in flight and a fast swipe ends with a query for the last page
 * only. Without a list type it refreshes the control directly. getPath, read by the control, the
 * activity and loadInfo, names the page at pageIndex, or null when that is out of range. Each page
 * keeps its ZoomImageAttacher in the view's tag so destroyItem can free it with the Glide request.
 */
package com.mycompany.app.image;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.list.ListTaskAlbum;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.zoom.ZoomImageAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The viewer's pages: one zoomable image a page, swiped sideways. The pages are the images of the
 * shown image's folder sorted by name (pageMode 0), or a given list of images (pageMode 1). When
 * the viewer was opened from a list (listType), that list's record of the shown image gives its
 * info; an image the list no longer holds closes the viewer.
 */
public class ImageViewPageScroll extends ViewPager {
    public ImageViewActivity activity;
    public Context context;
    public ImageViewControl control;
    public ListTask listTask;
    public int listType;
    public List<String> pages = new ArrayList<>();
    public String folder;
    public String itemInfo;
    public int pageIndex;
    public int pageCount;
    public int pageMode;

    public ImageViewPageScroll(ImageViewActivity activity, int listType) {
        super(activity);
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.listType = listType;
        // Keeps one page on each side alive, so a swipe shows an already loaded neighbour while
        // farther pages are destroyed and their images cleared.
        setOffscreenPageLimit(1);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
                // Cleared first, so the previous page's info is not reused for this one.
                itemInfo = null;
                loadInfo(new ImageViewPageScrollListener2(ImageViewPageScroll.this));
            }
        });
    }

    /**
     * Shows path among list's images, or among its folder's images when list is empty.
     */
    public void setPages(String path, List<String> list) {
        pages.clear();
        if (list != null && !list.isEmpty()) {
            pageMode = 1;
            pages.addAll(list);
        } else {
            pageMode = 0;
            File file = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
            File dir = file.getParentFile();
            folder = dir == null ? null : dir.getName();
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File one : files) {
                    // Leaves out hidden names starting with a dot and files whose extension is not
                    // in ListTaskAlbum.EXTS.
                    if (one.isFile() && !one.getName().startsWith(".") && isImage(one.getName())) {
                        pages.add(one.getPath());
                    }
                }
                // Sorted ignoring case, so a.jpg, B.jpg and c.jpg keep that order.
                Collections.sort(pages, String.CASE_INSENSITIVE_ORDER);
            }
            path = file.getPath();
            // An image missing from the listing, e.g. in an unreadable folder or with an unlisted
            // extension, is still shown as the first page.
            if (!pages.contains(path)) {
                pages.add(0, path);
            }
        }
        pageCount = pages.size();
        // indexOf gives -1 for a path not in the given list, and Math.max turns that into page 0.
        pageIndex = TextUtils.isEmpty(path) ? 0 : Math.max(0, pages.indexOf(path));
        setAdapter(new PageAdapter());
        setCurrentItem(pageIndex, false);
        loadInfo(new ImageViewPageScrollListener1(this));
    }

    /**
     * Asks the opening list for the shown image's record; without a list the page is shown at
     * once.
     */
    public void loadInfo(ListTask.ListTaskListener listener) {
        if (listTask != null) {
            listTask.cancel();
            listTask = null;
        }
        // A listType of 0 or below means the viewer was not opened from a list, so there is no
        // record to fetch.
        if (listType <= 0) {
            if (control != null) {
                control.updatePage(pageIndex, pageCount, pageMode);
            }
            return;
        }
        listTask = ListTask.create(context, listType, false, listener);
        // Queries only the shown image's path.
        listTask.setItems(true, Collections.singletonList(getPath()));
    }

    public String getPath() {
        if (pageIndex < 0 || pageIndex >= pages.size()) {
            return null;
        }
        return pages.get(pageIndex);
    }

    public void finishView() {
        if (activity != null) {
            activity.finish();
        }
    }

    public static boolean isImage(String name) {
        // Uses the last dot, so a.tar.png gives png; a name without a dot is not an image.
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.US);
        for (String one : ListTaskAlbum.EXTS) {
            if (one.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static String getName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String name = Uri.parse(path).getLastPathSegment();
        // Falls back to the whole string when parsing finds no last segment.
        return TextUtils.isEmpty(name) ? path : name;
    }

    public void release() {
        if (listTask != null) {
            listTask.cancel();
            listTask = null;
        }
        activity = null;
        control = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the event to the page's image instead of ending the gesture with
        // a crash.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A pinch whose first finger lifted first.
            return false;
        }
    }

    /**
     * One image view a page, loaded by Glide and zoomed by its own attacher.
     */
    public class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, so view and key are the same.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // -1 is MATCH_PARENT for both width and height.
            container.addView(imageView, -1, -1);
            ZoomImageAttacher attacher = new ZoomImageAttacher(imageView, new ZoomImageAttacher.AttacherListener() {
                @Override
                public void onUpdate() {
                }

                @Override
                public boolean onSingleTap() {
                    if (activity != null) {
                        activity.toggleControl();
                    }
                    return true;
                }

                @Override
                public boolean onLongPress() {
                    return false;
                }

                @Override
                public void onMatrixChanged(RectF rect, boolean isZoom) {
                }

                @Override
                public void onTouch(MotionEvent event, boolean isZoom) {
                }
            });
            imageView.setTag(attacher);
            GlideApp.with(imageView).load(pages.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            if (imageView.getTag() instanceof ZoomImageAttacher) {
                ((ZoomImageAttacher) imageView.getTag()).onDestroy();
            }
            // Cancels the Glide load and frees its image before the view leaves the pager.
            GlideApp.with(imageView).clear(imageView);
            container.removeView(imageView);
        }
    }
}
