/*
 * Base type for list tasks, together with the config record and listener callbacks they share.
 * create turns an integer type code into a concrete task subclass, and falls back to a plain
 * ListTask whose methods do nothing, return false or return null. Because create never returns
 * null, callers can call methods on its result directly. ListTaskSimpleListener lets a listener
 * override only onReset and onConfigLoaded.
 */
package com.mycompany.app.list;

import android.content.Context;

import com.mycompany.app.list.book.ListBookAds;
import com.mycompany.app.list.book.ListBookAgent;
import com.mycompany.app.list.book.ListBookAlbum;
import com.mycompany.app.list.book.ListBookBlock;
import com.mycompany.app.list.book.ListBookCmp;
import com.mycompany.app.list.book.ListBookDown;
import com.mycompany.app.list.book.ListBookFilter;
import com.mycompany.app.list.book.ListBookGesture;
import com.mycompany.app.list.book.ListBookHistory;
import com.mycompany.app.list.book.ListBookJava;
import com.mycompany.app.list.book.ListBookMemo;
import com.mycompany.app.list.book.ListBookPdf;
import com.mycompany.app.list.book.ListBookPms;
import com.mycompany.app.list.book.ListBookPop;
import com.mycompany.app.list.book.ListBookSearch;
import com.mycompany.app.list.book.ListBookTab;
import com.mycompany.app.list.book.ListBookTrans;
import com.mycompany.app.list.book.ListBookUser;
import com.mycompany.app.list.book.ListBookWeb;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainListAdapter2;

import java.util.List;

public class ListTask {

    /**
     * Public mutable record handed to onConfigLoaded; nothing here validates it, so readers must
     * handle a null childItem, null lists and zero counts themselves.
     */
    public static class ListTaskConfig {

        public String title;
        public int type;
        public MainItem.ChildItem childItem;

        public String path;
        public int mode;

        /**
         * No relation among offset, limit and maxCount is enforced in this class.
         */
        public int offset;
        public int limit;
        public int maxCount;

        public List<Integer> ids;
        public List<MainItem.ChildItem> children;
        public List<MainItem.GroupItem> groups;
        public List<String> names;

        /**
         * These arrays are not length-checked against each other or against children here.
         */
        public int[] positions;
        public boolean[] checkedFlags;
        public boolean[] selectedFlags;

        public boolean recursive;
        public boolean showAll;
        public int sortOrder;
        public boolean reverse;

        public boolean hidden;
        public int depth;
    }

    /**
     * Callbacks a list task reports to; getAdapter and getAdapter2 may return null, as the simple
     * listener does.
     */
    public interface ListTaskListener {
        void onReset();

        void onConfigLoaded(ListTaskConfig listTaskConfig);

        void onBegin();

        void onFinish();

        MainListAdapter getAdapter();

        MainListAdapter2 getAdapter2();

        void onStop();
    }

    /**
     * onReset and onConfigLoaded are empty and meant for overriding; the other callbacks are
     * final, so subclasses cannot hook begin, finish or stop and always report no adapters.
     */
    public static class ListTaskSimpleListener implements ListTaskListener {

        @Override
        public void onReset() {
        }

        @Override
        public void onConfigLoaded(ListTaskConfig listTaskConfig) {
        }

        @Override
        public final void onBegin() {
            // no-op
        }

        @Override
        public final void onFinish() {
            // no-op
        }

        @Override
        public final MainListAdapter getAdapter() {
            return null;
        }

        @Override
        public final MainListAdapter2 getAdapter2() {
            return null;
        }

        @Override
        public final void onStop() {
            // no-op
        }
    }

    /**
     * True only for instances of ListTaskAlbum or its subclasses.
     */
    public boolean isAlbum() {
        return this instanceof ListTaskAlbum;
    }

    /**
     * Uses the same instanceof test as isAlbum, so the two give the same answer for any object.
     */
    public boolean isAlbumList() {
        return this instanceof ListTaskAlbum;
    }

    /**
     * Base behaviour is never busy and has no title, and the setters and lifecycle methods below
     * do nothing, so the fallback task from create is inert.
     */
    public boolean isBusy() {
        return false;
    }

    public String getTitle() {
        return null;
    }

    public void setSorted(boolean sorted) {
    }

    public void setOptions(boolean reload, boolean option, boolean secondOption) {
    }

    public void setQuery(boolean reload, String s, boolean option) {
    }

    public void setPath(String s) {
    }

    public void setPosition(boolean reload, long l) {
    }

    public void setSelection(boolean reload, String s, List<Long> list, List<Long> otherList) {
    }

    public void setItems(boolean reload, List list) {
    }

    /**
     * Empty here, so starting the fallback task triggers no listener callbacks from this class.
     */
    public void start() {
    }

    public void cancel() {
    }

    public void release() {
    }

    /**
     * Maps a type code to a task. For example, type 14 builds ListBookAlbum with the given
     * recursive flag, while codes 17, 33 and 37 build tasks whose constructors take no recursive
     * argument. Any unlisted code, such as 0, 4 to 12, 29 or 30, gets an inert base ListTask.
     */
    public static ListTask create(Context context, int type, boolean recursive, ListTaskListener listener) {
        if (type == 1) {
            return new ListTaskAlbum(context, recursive, listener);
        }
        if (type == 2) {
            return new ListTaskPdf(context, recursive, listener);
        }
        if (type == 3) {
            return new ListTaskCmp(context, recursive, listener);
        }
        if (type == 13) {
            return new ListTaskCast(context, recursive, listener);
        }
        if (type == 14) {
            return new ListBookAlbum(context, recursive, listener);
        }
        if (type == 15) {
            return new ListBookPdf(context, recursive, listener);
        }
        if (type == 16) {
            return new ListBookCmp(context, recursive, listener);
        }
        if (type == 17) {
            return new ListBookWeb(context, listener);
        }
        if (type == 18) {
            return new ListBookHistory(context, recursive, listener);
        }
        if (type == 19) {
            return new ListBookAds(context, recursive, listener);
        }
        if (type == 20) {
            return new ListBookPop(context, recursive, listener);
        }
        if (type == 21) {
            return new ListBookBlock(context, recursive, listener);
        }
        if (type == 22) {
            return new ListBookFilter(context, recursive, listener);
        }
        if (type == 23) {
            return new ListBookUser(context, recursive, listener);
        }
        if (type == 24) {
            return new ListBookGesture(context, recursive, listener);
        }
        if (type == 25) {
            return new ListBookJava(context, recursive, listener);
        }
        if (type == 26) {
            return new ListBookTrans(context, recursive, listener);
        }
        if (type == 27) {
            return new ListBookPms(context, recursive, listener);
        }
        if (type == 28) {
            return new ListBookDown(context, recursive, listener);
        }
        if (type == 31) {
            return new ListBookSearch(context, recursive, listener);
        }
        if (type == 32) {
            return new ListBookAgent(context, recursive, listener);
        }
        if (type == 33) {
            return new ListBookMemo(context, listener);
        }
        if (type == 37) {
            return new ListBookTab(context, listener);
        }
        // Fallback for unknown codes; the listener is not attached, so it never receives
        // callbacks.
        return new ListTask();
    }


}
