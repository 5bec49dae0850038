/*
 * Shows a bottom dialog that confirms the deletion of a list of items sharing one numeric item
 * type, runs that deletion off the UI thread and reports the end to a listener. The constructor
 * fills in the name, icon and button label from the item type and the items. Pressing the button
 * starts a DialogTask, which either wipes the whole store for the type (clearAll) or removes the
 * items one by one from the in-memory DataBook singletons and their databases, publishing a count
 * to the progress bar. While the task runs the same button acts as cancel. Both a normal finish
 * and a cancel clear mDialogTask and call onDeleteEnd. dismiss cancels any task, releases the
 * views and nulls mContext, which later calls treat as "nothing to tear down".
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookAlbum;
import com.mycompany.app.data.book.DataBookBlock;
import com.mycompany.app.data.book.DataBookCmp;
import com.mycompany.app.data.book.DataBookDown;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookHistory;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookPdf;
import com.mycompany.app.data.book.DataBookPms;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.db.book.DbBookAlbum;
import com.mycompany.app.db.book.DbBookBlock;
import com.mycompany.app.db.book.DbBookCmp;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.db.book.DbBookMemo;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.db.book.DbBookPdf;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookSearch;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.db.book.DbBookUser;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.web.WebClean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Holds the dialog's state and views; DialogTask reads the configuration fields once when it is
 * built and reaches the views again only through a weak reference.
 */
public class DialogDeleteBook extends MyDialogBottom
{
    /**
     * Set from getContext() only after the items check passes, so null means the dialog was never
     * set up or has already been dismissed; dismiss and DialogTask both test it before doing any
     * work.
     */
    public Context mContext;
    /**
     * Gets onDeleteStart just before a task starts and onDeleteEnd when it finishes or is
     * cancelled; with no listener, a tap only resets mBusy and no task starts.
     */
    public DeleteBookListener mListener;
    /**
     * Non-null only between the start of a task and its finish, its cancel or a dismiss;
     * cancelDelete treats null as "nothing running" and dismisses instead.
     */
    public DialogTask mDialogTask;

    /**
     * Numeric selector shared by the icon choice, the button label and every deletion branch in
     * DialogTask; the task works from its own copy taken at construction.
     */
    public int mItemType;
    /**
     * The caller's list; DialogTask iterates a private copy of it, and dismiss drops this
     * reference.
     */
    public List<MainItem.ChildItem> mItems;
    /**
     * When true, the task wipes the whole store for the type instead of deleting item by item,
     * then still walks the items to evict cached icons and advance the progress bar (types 17 and
     * 18 skip that walk).
     */
    public boolean mClearAll;
    /**
     * Picks the type 28 button label, and is passed to the page and download deletions and to the
     * file removal in the type 28 clear pass.
     */
    public boolean mDeleteFile;
    /**
     * True only for type 28 with a single item that is not listType 8, is in state 1 or 2, has
     * started and has not ended; the task then stops that download instead of deleting it.
     */
    public boolean mDownloading;

    public MyDialogLinear mMainLayout;
    public MyRoundImage mIconView;
    public TextView mNameView;
    public MyLineFrame mProgressView;
    public TextView mProgressText;
    public MyProgressBar mProgressBar;
    public MyLineText mApplyView;

    /**
     * Blocks a second tap in the gap between a click and its posted runnable; it is cleared at the
     * end of that runnable.
     */
    public boolean mBusy;
    /**
     * Created only when a single item's thumbnail is not in the cache; dismiss releases it so a
     * late load result has no loader left to deliver it.
     */
    public MainListLoader mListLoader;

    public interface DeleteBookListener
    {
        /**
         * Default is a no-op, so listeners only need to implement onDeleteEnd.
         */
        default void onDeleteStart() {
        }
        /**
         * Called from both onPostExecute and onCancelled, so the listener hears the end whether
         * the task finished or was cancelled.
         */
        void onDeleteEnd();
    }

