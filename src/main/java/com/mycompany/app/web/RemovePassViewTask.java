/*
 * Runnable that removes passView from brightLayout2 when both exist. It clears the activity's
 * passView reference whenever passView was set, even without a parent layout.
 */
package com.mycompany.app.web;

class RemovePassViewTask implements Runnable {
    private final WebViewActivity activity;

    public RemovePassViewTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.passView != null) {
            if (activity.brightLayout2 != null) {
                activity.brightLayout2.removeView(activity.passView);
            }
            activity.passView = null;
        }
    }
}
