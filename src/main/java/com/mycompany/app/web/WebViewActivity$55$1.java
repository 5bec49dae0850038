/*
 * A Runnable posted by the chrome client; it refreshes the tab bar row at the client's tab index
 * when a tab bar adapter exists at run time.
 */
package com.mycompany.app.web;

class WebViewActivity$55$1 implements Runnable {
    public final WebViewActivity$55 parent;

    public WebViewActivity$55$1(WebViewActivity$55 client) {
        this.parent = client;
    }

    @Override
    public final void run() {
        WebTabBarAdapter adapter = this.parent.activity.tabBarAdapter;
        if(adapter != null) {
            adapter.refreshItem(this.parent.index);
        }
    }
}