    /**
     * When title is empty, the name and icon come from the items; otherwise the title is shown
     * with a folder icon. The button label depends on the type and, for type 28, on the download
     * state.
     */
    public DialogDeleteBook(Activity activity,
                            int itemType, List<MainItem.ChildItem> items, String title,
                            boolean clearAll, boolean deleteFile, DeleteBookListener listener)
    {
        super(activity);

        // With no items, the constructor returns right after super: no content view is set and
        // mContext stays null, so a later dismiss returns at once.
        if (items == null || items.isEmpty()) {
            return;
        }

        mContext = getContext();
        mListener = listener;
        mItemType = itemType;
        mItems = items;
        mClearAll = clearAll;
        mDeleteFile = deleteFile;
        View dialogView = View.inflate(mContext, R.layout.dialog_delete_book, null);
        mMainLayout = dialogView.findViewById(R.id.main_layout);
        mIconView = dialogView.findViewById(R.id.icon_view);
        mNameView = dialogView.findViewById(R.id.name_view);
        mProgressView = dialogView.findViewById(R.id.progress_view);
        mProgressText = dialogView.findViewById(R.id.progress_text);
        mProgressBar = dialogView.findViewById(R.id.progress_seek);
        mApplyView = dialogView.findViewById(R.id.apply_view);

        // The three text views and the button get dark-theme colors in night mode and black or
        // accent colors otherwise; the progress title is looked up here only to be colored.
        if (MainApp.nightMode) {
            ((TextView) dialogView.findViewById(R.id.progress_title)).setTextColor(
                    MainApp.DARK_TEXT);
            mNameView.setTextColor(MainApp.DARK_TEXT);
            mProgressText.setTextColor(MainApp.DARK_TEXT);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setTextColor(MainApp.enableColorDark);
        }
        else {
            ((TextView) dialogView.findViewById(R.id.progress_title)).setTextColor(
                    Color.BLACK);
            mNameView.setTextColor(Color.BLACK);
            mProgressText.setTextColor(Color.BLACK);
            mApplyView.setBackgroundResource(R.drawable.selector_normal);
            mApplyView.setTextColor(MainApp.accentColor);
        }

        // 타이틀 영역
        if (TextUtils.isEmpty(title)) {
            // A single item shows its own name; otherwise the count is joined to the items string,
            // e.g. 3 items gives "3" followed by that string.
            if (mItems.size() == 1) {
                mNameView.setText(mItems.get(0).name);
            } else {
                mNameView.setText(mItems.size() + mContext.getString(R.string.items));
            }

            // 아이템 이미지
            if (mIconView != null && mItems != null && !mItems.isEmpty()) {
                // These types always get the generic public icon, whatever the item count.
                if (mItemType == 19 || mItemType == 20
                        || mItemType == 21
                        || mItemType == 24
                        || mItemType == 25
                        || mItemType == 26
                        || mItemType == 27) {
                    mIconView.setIcon(MainApp.iconBackColor,
                            R.drawable.outline_public_black_24);
                } else if (mItems.size() == 1) {
                    MainItem.ChildItem childItem = mItems.get(0);
                    if (childItem != null) {
                        // A type 28 item not in state 3 uses its own color and resource directly,
                        // without trying any thumbnail.
                        if (mItemType == 28
                                && childItem.state != 3) {
                            // 아이콘 지정
                            mIconView.setIcon(childItem.iconColor, childItem.iconRes);
                        } else if (childItem.fileType == 1
                                || childItem.fileType == 2
                                || childItem.fileType == 3
                                || childItem.fileType == 4
                                || childItem.fileType == 5
                                || childItem.fileType == 6
                                || childItem.fileType == 11) {
                            // A separate ChildItem is filled only for fileType 11, so its
                            // listType, path and id can be changed for the load without touching
                            // the list's item; for other types it is replaced by the item itself.
                            MainItem.ChildItem displayItem = new MainItem.ChildItem();
                            if (childItem.fileType == 11) {
                                // For type 37 the load uses listType 35, the item's path and its
                                // tabId as the id; otherwise it uses this dialog's item type, the
                                // iconPath as the path and the item's own id.
                                if (mItemType == 37) {
                                    displayItem.listType = 35;
                                    displayItem.path = childItem.path;
                                    displayItem.id = childItem.tabId;
                                } else {
                                    displayItem.listType = mItemType;
                                    displayItem.path = childItem.iconPath;
                                    displayItem.id = childItem.id;
                                }
                                displayItem.fileType = childItem.fileType;
                                displayItem.iconPath = childItem.iconPath;
                                displayItem.position = childItem.position;
                                displayItem.iconColor = childItem.iconColor;
                                displayItem.iconRes = childItem.iconRes;
                            } else {
                                // Other thumbnail file types are loaded from the list item exactly
                                // as it stands.
                                displayItem = childItem;
                            }
                            // With no path there is nothing to load, so the resource icon is
                            // shown; types 17, 18 and 32 pass the name to setWebIcon as well.
                            if (TextUtils.isEmpty(displayItem.path)) {
                                // 아이콘 지정
                                if (mItemType == 17 || mItemType == 18
                                        || mItemType == 32) {
                                    mIconView.setWebIcon(childItem.iconColor, childItem.iconRes,
                                            childItem.name);
                                } else {
                                    mIconView.setIcon(displayItem.iconColor, displayItem.iconRes);
                                }
                            } else {
                                // 이미 아이콘이 있다면 이미 로드되어 있을 것이다.
                                Bitmap imgIcon = MainListLoader.getCachedBitmap(mContext,
                                        displayItem.path);
                                if (MainUtil.isValidBitmap(imgIcon)) {
                                    // fileType 4 gets the icon background color behind its bitmap,
                                    // here and in the loader callback alike.
                                    if (displayItem.fileType == 4) {
                                        mIconView.setBackColor(MainApp.iconBackColor);
                                    }
                                    mIconView.setImageBitmap(imgIcon);
                                } else {
                                    // The resource icon below is shown first as a placeholder;
                                    // onLoadComplete resets the view and swaps in the loaded
                                    // bitmap.
                                    mListLoader = new MainListLoader(mContext, false,
                                            new MainListLoader.ListLoadListener() {
                                        @Override
                                        public void onLoadStart(MainItem.ChildItem item, View view) { }
                                        @Override
                                        public void onLoadComplete(MainItem.ChildItem item, View view,
                                                                   Bitmap icon) {
                                            if (item.fileType == 4) {
                                                mIconView.setBackColor(MainApp.iconBackColor);
                                            }
                                            // The view is reset before the loaded bitmap is set,
                                            // so the placeholder icon does not remain under it.
                                            mIconView.resetImage(null, true);
                                            mIconView.setImageBitmap(icon);
                                        }
                                    });
                                    // 아이콘 지정
                                    if (mItemType == 17 || mItemType == 18
                                            || mItemType == 32) {
                                        mIconView.setWebIcon(childItem.iconColor, childItem.iconRes,
                                                childItem.name);
                                    } else {
                                        mIconView.setIcon(displayItem.iconColor, displayItem.iconRes);
                                    }
                                    // The position tag is set before loadIcon is called, so it is
                                    // already on the view when the loader receives it.
                                    mIconView.setTag(displayItem.position);
                                    mListLoader.loadIcon(displayItem, mIconView);
                                }
                            }
                        } else {
                            // 아이콘 지정
                            if (mItemType == 17 || mItemType == 18
                                    || mItemType == 32) {
                                mIconView.setWebIcon(childItem.iconColor, childItem.iconRes,
                                        childItem.name);
                            } else {
                                mIconView.setIcon(childItem.iconColor, childItem.iconRes);
                            }
                        }
                    }
                }
                else {
                    // 아이콘 지정
                    if (mItemType == 14) {
                        mIconView.setIcon(MainApp.iconBackColor,
                                R.drawable.outline_local_library_black_24);
                    } else if (mItemType == 15) {
                        mIconView.setIcon(MainApp.iconBackColor,
                                R.drawable.outline_pdf_file_black_24);
                    } else if (mItemType == 16) {
                        mIconView.setIcon(MainApp.iconBackColor,
                                R.drawable.outline_zip_file_black_24);
                    } else if (mItemType == 22) {
                        mIconView.setIcon(MainApp.iconBackColor,
                                R.drawable.outline_verified_user_black_24);
                    } else if (mItemType == 23) {
                        mIconView.setIcon(MainApp.iconBackColor,
                                R.drawable.outline_verified_user_black_24);
                    } else if (mItemType == 31) {
                        mIconView.setIcon(MainApp.iconBackColor,
                                R.drawable.outline_search_black_24);
                    } else if (mItemType == 33) {
                        mIconView.setIcon(MainApp.iconBackColor,
                                R.drawable.outline_text_snippet_black_24);
                    } else if (mItemType == 17
                            || mItemType == 18
                            || mItemType == 32
                            || mItemType == 37) {
                        mIconView.setIcon(MainApp.iconBackColor,
                                R.drawable.outline_public_black_24);
                    } else {
                        mIconView.setIcon(MainApp.iconBackColor,
                                R.drawable.outline_insert_drive_file_black_24);
                    }
                }
            }
        } else {
            // An explicit title always comes with the folder icon, whatever the type or count.
            mNameView.setText(title);
            // 아이콘 지정
            mIconView.setIcon(MainApp.folderIconColor,
                    R.drawable.baseline_folder_white_24);
        }

        // 다운로드 유무
        if (mItemType == 28) {
            if (mItems.size() == 1) {
                MainItem.ChildItem childItem = mItems.get(0);
                if (childItem != null && childItem.listType != 8
                        && (childItem.state == 1
                        || childItem.state == 2)) {
                    // Example: startTime 1000 and endTime 0 give true (started, not ended);
                    // endTime 2000 gives false, and startTime 0 gives false.
                    mDownloading = childItem.endTime == 0 && childItem.startTime > 0;
                    if (mDownloading) {
                        mApplyView.setText(R.string.stop);
                    }
                }
            }
            if (!mDownloading) {
                if (mDeleteFile) {
                    mApplyView.setText(R.string.delete_file);
                } else {
                    mApplyView.setText(R.string.delete_record);
                }
            }
        } else {
            mApplyView.setText(R.string.delete);
        }

        // 확인 버튼
        mApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mApplyView == null) {
                    return;
                }
                // Activated means a task was started from this button, so a second tap cancels
                // instead of starting another.
                if (mApplyView.isActivated()) {
                    cancelDelete();
                    return;
                }
                // Ignores taps while a previous tap's runnable is still waiting in the queue.
                if (mBusy) {
                    return;
                }
                mBusy = true;

