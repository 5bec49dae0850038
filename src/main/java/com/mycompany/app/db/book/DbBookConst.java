package com.mycompany.app.db.book;

import android.content.Context;
import android.graphics.Bitmap;

import com.mycompany.app.main.MainUri;

/**
 * Shared types of the book tables: an entry queued for a table and the listener told how its
 * write ended.
 */
public class DbBookConst {

    /**
     * Told how a queued write ended, and when a book list opens or closes. Each user implements
     * only the calls it needs.
     */
    public interface BookListener {
        default void onSuccess() {
        }

        default void onFail() {
        }

        default void onBookListShown() {
        }

        default void onBookListClosed() {
        }
    }

    /**
     * An entry queued for a table. type 4 adds it.
     */
    public static class BookItem {
        public int type;
        public Context context;
        public String title;
        public String path;
        public Bitmap icon;
        public String user;
        public String pass;
        public String note;
        public MainUri.UriItem uriItem;
        public String extra;
        public BookListener listener;
    }
}
