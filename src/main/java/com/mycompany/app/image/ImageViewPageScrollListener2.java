/*
 * Reacts to list-task reset and config loading for an ImageViewPageScroll by clearing its task
 * reference; on a loaded config it closes the view with an invalid-path toast if no child item
 * came back, otherwise it records the item info and updates the page indicator.
 */
package com.mycompany.app.image;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

class ImageViewPageScrollListener2 extends ListTask.ListTaskSimpleListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScrollListener2(ImageViewPageScroll imageViewPageScroll) {
        this.scroll = imageViewPageScroll;
    }

    @Override
    public final void onReset() {
        this.scroll.listTask = null;
    }

    @Override
    public final void onConfigLoaded(ListTask.ListTaskConfig listTaskConfig) {
        this.scroll.listTask = null;
        MainItem.ChildItem childItem = listTaskConfig.childItem;
        // A null child item ends the view here, so itemInfo and the page indicator keep their
        // previous values.
        if (childItem == null) {
            MainUtil.showToast(this.scroll.context, R.string.invalid_path);
            this.scroll.finishView();
            return;
        }
        this.scroll.itemInfo = childItem.info;
        ImageViewControl imageViewControl = this.scroll.control;
        if (imageViewControl != null) {
            // Skipped when no control is attached; the values passed are whatever the scroll
            // currently holds.
            imageViewControl.updatePage(this.scroll.pageIndex, this.scroll.pageCount, this.scroll.pageMode);
        }
    }
}
