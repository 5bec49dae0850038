/*
 * Background thread that calls WebViewActivity.injectAutoFill with true for the activity reached
 * through owner.outer.activity.
 */
package com.mycompany.app.web;

class LoginScriptThread extends Thread {
    private final Hd.HdDetectCallback owner;

    public LoginScriptThread(Hd.HdDetectCallback owner) {
        this.owner = owner;
    }

    public void run() {
        WebViewActivity.injectAutoFill(owner.outer.activity, true);
    }
}
