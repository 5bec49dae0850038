package com.mycompany.app.db;

import android.content.Context;

/**
 * Shared pieces of the app's database queues.
 */
public class DbConst {
    /**
     * One queued database change: its type (1 removes the row of path) and what it is about.
     */
    public static class DbItem {
        public int type;
        public Context context;
        public String path;
    }
}
