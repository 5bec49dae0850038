package com.mycompany.app.web;

/**
 * Detects a page's login form for the activity; the callback runs the login script.
 */
public class Hd {
    public WebViewActivity activity;

    public static class HdDetectCallback {
        public Hd outer;
    }
}
