/*
 * Handles list-task callbacks for an ImageViewPageScroll: both callbacks drop the scroll's task
 * reference, and a loaded config either closes the view with an invalid-path toast when it has no
 * child item, or stores that item's info and refreshes the page display.
 */
package com.mycompany.app.image;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

class ImageViewPageScrollListener1 extends ListTask.ListTaskSimpleListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScrollListener1(ImageViewPageScroll scroll) {
        this.scroll = scroll;
    }

    @Override
    public final void onReset() {
        this.scroll.listTask = null;
    }

    @Override
    public final void onConfigLoaded(ListTask.ListTaskConfig listTaskConfig) {
        // Cleared before the null check so the task reference is dropped on both the failure and
        // success paths.
        this.scroll.listTask = null;
        MainItem.ChildItem childItem = listTaskConfig.childItem;
        if (childItem == null) {
            MainUtil.showToast(this.scroll.context, R.string.invalid_path);
            this.scroll.finishView();
            return;
        }
        this.scroll.itemInfo = childItem.info;
        ImageViewControl imageViewControl = this.scroll.control;
        if (imageViewControl != null) {
            // The control can be null, so the page display is refreshed only when one exists,
            // using the scroll's current index, count and mode.
            imageViewControl.updatePage(this.scroll.pageIndex, this.scroll.pageCount, this.scroll.pageMode);
        }
    }
}
