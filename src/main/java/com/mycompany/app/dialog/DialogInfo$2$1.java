/*
 * Posted after the first image load, it moves the Glide request from the hidden temp view to the
 * visible image view, with the cached drawable as placeholder. Once dismiss() has nulled the
 * fields, it does nothing.
 */
package com.mycompany.app.dialog;

class DialogInfo$2$1 implements Runnable {
    public final DialogInfo$2 owner;

    public DialogInfo$2$1(final DialogInfo$2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.dialog.mItem == null || owner.dialog.glideRequests == null || owner.dialog.cachedDrawable == null
                || owner.dialog.imageView == null) {
            return;
        }

        owner.dialog.glideRequests.clear(owner.dialog.tempView);
        owner.dialog.glideRequests.load(owner.dialog.mItem.path).placeholder(owner.dialog.cachedDrawable)
                .into(owner.dialog.imageView);
    }
}
