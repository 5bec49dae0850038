/*
 * Runnable that selects the owner's tabIndex in tabBarAdapter. tabIndex is read when it runs, and
 * nothing happens if the adapter is null.
 */
package com.mycompany.app.web;

class WebViewActivity$122 implements Runnable {
    public final WebViewActivity owner;

    public WebViewActivity$122(WebViewActivity this$0) {
        this.owner = this$0;
    }

    @Override
    public void run() {
        if (this.owner.tabBarAdapter != null) {
            this.owner.tabBarAdapter.selectTab(this.owner.tabIndex);
        }
    }
}
