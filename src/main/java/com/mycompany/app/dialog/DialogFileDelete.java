/*
 * Confirms and runs the deletion of a list of file items in a bottom dialog, showing progress and,
 * when something fails, a summary. The constructor builds the views and a header for the items.
 * Tapping the action button turns it into a cancel button and starts a DialogTask, which deletes
 * each path off the main thread and posts messages to an EventHandler on the main looper. Both
 * helpers reach the dialog only through weak references and share its counters (doneCount,
 * failCount, totalCount, initialCount, startTime, lastPath), which the handler reads to draw
 * counts and an estimated remaining time. When the task ends, the listener gets onEnd, and on
 * failures the progress frame gives way to a result frame with an OK button.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.DataUtil;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DialogFileDelete extends MyDialogBottom
{
    public Context context;
    public FileDeleteListener listener;

    public MyDialogLinear mainLayout;
    public MyRoundImage iconView;
    public TextView nameView;
    public MyEditText editText;
    public MyLineFrame progressFrame;
    public TextView progressCurrentText;
    public MyProgressBar progressCurrentSeek;
    public TextView progressTotalText;
    public MyProgressBar progressTotalSeek;
    public TextView progressFailText;
    public TextView progressTimeText;
    public MyLineFrame resultFrame;
    public TextView resultTotalText;
    public TextView resultFailText;
    public TextView resultSuccessText;
    public MyLineText actionButton;

    /**
     * The constructor's type: it picks the default icon drawable and is handed to
     * DataUtil.removeData for each path that was deleted.
     */
    public int deleteType;
    public List<MainItem.ChildItem> items;
    /**
     * singlePath records the path of a one-item header; singleItem is the header item that
     * updateItemView builds once, either a copy of the only item or a summary naming the count.
     */
    public String singlePath;
    public MainItem.ChildItem singleItem;

    /**
     * The counters below are written by the task off the main thread and read by EventHandler on
     * the main thread; doneCount counts processed items including failures, failCount only
     * failures, and totalCount and initialCount both start as the list size.
     */
    public DialogTask deleteTask;
    public EventHandler eventHandler;
    public int totalCount;
    public int failCount;
    public int doneCount;
    public long startTime;
    public long initialCount;
    /**
     * Last path shown by message 0, so the header name changes only when the path changes.
     */
    public String lastPath;
    /**
     * Set once a one-item header is drawn; updateItemView then returns at once and message 0 no
     * longer replaces the icon or name.
     */
    public boolean hasSingleItem;
    /**
     * Blocks a second tap between the click and the posted start block.
     */
    public boolean isStarting;
    /**
     * Despite the name this holds an icon background colour; with defaultIconRes it is the icon
     * used for multi-item headers and for each file during the run.
     */
    public int defaultType;
    public int defaultIconRes;

    /**
     * onStart is called from DialogTask's constructor; onEnd gets true on cancel, and on normal
     * completion true only when failCount is zero.
     */
    public interface FileDeleteListener
    {
        default void onStart() {
        }
        void onEnd(boolean result);
    }

    // 생성자
    public DialogFileDelete(Activity activity, int type, List<MainItem.ChildItem> list,
                            final FileDeleteListener listener)
    {
        super(activity);

        // 널 예외 처리
        if (list == null || list.isEmpty())
        {
            // With no items nothing is inflated and every field keeps its default value.
            return;
        }
        context = getContext();
        deleteType = type;
        items = list;
        this.listener = listener;
        // Types 1, 2 and 3 each pick their own drawable and any other type a generic file
        // drawable; the background colour is the same in every branch.
        if (type == 1)
        {
            defaultType = MainApp.iconBackColor;
            defaultIconRes = R.drawable.outline_local_library_black_24;
        }
        else if (type == 2)
        {
            defaultType = MainApp.iconBackColor;
            defaultIconRes = R.drawable.outline_pdf_file_black_24;
        }
        else if (type == 3)
        {
            defaultType = MainApp.iconBackColor;
            defaultIconRes = R.drawable.outline_zip_file_black_24;
        }
        else
        {
            defaultType = MainApp.iconBackColor;
            defaultIconRes = R.drawable.outline_insert_drive_file_black_24;
        }

        // 레이아웃 설정
        View dialogView = View.inflate(context, R.layout.dialog_edit_file, null);
        mainLayout = dialogView.findViewById(R.id.main_layout);
        iconView = dialogView.findViewById(R.id.icon_view);
        nameView = dialogView.findViewById(R.id.name_view);
        editText = dialogView.findViewById(R.id.edit_text);

        progressFrame = dialogView.findViewById(R.id.progress_view);
        progressCurrentText = dialogView.findViewById(R.id.progress_current_text);
        progressCurrentSeek = dialogView.findViewById(R.id.progress_current_seek);
        progressTotalText = dialogView.findViewById(R.id.progress_total_text);
        progressTotalSeek = dialogView.findViewById(R.id.progress_total_seek);
        progressFailText = dialogView.findViewById(R.id.progress_fail_text);
        progressTimeText = dialogView.findViewById(R.id.progress_time_text);

        resultFrame = dialogView.findViewById(R.id.result_view);
        resultTotalText = dialogView.findViewById(R.id.result_total_text);
        resultFailText = dialogView.findViewById(R.id.result_fail_text);
        resultSuccessText = dialogView.findViewById(R.id.result_success_text);
        actionButton = dialogView.findViewById(R.id.apply_view);

        // Night mode recolours each title, value label and the button.
        if (MainApp.nightMode)
        {
            TextView titleView = dialogView.findViewById(R.id.progress_current_title);
            titleView.setTextColor(MainApp.DARK_TEXT);
            titleView = dialogView.findViewById(R.id.progress_total_title);
            titleView.setTextColor(MainApp.DARK_TEXT);
            titleView = dialogView.findViewById(R.id.progress_fail_title);
            titleView.setTextColor(MainApp.DARK_TEXT);
            titleView = dialogView.findViewById(R.id.progress_time_title);
            titleView.setTextColor(MainApp.DARK_TEXT);
            titleView = dialogView.findViewById(R.id.result_total_title);
            titleView.setTextColor(MainApp.DARK_TEXT);
            titleView = dialogView.findViewById(R.id.result_fail_title);
            titleView.setTextColor(MainApp.DARK_TEXT);
            titleView = dialogView.findViewById(R.id.result_success_title);
            titleView.setTextColor(MainApp.DARK_TEXT);
            nameView.setTextColor(MainApp.DARK_TEXT);
            editText.setTextColor(MainApp.DARK_TEXT);
            progressCurrentText.setTextColor(MainApp.DARK_TEXT);
            progressTotalText.setTextColor(MainApp.DARK_TEXT);
            progressFailText.setTextColor(MainApp.DARK_TEXT);
            progressTimeText.setTextColor(MainApp.DARK_TEXT);
            resultTotalText.setTextColor(MainApp.DARK_TEXT);
            resultFailText.setTextColor(MainApp.DARK_TEXT);
            resultSuccessText.setTextColor(MainApp.DARK_TEXT);
            actionButton.setBackgroundResource(R.drawable.selector_normal_dark);
            actionButton.setTextColor(MainApp.enableColorDark);
        }

        // The per-file percentage row and bar are hidden because the task never updates them; only
        // the total count, fail count and time rows change during a run.
        dialogView.findViewById(R.id.progress_current_view).setVisibility(View.GONE);
        progressCurrentSeek.setVisibility(View.GONE);
        actionButton.setText(R.string.delete);
        actionButton.setVisibility(View.VISIBLE);
        // Builds the header from the list before any task runs; the list is known to be non-empty
        // here.
        updateItemView(items);
        final int itemCount = items.size();
        // Example: three items show "0 / 3" and a total bar with max 3; message 1 later resets the
        // max to totalCount.
        progressTotalText.setText("0 / " + itemCount);
        progressTotalSeek.setMax(itemCount);
        progressCurrentText.setText("0.00%");
        progressCurrentSeek.setMax(100);
        progressFailText.setText("0");
        progressTimeText.setText("0:00:00");
        // The button has two roles keyed on its activated state: unactivated it starts the
        // deletion, activated (cancel during the run, OK afterwards) it goes to cancelOrDismiss.
        actionButton.setOnClickListener(v -> {
            if (actionButton == null)
            {
                return;
            }
            if (actionButton.isActivated())
            {
                cancelOrDismiss();
                return;
            }
            if (isStarting)
            {
                return;
            }
            isStarting = true;
            // The start work runs in a post, and the null check covers a dismiss that happened
            // before the post ran, which sets actionButton to null.
            actionButton.post(() -> {
                if (actionButton == null)
                {
                    isStarting = false;
                    return;
                }
                setCanceledOnTouchOutside(false);
                progressFrame.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setActivated(true);
                actionButton.setText(R.string.cancel);
                actionButton.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
                actionButton.setVisibility(View.VISIBLE);
                // Any earlier task is cancelled before a new one is made; the new task is created
                // in a further post, and its constructor resets the counters and calls
                // listener.onStart.
                cancelTask(false);
                actionButton.post(() -> {
                    deleteTask = new DialogTask(this);
                    deleteTask.execute();
                });
                // Cleared before the inner post runs; by then the activated state already sends
                // further taps to cancelOrDismiss.
                isStarting = false;
            });
        });
        setContentView(dialogView);

        // 외부 영역 터치
        setCanceledOnTouchOutside(true);
    }

    /**
     * Back presses and outside touches come here, so while a task runs they cancel it instead of
     * closing the dialog.
     */
    @Override
    public final void cancel()
    {
        cancelOrDismiss();
    }

    /**
     * Cancels only a task that has not finished, passing isInterrupt on to MyAsyncTask.cancel, and
     * drops the reference in every case; the task's own onCancelled and onPostExecute also clear
     * deleteTask.
     */
    public final void cancelTask(boolean isInterrupt)
    {
        if (deleteTask != null && deleteTask.status != MyAsyncTask.Status.FINISHED)
        {
            deleteTask.cancel(isInterrupt);
        }
        deleteTask = null;
    }

    @Override
    public final void dismiss()
    {
        // context becomes null at the end of a dismiss, so a repeated call does nothing.
        if (context == null)
        {
            return;
        }
        // The task is cancelled before views are released and nulled; its callbacks reach the
        // dialog only through the weak reference.
        cancelTask(false);
        if (mainLayout != null)
        {
            mainLayout.release();
            mainLayout = null;
        }
        if (iconView != null)
        {
            iconView.release();
            iconView = null;
        }
        if (editText != null)
        {
            editText.release();
            editText = null;
        }
        if (progressFrame != null)
        {
            progressFrame.release();
            progressFrame = null;
        }
        if (progressCurrentSeek != null)
        {
            progressCurrentSeek.release();
            progressCurrentSeek = null;
        }
        if (progressTotalSeek != null)
        {
            progressTotalSeek.release();
            progressTotalSeek = null;
        }
        if (resultFrame != null)
        {
            resultFrame.release();
            resultFrame = null;
        }
        if (actionButton != null)
        {
            actionButton.release();
            actionButton = null;
        }
        context = null;
        items = null;
        listener = null;
        nameView = null;
        progressCurrentText = null;
        progressTotalText = null;
        progressFailText = null;
        progressTimeText = null;
        resultTotalText = null;
        resultFailText = null;
        resultSuccessText = null;
        singlePath = null;
        lastPath = null;
        singleItem = null;
        super.dismiss();
    }

    /**
     * With no running task, or after the views are released, the dialog closes. Otherwise it shows
     * a loading state and a disabled "canceling" button and cancels the task with interrupt, and
     * the dialog stays open. Once onCancelled has cleared deleteTask, the next call dismisses.
     */
    public final void cancelOrDismiss()
    {
        if (mainLayout == null || deleteTask == null)
        {
            dismiss();
            return;
        }
        mainLayout.setLoading(true);
        actionButton.setEnabled(false);
        actionButton.setActivated(true);
        actionButton.setText(R.string.canceling);
        actionButton.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
        actionButton.setVisibility(View.VISIBLE);
        cancelTask(true);
    }

    /**
     * Draws the header icon and name. The first call with a list builds singleItem from the first
     * element: a single item copies that element's icon and name, and several items use the
     * default icon and a count name. A one-item header sets hasSingleItem and may load a
     * thumbnail, after which every call returns at once. A call with null reuses the singleItem
     * built earlier.
     */
    public final void updateItemView(List<MainItem.ChildItem> list)
    {
        if (hasSingleItem)
        {
            return;
        }

        MainItem.ChildItem item;
        if (iconView != null && (singleItem != null || list != null))
        {
            item = singleItem;
            if (item == null && list != null)
            {
                // get(0) needs a non-empty list; the constructor returns before reaching this on
                // empty input.
                MainItem.ChildItem childItem = list.get(0);
                if (childItem == null)
                {
                    item = singleItem;
                }
                else
                {
                    singleItem = new MainItem.ChildItem();
                    singleItem.count = list.size();
                    singleItem.type = childItem.type;
                    singleItem.path = childItem.path;
                    singleItem.fileSize = childItem.fileSize;
                    singleItem.date = childItem.date;
                    // Example: with 3 items the count is 3, and the name is "3" followed by the
                    // items string, shown with the type's default icon.
                    if (singleItem.count == 1)
                    {
                        singleItem.iconColor = childItem.iconColor;
                        singleItem.iconRes = childItem.iconRes;
                        singleItem.name = childItem.name;
                    }
                    else
                    {
                        singleItem.iconColor = defaultType;
                        singleItem.iconRes = defaultIconRes;
                        singleItem.name = singleItem.count + context.getString(R.string.items);
                    }
                    item = singleItem;
                }
            }
        }
        else
        {
            item = null;
        }

        // A multi-item header is redrawn on each call; the count-1 branch runs at most once
        // because it sets hasSingleItem.
        if (item != null && iconView != null)
        {
            iconView.setIcon(item.iconColor, item.iconRes);
            nameView.setText(item.name);
            if (item.count == 1 && iconView != null)
            {
                hasSingleItem = true;
                final String path = item.path;
                singlePath = path;
                final MainItem.ChildItem childItem = item;
                int type = childItem.type;
                // 썸네일을 불러올 수 있는 종류
                if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6 || type == 11)
                {
                    final MainItem.ViewItem viewItem = new MainItem.ViewItem();
                    viewItem.type = type;
                    viewItem.path = path;
                    viewItem.fileDate = childItem.date;
                    viewItem.viewType = 2;
                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                    // The thumbnail is cached in memory and decoded as RGB_565.
                    builder.cacheInMemory(true);
                    builder.bitmapConfig(Bitmap.Config.RGB_565);
                    DisplayImageOptions options = builder.build();
                    // Each callback compares the loaded URI with this item's file URI, so a result
                    // for another request on the same view is ignored. On failure the item's own
                    // icon is put back, and for type 4 a successful load also sets the icon
                    // background colour.
                    SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String viewItem2, View view, Bitmap bitmap) {
                            if (childItem.type == 4) {
                                if (!ImageDownloader.Scheme.FILE.wrap(viewItem.path).equals(viewItem2)) {
                                    return;
                                }
                                MyRoundImage myRoundImage = DialogFileDelete.this.iconView;
                                if (myRoundImage != null) {
                                    myRoundImage.setBackColor(MainApp.iconBackColor);
                                }
                            }
                        }

                        @Override
                        public void onLoadingFailed(String viewItem2, View view, FailReason failReason) {
                            if (!ImageDownloader.Scheme.FILE.wrap(viewItem.path).equals(viewItem2)) {
                                return;
                            }
                            MyRoundImage myRoundImage = DialogFileDelete.this.iconView;
                            if (myRoundImage != null) {
                                myRoundImage.setIcon(childItem.iconColor, childItem.iconRes);
                            }
                        }
                    };
                    // setIcon ran just above, so the item's icon shows until the image arrives.
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(viewItem.path), iconView, options, listener);
                }
                else
                {
                    iconView.setIcon(item.iconColor, item.iconRes);
                }
            }
        }
    }

    /**
     * Carries the path and name of the item about to be deleted from the task to message 0.
     */
    public static class CopyInfo
    {
        public String path;
        public String name;
    }

    /**
     * Runs on the main looper so the task's view updates happen on the UI thread. Message 0 shows
     * the current item and the time estimate, and message 1 refreshes counts, bars and the fail
     * text. It holds the dialog weakly and each case stops once deleteTask or the needed views are
     * gone.
     */
    public static class EventHandler extends Handler
    {
        public final WeakReference<DialogFileDelete> dialogRef;

        public EventHandler(DialogFileDelete dialog)
        {
            super(Looper.getMainLooper());
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            DialogFileDelete dialog = dialogRef.get();
            if (dialog == null)
            {
                return;
            }

            switch (msg.what)
            {
                case 0:
                    if (dialog.deleteTask == null || dialog.iconView == null || msg.obj == null)
                    {
                        return;
                    }

                    CopyInfo copyInfo = (CopyInfo) msg.obj;
                    if (copyInfo == null)
                    {
                        return;
                    }

                    final String path = copyInfo.path;
                    if (TextUtils.isEmpty(path))
                    {
                        return;
                    }

                    final String name = copyInfo.name;
                    // The header switches to the current item's name with the default icon only
                    // when the path changed and no one-item header is set, so a one-item delete
                    // keeps its thumbnail.
                    if (!path.equals(dialog.lastPath))
                    {
                        dialog.lastPath = path;

                        if (!dialog.hasSingleItem && !path.equals(dialog.singlePath))
                        {
                            dialog.iconView.setIcon(dialog.defaultType, dialog.defaultIconRes);
                            dialog.nameView.setText(name);
                        }
                    }

                    dialog.progressTotalSeek.setProgress(dialog.doneCount);
                    if (dialog.doneCount > 0)
                    {
                        // Remaining time is the remaining item count times the average time per
                        // done item. Example: initialCount 10, doneCount 4 and 8000 ms elapsed
                        // give 6 * 8000 / 4 = 12000 ms. Values from 1 to 999 ms are raised to one
                        // second.
                        long currentTime = System.currentTimeMillis();
                        long elapsedTime = currentTime - dialog.startTime;
                        elapsedTime = (dialog.initialCount - dialog.doneCount) * elapsedTime / dialog.doneCount;
                        if (elapsedTime > 0 && elapsedTime < 1000)
                        {
                            elapsedTime = 1000;
                        }
                        dialog.progressTimeText.setText(MainUtil.formatTime(elapsedTime));
                    }
                    break;
                case 1:
                    if (dialog.deleteTask == null || dialog.progressTotalText == null)
                    {
                        return;
                    }

                    // Clamps keep the shown counts at or below totalCount.
                    if (dialog.doneCount > dialog.totalCount)
                    {
                        dialog.doneCount = dialog.totalCount;
                    }
                    if (dialog.failCount > dialog.totalCount)
                    {
                        dialog.failCount = dialog.totalCount;
                    }
                    dialog.progressTotalText.setText(new StringBuilder().append(dialog.doneCount).append(" / ").append(dialog.totalCount));
                    dialog.progressTotalSeek.setMax(dialog.totalCount);
                    dialog.progressTotalSeek.setProgress(dialog.doneCount);

                    if (dialog.doneCount > 0)
                    {
                        long currentTime = System.currentTimeMillis();
                        long elapsedTime = currentTime - dialog.startTime;
                        elapsedTime = (dialog.initialCount - dialog.doneCount) * elapsedTime / dialog.doneCount;

                        if (elapsedTime > 0 && elapsedTime < 1000)
                        {
                            elapsedTime = 1000;
                        }
                        dialog.progressTimeText.setText(MainUtil.formatTime(elapsedTime));
                    }
                    dialog.progressFailText.setText(new StringBuilder().append(dialog.failCount));
                    // The fail text turns to the error colour at the first failure and keeps it
                    // for the rest of the run.
                    if (dialog.failCount > 0)
                    {
                        dialog.progressFailText.setTextColor(MainApp.ERROR_TEXT);
                    }
                    // Once counts arrive, outside touches no longer close the dialog, and the
                    // progress frame is shown whichever path started the task.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.progressFrame.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Deletes each item's path in doInBackground and reports each one to the dialog's
     * EventHandler. The result is shown by onPostExecute, or by onCancelled after a cancel.
     */
    public static class DialogTask extends MyAsyncTask
    {
        public final WeakReference<DialogFileDelete> dialogRef;
        public List<MainItem.ChildItem> items;

        /**
         * Runs on the creating thread, the main thread on the tap path, before execute: it copies
         * the item list reference, makes a fresh EventHandler, resets every counter and starts the
         * clock.
         */
        public DialogTask(DialogFileDelete dialog)
        {
            dialogRef = new WeakReference<>(dialog);
            DialogFileDelete dialogView = dialogRef.get();
            if (dialogView == null)
            {
                return;
            }
            items = dialogView.items;
            dialogView.eventHandler = new EventHandler(dialogView);
            dialogView.totalCount = 0;
            dialogView.doneCount = 0;
            dialogView.failCount = 0;
            dialogView.initialCount = 0;
            dialogView.startTime = System.currentTimeMillis();
            dialogView.lastPath = null;
            if (dialogView.listener != null)
            {
                dialogView.listener.onStart();
            }
        }

        // 실행중
        @Override
        public final Object doInBackground(Object[] params)
        {
            if (dialogRef == null)
            {
                return null;
            }
            DialogFileDelete dialogView = dialogRef.get();

            // 널 체크
            if (dialogView == null || cancelled
                    || items == null || items.size() == 0)
            {
                return null;
            }
            // The loop walks its own copy of the list; totalCount and initialCount both take its
            // size, and message 1 then shows "0 / n".
            items = new ArrayList<>(items);
            dialogView.initialCount = dialogView.totalCount = items.size();
            if (dialogView.eventHandler != null)
            {
                dialogView.eventHandler.sendEmptyMessage(1);
            }

            for (MainItem.ChildItem currentItem : items)
            {
                // 취소
                if (cancelled)
                {
                    break;
                }
                // Items with an empty path are skipped without counting, so doneCount can stay
                // below totalCount. Example: 5 items with one empty path end the run at 4 / 5.
                if (TextUtils.isEmpty(currentItem.path))
                {
                    continue;
                }

                final String oldPath = currentItem.path;
                // Holds the item's name, not its path; it is shown as the header text by message
                // 0.
                final String path = currentItem.name;
                if (dialogView.eventHandler != null)
                {
                    CopyInfo info = new CopyInfo();
                    info.path = oldPath;
                    info.name = path;
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = info;
                    dialogView.eventHandler.sendMessage(msg);
                }

                // 경로 삭제
                boolean isSuccess = MainUtil.deleteFile(dialogView.context, currentItem.path);
                if (!isSuccess)
                {
                    isSuccess = !MainUtil.isFileExist(dialogView.context, currentItem.path);
                }
                if (isSuccess)
                {
                    DataUtil.removeData(dialogView.context, dialogView.deleteType, currentItem.path);
                }

                if (dialogView.eventHandler != null)
                {
                    // A pending refresh is dropped before the counters change, so refreshes do not
                    // pile up; the counters change only while the handler exists.
                    dialogView.eventHandler.removeMessages(1);
                    ++dialogView.doneCount;
                    if (!isSuccess)
                    {
                        ++dialogView.failCount;
                    }
                    dialogView.eventHandler.sendEmptyMessage(1);
                }
            }
            return null;
        }

        // 취소시 호출
        @Override
        public final void onCancelled(Object result)
        {
            if (dialogRef == null)
            {
                return;
            }
            DialogFileDelete dialogView = dialogRef.get();
            if (dialogView == null)
            {
                return;
            }
            // Clears deleteTask and the handler with its pending messages, then reports
            // onEnd(true) even though part of the list may be left.
            dialogView.deleteTask = null;
            if (dialogView.eventHandler != null)
            {
                dialogView.eventHandler.removeMessages(0);
                dialogView.eventHandler.removeMessages(1);
                dialogView.eventHandler = null;
            }
            if (dialogView.listener != null)
            {
                dialogView.listener.onEnd(true);
            }
        }

        // 실행후
        @Override
        public final void onPostExecute(Object result)
        {
            if (dialogRef == null)
            {
                return;
            }
            DialogFileDelete dialogView = dialogRef.get();
            if (dialogView == null)
            {
                return;
            }
            dialogView.deleteTask = null;

            if (dialogView.eventHandler != null)
            {
                dialogView.eventHandler.removeMessages(0);
                dialogView.eventHandler.removeMessages(1);
                dialogView.eventHandler = null;
            }
            dialogView.progressTimeText.setText("0:00:00");
            // Success means no failures; it reports onEnd(true) and shows a toast, and the dialog
            // itself is left as it is.
            final boolean isSuccess = dialogView.failCount == 0;
            if (dialogView.listener != null)
            {
                dialogView.listener.onEnd(isSuccess);
            }
            if (isSuccess)
            {
                MainUtil.showToast(dialogView.context, R.string.deleted);
                return;
            }
            if (dialogView.mainLayout == null)
            {
                return;
            }

            // Redraws the earlier header (a one-item header returns at once). doneCount is
            // recomputed as total minus fails, so skipped empty-path items count as successes.
            // Example: total 5 and fail 2 show 3 successes.
            dialogView.updateItemView(null);
            if (dialogView.failCount > dialogView.totalCount)
            {
                dialogView.failCount = dialogView.totalCount;
            }
            dialogView.doneCount = dialogView.totalCount - dialogView.failCount;
            dialogView.resultTotalText.setText(new StringBuilder().append(dialogView.totalCount));
            dialogView.resultFailText.setText(new StringBuilder().append(dialogView.failCount));
            dialogView.resultSuccessText.setText(new StringBuilder().append(dialogView.doneCount));
            if (dialogView.failCount > 0)
            {
                dialogView.resultFailText.setTextColor(MainApp.ERROR_TEXT);
            }
            else
            {
                dialogView.resultFailText.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
            }

            dialogView.setCanceledOnTouchOutside(true);
            dialogView.progressFrame.setVisibility(View.GONE);
            dialogView.resultFrame.setVisibility(View.VISIBLE);
            // The button becomes an activated OK; with deleteTask now null, the next tap makes
            // cancelOrDismiss close the dialog.
            dialogView.actionButton.setEnabled(true);
            dialogView.actionButton.setActivated(true);
            dialogView.actionButton.setText(R.string.ok);
            dialogView.actionButton.setTextColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
            dialogView.actionButton.setVisibility(View.VISIBLE);
        }
    }
}