                // Posting defers the setup to a later pass of the UI queue, after this click
                // returns.
                mApplyView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked inside the runnable because dismiss may have nulled these
                        // fields since the tap.
                        if (mItems == null || mItems.isEmpty() || mListener == null) {
                            mBusy = false;
                            return;
                        }
                        mListener.onDeleteStart();

                        // The progress text and bar start at "0 / n" with max n, matching the
                        // mTotal the task will report.
                        int itemSize = mItems.size();
                        mProgressText.setText("0 / " + itemSize);
                        mProgressBar.setMax(itemSize);
                        // An outside touch would otherwise go through cancel() and cancelDelete
                        // while items are being deleted.
                        setCanceledOnTouchOutside(false);
                        mProgressView.setVisibility(View.VISIBLE);
                        mApplyView.setActivated(true);
                        mApplyView.setText(R.string.cancel);
                        mApplyView.setTextColor(MainApp.nightMode
                                ? MainApp.DARK_TEXT : Color.BLACK);

                        // Any earlier task is cancelled and dropped before being replaced, so at
                        // most one task is referenced at a time.
                        cancelTask(false);
                        mDialogTask = new DialogTask(DialogDeleteBook.this);
                        mDialogTask.execute(new Void[0]);

                        // Cleared only after the new task has been executed, so taps during setup
                        // are ignored.
                        mBusy = false;
                    }
                });
            }
        });

        // 다이얼로그 생성
        setContentView(dialogView);
    }

    /**
     * Back-key and outside-touch cancels go through cancelDelete: with no running task the dialog
     * is dismissed, otherwise the task is cancelled and the dialog stays open.
     */
    @Override
    public final void cancel() {
        cancelDelete();
    }

    /**
     * Returns at once when mContext is null, that is when setup returned early or dismiss already
     * ran, so repeat calls are no-ops and super.dismiss runs at most once after a full setup.
     */
    @Override
    public final void dismiss() {
        if (mContext == null) {
            return;
        }

        // The task is cancelled before the views are released, and its callbacks look up the
        // dialog again on every call.
        cancelTask(false);

        if (mListLoader != null) {
            mListLoader.release();
            mListLoader = null;
        }
        if (mMainLayout != null) {
            mMainLayout.release();
            mMainLayout = null;
        }
        if (mIconView != null) {
            mIconView.release();
            mIconView = null;
        }
        if (mProgressView != null) {
            mProgressView.release();
            mProgressView = null;
        }
        if (mProgressBar != null) {
            mProgressBar.release();
            mProgressBar = null;
        }
        if (mApplyView != null) {
            mApplyView.release();
            mApplyView = null;
        }

        // The task's background work checks mContext only before it starts, so nulling it here
        // stops a task that has not begun.
        mContext = null;
        mListener = null;
        mItems = null;
        mNameView = null;
        mProgressText = null;

        super.dismiss();
    }

    /**
     * Puts the dialog into a disabled "canceling" state and cancels the task; the dialog is left
     * open.
     */
    public final void cancelDelete() {
        // With no layout (already dismissed) or no running task there is nothing to wait for, so
        // the dialog is simply closed.
        if (mMainLayout == null || mDialogTask == null) {
            dismiss();
            return;
        }
        // The button is disabled but kept activated, so it cannot start a new task; the disabled
        // color matches the current theme.
        mMainLayout.setLoading(true);
        mApplyView.setEnabled(false);
        mApplyView.setActivated(true);
        mApplyView.setText(R.string.canceling);
        mApplyView.setTextColor(MainApp.nightMode
                ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
        // Passes true here, while task replacement in the click handler and dismiss pass false.
        cancelTask(true);
    }

    /**
     * Cancels only a task not yet FINISHED, then always drops the reference; the task's own
     * callbacks later set the same field to null again.
     */
    public final void cancelTask(boolean isApply) {
        if (mDialogTask != null && mDialogTask.status != MyAsyncTask.Status.FINISHED) {
            mDialogTask.cancel(isApply);
        }
        mDialogTask = null;
    }

    /**
     * Holds the dialog only through a weak reference, so a running task does not keep a dismissed
     * dialog reachable; type, flags and list are copied in the constructor, on the UI thread.
     */
    public static class DialogTask extends MyAsyncTask
    {
        public final WeakReference<DialogDeleteBook> mWeakDialog;
        public int mItemType;
        public List<MainItem.ChildItem> mItems;
        public int mProgress;
        public int mTotal;
        public boolean mClearAll;
        public boolean mDeleteFile;

        /**
         * If the referent is already gone, all fields keep their defaults and doInBackground
         * returns at its item check.
         */
        public DialogTask(DialogDeleteBook dialog) {
            mWeakDialog = new WeakReference<>(dialog);
            DialogDeleteBook dialogView = mWeakDialog.get();
            if (dialogView == null) {
                return;
            }
            mItemType = dialogView.mItemType;
            mItems = dialogView.mItems;
            mClearAll = dialogView.mClearAll;
            mDeleteFile = dialogView.mDeleteFile;
        }

        /**
         * Runs one of two modes: a clearAll wipe followed by an icon-eviction pass, or a per-item
         * deletion loop; each returns null and reports progress through mProgress and
         * publishProgress.
         */
        @Override
        public final Object doInBackground(Object[] params) {
            if (mWeakDialog == null) {
                return null;
            }

            DialogDeleteBook dialogView = mWeakDialog.get();
            // Stops before any deletion if the dialog is gone, the task was cancelled first, or
            // the dialog was dismissed.
            if (dialogView == null || cancelled || dialogView.mContext == null) {
                return null;
            }

            if (mItems == null || mItems.isEmpty()) {
                return null;
            }
            // Works on a private copy, so later changes to the caller's list do not disturb the
            // loops below.
            mItems = new ArrayList<>(mItems);
            int itemSize = mItems.size();
            // Fixed total for the progress display; onProgressUpdate caps mProgress at this value.
            mTotal = itemSize;
            // Each type empties its in-memory store and its table; for several types that are id
            // based the table is emptied with a delete that has no where clause.
            if (mClearAll) {
                if (mItemType == 14) {
                    DataBookAlbum.getInstance().clearItems();
                    DbBookAlbum.deleteAll(dialogView.mContext);
                } else if (mItemType == 15) {
                    DataBookPdf.getInstance().clearItems();
                    DbBookPdf.deleteAll(dialogView.mContext);
                } else if (mItemType == 16) {
                    DataBookCmp.getInstance().clearItems();
                    DbBookCmp.deleteAll(dialogView.mContext);
                } else if (mItemType == 17) {
                    DbBookWeb.deleteAll(dialogView.mContext);
                } else if (mItemType == 18) {
                    DataBookHistory.getInstance().clearItems();
                    DbBookHistory.deleteAll(dialogView.mContext, true);
                } else if (mItemType == 19) {
                    // For types that keep a paths list, that list is set to null before
                    // clearItems, so both views of the store are emptied.
                    DataBookAds.getInstance().paths = null;
                    DataBookAds.getInstance().clearItems();
                    // DB 작업
                    Context context = dialogView.mContext;
                    if (context != null) {
                        DbUtil.delete(DbBookAds.getInstance(context).getWritableDatabase(),
                                "DbBookAds_table", null, null);
                    }
                } else if (mItemType == 20) {
                    DataBookPop.getInstance().paths = null;
                    DataBookPop.getInstance().clearItems();
                    // DB 작업
                    Context context = dialogView.mContext;
                    if (context != null) {
                        DbUtil.delete(DbBookPop.getInstance(context).getWritableDatabase(),
                                "DbBookPop_table", null, null);
                    }
                } else if (mItemType == 21) {
                    // The domain rules map is detached first, then every key's host rules are
                    // removed; an exception is printed and skipped, so the store and table are
                    // still cleared.
                    WebClean webClean = WebClean.getInstance();
                    HashMap<String, ?> ruleMap = webClean.domainRulesMap;
                    webClean.domainRulesMap = null;
                    if (ruleMap != null) {
                        try {
                            if (!ruleMap.isEmpty()) {
                                Set<String> keySet = ruleMap.keySet();
                                if (keySet != null && !keySet.isEmpty()) {
                                    for (String rule : keySet) {
                                        webClean.removeHostRules(rule);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    DataBookBlock.getInstance().clearItems();
                    // DB 작업
                    Context context = dialogView.mContext;
                    if (context != null) {
                        DbUtil.delete(DbBookBlock.getInstance(context).getWritableDatabase(),
                                "DbBookBlock_table", null, null);
                    }
                } else if (mItemType == 22) {
                    // Besides emptying the filter store and table, deletes each listed item's icon
                    // file, then wipes the user table as well.
                    DataBookFilter.getInstance().clearItems();
                    // DB 작업
                    Context context = dialogView.mContext;
                    List<MainItem.ChildItem> filterItems = mItems;
                    if (context != null) {
                        DbUtil.delete(DbBookFilter.getInstance(context).getWritableDatabase(),
                                "DbBookFilter_table", null, null);
                        if (filterItems != null && !filterItems.isEmpty()) {
                            for (MainItem.ChildItem item : filterItems) {
                                try {
                                    if (!TextUtils.isEmpty(item.iconPath)) {
                                        new File(item.iconPath).delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // DB 작업
                    DbBookUser.deleteAll(dialogView.mContext);
                } else if (mItemType == 23) {
                    // DB 작업
                    DbBookUser.deleteAll(dialogView.mContext);
                    DataBookFilter.getInstance().removeUserFilter();
                    // DB 작업
                    DbBookFilter.deleteUserFilter(dialogView.mContext);
                } else if (mItemType == 24) {
                    DataBookGesture.getInstance().paths = null;
                    DataBookGesture.getInstance().clearItems();
                    // DB 작업
                    Context context = dialogView.mContext;
                    if (context != null) {
                        DbUtil.delete(DbBookGesture.getInstance(context).getWritableDatabase(),
                                "DbBookGesture_table", null, null);
                    }
                } else if (mItemType == 25) {
                    DataBookJava.getInstance().paths = null;
                    DataBookJava.getInstance().clearItems();
                    // DB 작업
                    Context context = dialogView.mContext;
                    if (context != null) {
                        DbUtil.delete(DbBookJava.getInstance(context).getWritableDatabase(),
                                "DbBookJava_table", null, null);
                    }
                } else if (mItemType == 26) {
                    DataBookTrans.getInstance().paths = null;
                    DataBookTrans.getInstance().clearItems();
                    // DB 작업
                    Context context = dialogView.mContext;
                    if (context != null) {
                        DbUtil.delete(DbBookTrans.getInstance(context).getWritableDatabase(),
                                "DbBookTrans_table", null, null);
                    }
                } else if (mItemType == 27) {
                    DataBookPms.getInstance().clearItems();
                    // DB 작업
                    Context context = dialogView.mContext;
                    if (context != null) {
                        DbUtil.delete(DbBookPms.getInstance(context).getWritableDatabase(),
                                "DbBookPms_table", null, null);
                    }
                } else if (mItemType == 31) {
                    // DB 작업
                    Context context = dialogView.mContext;
                    if (context != null) {
                        DbUtil.delete(DbBookSearch.getInstance(context).getWritableDatabase(),
                                "DbBookSearch_table", null, null);
                    }
                } else if (mItemType == 32) {
                    // DB 작업
                    Context context = dialogView.mContext;
                    if (context != null) {
                        DbUtil.delete(DbBookAgent.getInstance(context).getWritableDatabase(),
                                "DbBookAgent_table", null, null);
                    }
                } else if (mItemType == 33) {
                    // DB 작업
                    Context context = dialogView.mContext;
                    if (context != null) {
                        DbUtil.delete(DbBookMemo.getInstance(context).getWritableDatabase(),
                                "DbBookMemo_table", null, null);
                    }
                } else if (mItemType == 28) {
                    // Stops one download only when the dialog saw a single item still downloading;
                    // any other type 28 clear wipes the whole download store.
                    MainItem.ChildItem item;
                    if (dialogView.mDownloading && itemSize == 1) {
                        item = mItems.get(0);
                    } else {
                        item = null;
                    }
                    // The stop case sets state 3 in memory, marks the stop in the database and
                    // asks the app to stop the job, in that order.
                    if (item != null) {
                        // DB 작업
                        DataBookDown.getInstance().setState(item.id, 3);
                        // DB 작업
                        DbBookDown.stopDown(dialogView.mContext, item.id);
                        // 작업 중단
                        MainApp mainApp = MainApp.getApp(dialogView.mContext);
                        if (mainApp != null) {
                            mainApp.stopDown(item.id, true);
                        }
                    } else {
                        // DB 작업
                        DataBookDown.getInstance().clearItems();
                        // DB 작업
                        DbBookPage.deleteAll(dialogView.mContext, mDeleteFile);
                        // DB 작업
                        Context context = dialogView.mContext;
                        // Only rows whose _secret matches the current mode are deleted: "1" in
                        // secret mode, "0" otherwise; rows of the other mode stay.
                        boolean secret = PrefSync.secretMode;
                        if (context != null) {
                            String[] args = {secret ? "1" : "0"};
                            DbUtil.delete(DbBookDown.getInstance(context).getWritableDatabase(),
                                    "DbBookDown_table", "_secret=?", args);
                        }
                        // 전체 다운로드 정지
                        MainApp mainApp = MainApp.getApp(dialogView.mContext);
                        // Sends a message with what 10 to the service only when it is bound and
                        // has a messenger; a failed send is printed and ignored.
                        if (mainApp != null && mainApp.serviceBound
                                && mainApp.serviceMessenger != null) {
                            try {
                                Message message = Message.obtain(null, 10);
                                mainApp.serviceMessenger.send(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // 아이콘 경로 파일 지우기
                if (mItemType == 28) {
                    for (MainItem.ChildItem childItem : mItems) {
                        if (cancelled) {
                            return null;
                        }
                        if (childItem == null) {
                            continue;
                        }
                        // 파일 삭제
                        if (mDeleteFile && !TextUtils.isEmpty(childItem.path)) {
                            MainUtil.deleteFile(dialogView.mContext, childItem.path);
                        }
                        if (!TextUtils.isEmpty(childItem.iconPath)) {
                            ImageLoader.getInstance().getMemoryCache().remove(childItem.iconPath);
                        }
                        mProgress++;
                        publishProgress(new Void[0]);
                    }
                } else if (mItemType != 17 && mItemType != 18) {
                    for (MainItem.ChildItem childItem : mItems) {
                        if (cancelled) {
                            return null;
                        }
                        if (childItem == null) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(childItem.iconPath)) {
                            ImageLoader.getInstance().getMemoryCache().remove(childItem.iconPath);
                        }
                        mProgress++;
                        publishProgress(new Void[0]);
                    }
                }
                return null;
            }

            // Each item is checked for cancel first, so a cancel stops between items; items
            // already handled stay deleted and no rollback is done.
            for (MainItem.ChildItem item : mItems) {
                if (cancelled) {
                    return null;
                }
                if (item == null) {
                    continue;
                }
                // The album, PDF and compressed stores remove the item from memory, then delete
                // the row and its icon path by id.
                if (mItemType == 14) {
                    DataBookAlbum.getInstance().removeItem(item.id);
                    // DB 작업
                    DbBookAlbum.deleteItem(dialogView.mContext, item.id, item.iconPath);
                } else if (mItemType == 15) {
                    DataBookPdf.getInstance().removeItem(item.id);
                    // DB 작업
                    DbBookPdf.deleteItem(dialogView.mContext, item.id, item.iconPath);
                } else if (mItemType == 16) {
                    DataBookCmp.getInstance().removeItem(item.id);
                    // DB 작업
                    DbBookCmp.deleteItem(dialogView.mContext, item.id, item.iconPath);
                } else if (mItemType == 17) {
                    // DB 작업
                    DbBookWeb.deleteItem(dialogView.mContext, item.id);
                } else if (mItemType == 18) {
                    DataBookHistory.getInstance().removeItem(item.id);
                    // DB 작업
                    DbBookHistory.deleteItem(dialogView.mContext, item.id);
                } else if (mItemType == 19) {
                    // Removes the item's path from the paths list first (errors printed), then the
                    // item, then the row, which is deleted only for a positive id.
                    DataBookAds dataAds = DataBookAds.getInstance();
                    String path = item.path;
                    try {
                        List<String> pathList = dataAds.paths;
                        if (pathList != null && !pathList.isEmpty() && !TextUtils.isEmpty(path)) {
                            dataAds.paths.remove(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DataBookAds.getInstance().removeItem(item.id);
                    // DB 작업
                    Context context = dialogView.mContext;
                    long id = item.id;
                    if (context != null && id > 0L) {
                        DbUtil.deleteRow(DbBookAds.getInstance(context).getWritableDatabase(),
                                "DbBookAds_table", id);
                    }
                } else if (mItemType == 20) {
                    DataBookPop dataPop = DataBookPop.getInstance();
                    String path = item.path;
                    try {
                        List<String> pathList = dataPop.paths;
                        if (pathList != null && !pathList.isEmpty() && !TextUtils.isEmpty(path)) {
                            dataPop.paths.remove(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DataBookPop.getInstance().removeItem(item.id);
                    // DB 작업
                    Context context = dialogView.mContext;
                    long id = item.id;
                    // Without a positive id the row is deleted by path instead, e.g. id 0 and path
                    // "a" delete every row whose _path is "a"; with neither, nothing is deleted in
                    // the table.
                    String dbPath = item.path;
                    if (context != null) {
                        SQLiteDatabase db = DbBookPop.getInstance(context).getWritableDatabase();
                        if (id > 0L) {
                            DbUtil.deleteRow(db, "DbBookPop_table", id);
                        } else if (!TextUtils.isEmpty(dbPath)) {
                            DbUtil.delete(db, "DbBookPop_table", "_path=?", new String[]{dbPath});
                        }
                    }
                } else if (mItemType == 21) {
                    // The rule is removed by path and name; the table fallback needs both,
                    // matching _path and _image.
                    WebClean.getInstance().removeDomainRule(item.path, item.name);
                    DataBookBlock.getInstance().removeItem(item.id);
                    // DB 작업
                    Context context = dialogView.mContext;
                    long id = item.id;
                    String path = item.path;
                    String image = item.name;
                    if (context != null) {
                        SQLiteDatabase db = DbBookBlock.getInstance(context).getWritableDatabase();
                        if (id > 0L) {
                            DbUtil.deleteRow(db, "DbBookBlock_table", id);
                        } else if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(image)) {
                            DbUtil.delete(db, "DbBookBlock_table", "_path=? AND _image=?",
                                    new String[]{path, image});
                        }
                    }
                } else if (mItemType == 22) {
                    // The icon file is deleted only together with a row that has a positive id;
                    // the user table is wiped whenever the item's path equals the user-filter
                    // constant.
                    DataBookFilter.getInstance().removeItem(item.id);
                    // DB 작업
                    Context context = dialogView.mContext;
                    long id = item.id;
                    String iconPath = item.iconPath;
                    if (context != null && id > 0L) {
                        if (!TextUtils.isEmpty(iconPath)) {
                            try {
                                new File(iconPath).delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        DbUtil.deleteRow(DbBookFilter.getInstance(context).getWritableDatabase(),
                                "DbBookFilter_table", id);
                    }
                    if ("sb_user_filter_path".equals(item.path)) {
                        // DB 작업
                        DbBookUser.deleteAll(dialogView.mContext);
                    }
                } else if (mItemType == 23) {
                    // DB 작업
                    Context context = dialogView.mContext;
                    // Only the user row is deleted here; whether the user-filter entry survives is
                    // decided once after the loop.
                    long id = item.id;
                    if (context != null && id > 0L) {
                        DbUtil.deleteRow(DbBookUser.getInstance(context).getWritableDatabase(),
                                "DbBookUser_table", id);
                    }
                } else if (mItemType == 24) {
                    DataBookGesture dataGesture = DataBookGesture.getInstance();
                    String path = item.path;
                    try {
                        List<String> pathList = dataGesture.paths;
                        if (pathList != null && !pathList.isEmpty() && !TextUtils.isEmpty(path)) {
                            dataGesture.paths.remove(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DataBookGesture.getInstance().removeItem(item.id);
                    // DB 작업
                    Context context = dialogView.mContext;
                    long id = item.id;
                    if (context != null && id > 0L) {
                        DbUtil.deleteRow(DbBookGesture.getInstance(context).getWritableDatabase(),
                                "DbBookGesture_table", id);
                    }
                } else if (mItemType == 25) {
                    DataBookJava dataJava = DataBookJava.getInstance();
                    String path = item.path;
                    try {
                        List<String> pathList = dataJava.paths;
                        if (pathList != null && !pathList.isEmpty() && !TextUtils.isEmpty(path)) {
                            dataJava.paths.remove(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DataBookJava.getInstance().removeItem(item.id);
                    // DB 작업
                    Context context = dialogView.mContext;
                    long id = item.id;
                    if (context != null && id > 0L) {
                        DbUtil.deleteRow(DbBookJava.getInstance(context).getWritableDatabase(),
                                "DbBookJava_table", id);
                    }
                } else if (mItemType == 26) {
                    DataBookTrans dataTrans = DataBookTrans.getInstance();
                    String path = item.path;
                    try {
                        List<String> pathList = dataTrans.paths;
                        if (pathList != null && !pathList.isEmpty() && !TextUtils.isEmpty(path)) {
                            dataTrans.paths.remove(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DataBookTrans.getInstance().removeItem(item.id);
                    // DB 작업
                    Context context = dialogView.mContext;
                    long id = item.id;
                    if (context != null && id > 0L) {
                        DbUtil.deleteRow(DbBookTrans.getInstance(context).getWritableDatabase(),
                                "DbBookTrans_table", id);
                    }
                } else if (mItemType == 27) {
                    DataBookPms.getInstance().removeItem(item.id);
                    // DB 작업
                    Context context = dialogView.mContext;
                    long id = item.id;
                    if (context != null && id > 0L) {
                        DbUtil.deleteRow(DbBookPms.getInstance(context).getWritableDatabase(),
                                "DbBookPms_table", id);
                    }
                } else if (mItemType == 31) {
                    // DB 작업
                    Context context = dialogView.mContext;
                    long id = item.id;
                    if (context != null && id > 0L) {
                        DbUtil.deleteRow(DbBookSearch.getInstance(context).getWritableDatabase(),
                                "DbBookSearch_table", id);
                    }
                } else if (mItemType == 32) {
                    // DB 작업
                    Context context = dialogView.mContext;
                    long id = item.id;
                    if (context != null && id > 0L) {
                        DbUtil.deleteRow(DbBookAgent.getInstance(context).getWritableDatabase(),
                                "DbBookAgent_table", id);
                    }
                } else if (mItemType == 33) {
                    // DB 작업
                    Context context = dialogView.mContext;
                    long id = item.id;
                    if (context != null && id > 0L) {
                        DbUtil.deleteRow(DbBookMemo.getInstance(context).getWritableDatabase(),
                                "DbBookMemo_table", id);
                    }
                } else if (mItemType == 28) {
                    // listType 8 entries are removed from the download store by negated id, e.g.
                    // id 5 calls removeItem(-5), and their page is deleted.
                    if (item.listType == 8) {
                        DataBookDown.getInstance().removeItem(-item.id);
                        // DB 작업
                        DbBookPage.deleteItem(dialogView.mContext, item.id, item.path, mDeleteFile);
                    } else if (dialogView.mDownloading) {
                        DataBookDown.getInstance().setState(item.id, 3);
                        // DB 작업
                        DbBookDown.stopDown(dialogView.mContext, item.id);
                        // 작업 중단
                        MainApp mainApp = MainApp.getApp(dialogView.mContext);
                        if (mainApp != null) {
                            mainApp.stopDown(item.id, true);
                        }
                    } else {
                        // A finished or idle download is removed from memory and the table, with
                        // its files handled by mDeleteFile, and the app is told to stop it with
                        // false, unlike the true used for a stop.
                        DataBookDown.getInstance().removeItem(item.id);
                        // DB 작업
                        DbBookDown.deleteItem(dialogView.mContext, item.id, item.path,
                                item.iconPath, mDeleteFile);
                        // 작업 중단
                        MainApp mainApp = MainApp.getApp(dialogView.mContext);
                        if (mainApp != null) {
                            mainApp.stopDown(item.id, false);
                        }
                    }
                } else if (mItemType == 37) {
                    // DB 작업
                    DbBookTab.deleteTab(dialogView.mContext, item.tabId);
                }
                // Counts only non-null items, so null entries leave the bar short, e.g. 3 items
                // with one null end at "2 / 3".
                mProgress++;
                publishProgress(new Void[0]);
            }

            // After type 23 deletions, looks for any remaining user row with a non-empty _path to
            // decide whether the user-filter entry should exist.
            if (mItemType == 23) {
                // 경로가 있는 사용자 항목이 남아 있는지 확인
                Context context = dialogView.mContext;
                Cursor cursor = null;
                boolean hasPath = false;
                try {
                    cursor = DbUtil.query(DbBookUser.getInstance(context).getWritableDatabase(),
                            "DbBookUser_table", null, null, null, null);
                    // Stops at the first non-empty _path found; an exception during the query or
                    // scan is printed and leaves hasPath false.
                    if (cursor != null && cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex("_path");
                        do {
                            if (!TextUtils.isEmpty(cursor.getString(index))) {
                                hasPath = true;
                                break;
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closed outside the try, so a cursor that was opened is closed even when reading
                // it threw.
                if (cursor != null) {
                    cursor.close();
                }
                // No user row with a path left means the filter entry is removed from memory and
                // the database, and the task ends here.
                if (!hasPath) {
                    DataBookFilter.getInstance().removeUserFilter();
                    // DB 작업
                    DbBookFilter.deleteUserFilter(dialogView.mContext);
                    return null;
                }
                // Otherwise a filter row with the user-filter constant is inserted and the
                // returned item is added to the in-memory filter store.
                MainItem.ChildItem item = DbBookFilter.insertItem(dialogView.mContext,
                        "sb_user_filter_path", "sb_user_filter_path");
                DataBookFilter.getInstance().putItem(item);
            }
            return null;
        }

        /**
         * Drops the dialog's task reference and notifies the listener; does nothing if the dialog
         * has been collected.
         */
        @Override
        public final void onPostExecute(Object result) {
            if (mWeakDialog == null) {
                return;
            }
            DialogDeleteBook dialogView = mWeakDialog.get();
            if (dialogView == null) {
                return;
            }
            dialogView.mDialogTask = null;
            if (dialogView.mListener != null) {
                dialogView.mListener.onDeleteEnd();
            }
        }

        /**
         * Mirrors onPostExecute, so onDeleteEnd fires on cancel as well as on a normal finish.
         */
        @Override
        public final void onCancelled(Object result) {
            if (mWeakDialog == null) {
                return;
            }
            DialogDeleteBook dialogView = mWeakDialog.get();
            if (dialogView == null) {
                return;
            }
            dialogView.mDialogTask = null;
            if (dialogView.mListener != null) {
                dialogView.mListener.onDeleteEnd();
            }
        }

        /**
         * Redraws text and bar from the task's own counters; it returns if the dialog is gone or
         * dismiss already nulled the text view.
         */
        @Override
        public final void onProgressUpdate(Object[] params) {
            if (mWeakDialog == null) {
                return;
            }
            DialogDeleteBook dialogView = mWeakDialog.get();
            if (dialogView == null || dialogView.mProgressText == null) {
                return;
            }
            // Caps the shown count at the total, e.g. mProgress 4 with mTotal 3 displays "3 / 3".
            if (mProgress > mTotal) {
                mProgress = mTotal;
            }
            dialogView.mProgressText.setText(mProgress + " / " + mTotal);
            // The max is set again on every update from mTotal, the size of the task's copied
            // list.
            dialogView.mProgressBar.setMax(mTotal);
            dialogView.mProgressBar.setProgress(mProgress);
        }
    }
}
