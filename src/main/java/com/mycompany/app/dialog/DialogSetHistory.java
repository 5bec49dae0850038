/*
 * Lets the user pick how long browsing history is kept from seven check rows, then applies the
 * choice. Tapping a row only changes mSelectedTime, the check marks and which of three info texts
 * is visible. Apply compares the choice with PrefWeb.mHistoryTime. If the value is unchanged, or
 * the new value is -1, it reports onTimeChanged(false) without deleting anything. Otherwise it
 * saves the new value and runs a DialogTask, which deletes history in the background and reports
 * onTimeChanged(true) whether it finishes or is cancelled. While the task runs, the apply button
 * becomes a cancel button, and back or outside-touch cancels go through cancelOrDismiss, which
 * stops the task before the dialog can close.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookHistory;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import java.lang.ref.WeakReference;

public class DialogSetHistory extends MyDialogBottom
{
    // 기록 보관 기간 (일), -1 : 제한 없음
    public static final int[] TIME_VALUES = {0, 1, 7, 30, 183, 365, -1};

    /**
     * Index i of FRAME_IDS, TITLE_IDS and CHECK_IDS names the row for TIME_VALUES[i]. The
     * constructor loops to TITLE_IDS.length, so all four arrays must keep the same length (seven).
     */
    public static final int[] FRAME_IDS = {R.id.item_frame_1, R.id.item_frame_2, R.id.item_frame_3,
            R.id.item_frame_4, R.id.item_frame_5, R.id.item_frame_6, R.id.item_frame_7};

    public static final int[] TITLE_IDS = {R.id.item_title_1, R.id.item_title_2, R.id.item_title_3,
            R.id.item_title_4, R.id.item_title_5, R.id.item_title_6, R.id.item_title_7};

    public static final int[] CHECK_IDS = {R.id.item_check_1, R.id.item_check_2, R.id.item_check_3,
            R.id.item_check_4, R.id.item_check_5, R.id.item_check_6, R.id.item_check_7};

    // 메인 레이아웃
    public MyDialogLinear mDialogView;
    public MyLineRelative[] mItemFrames;
    public TextView[] mItemTitles;
    public MyButtonCheck[] mItemChecks;
    public TextView mTimeInfo1;
    public TextView mTimeInfo2;
    public TextView mTimeInfo3;
    public MyLineText mApplyView;

    public Context mContext;
    public SetHistoryListener mListener;

    /**
     * Set between an apply tap and its posted runnable, so a second tap in that window is ignored.
     */
    public boolean mIsApplying;
    /**
     * The running deletion task, or null; a non-null value makes cancelOrDismiss cancel instead of
     * dismiss.
     */
    public DialogTask mTask;

    /**
     * The retention value currently picked in the dialog; it is saved to PrefWeb only when apply
     * is tapped.
     */
    public int mSelectedTime;

    /**
     * 기록 보관 기간 변경 결과 listener
     */
    public interface SetHistoryListener
    {
        /**
         * finish is false when nothing had to be deleted, and true after a deletion task has ended
         * or been cancelled.
         */
        void onTimeChanged(boolean finish);
    }

    /**
     * 다이얼로그 생성
     * */
    public DialogSetHistory(Activity activity, SetHistoryListener listener)
    {
        super(activity);

        mContext = getContext();
        mListener = listener;

        mDialogView = (MyDialogLinear) View.inflate(mContext, R.layout.dialog_set_history, null);
        mTimeInfo1 = mDialogView.findViewById(R.id.time_info_1);
        mTimeInfo2 = mDialogView.findViewById(R.id.time_info_2);
        mTimeInfo3 = mDialogView.findViewById(R.id.time_info_3);
        mApplyView = mDialogView.findViewById(R.id.apply_view);

        // 다크 모드
        if (MainApp.nightMode) {
            mTimeInfo1.setTextColor(MainApp.DARK_TEXT);
            mTimeInfo2.setTextColor(MainApp.DARK_TEXT);
            mTimeInfo3.setTextColor(MainApp.DARK_TEXT);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setTextColor(MainApp.enableColorDark);
        } else {
            mTimeInfo1.setTextColor(MainApp.lightNormalColor);
            mTimeInfo2.setTextColor(MainApp.lightNormalColor);
            mTimeInfo3.setTextColor(MainApp.lightNormalColor);
            mApplyView.setBackgroundResource(R.drawable.selector_normal);
            mApplyView.setTextColor(MainApp.accentColor);
        }

        // Must run before the row loop, because the initial check marks read mSelectedTime, which
        // this call sets from the saved preference.
        updateTimeInfo(PrefWeb.mHistoryTime, false);

        mItemFrames = new MyLineRelative[TITLE_IDS.length];
        // The array is created as AppCompatTextView[], so each view found by TITLE_IDS must be an
        // AppCompatTextView, or the store below throws ArrayStoreException.
        mItemTitles = new AppCompatTextView[TITLE_IDS.length];
        mItemChecks = new MyButtonCheck[CHECK_IDS.length];
        for (int i = 0; i < TITLE_IDS.length; ++i) {
            final int frameIndex = i;
            mItemFrames[i] = mDialogView.findViewById(FRAME_IDS[i]);
            mItemTitles[i] = mDialogView.findViewById(TITLE_IDS[i]);
            mItemChecks[i] = mDialogView.findViewById(CHECK_IDS[i]);

            // 다크 모드
            if (MainApp.nightMode) {
                mItemFrames[i].setBackgroundResource(R.drawable.selector_normal_dark);
                mItemTitles[i].setTextColor(MainApp.DARK_TEXT);
            } else {
                mItemFrames[i].setBackgroundResource(R.drawable.selector_normal);
                mItemTitles[i].setTextColor(Color.BLACK);
            }

            mItemChecks[i].setCheck(mSelectedTime == TIME_VALUES[i], false);
            mItemFrames[i].setOnClickListener(v -> {
                if (mItemChecks == null) {
                    return;
                }
                // Updates mSelectedTime and the info text, then every row's check is compared with
                // the new value, and only rows whose state differs are changed.
                updateTimeInfo(TIME_VALUES[frameIndex], true);
                for (int j = 0; j < TITLE_IDS.length; ++j) {
                    boolean isCheck = mSelectedTime == TIME_VALUES[j];
                    if (isCheck != mItemChecks[j].checked) {
                        mItemChecks[j].setCheck(isCheck, true);
                    }
                }
            });
        }

        mApplyView.setOnClickListener(v -> {
            if (mApplyView == null) {
                return;
            }
            // The button is only activated while a deletion task runs or is being cancelled, so a
            // tap here means cancel.
            if (mApplyView.isActivated()) {
                cancelOrDismiss();
                return;
            }
            if (mIsApplying) {
                return;
            }
            mIsApplying = true;
            // The apply logic runs in a posted runnable rather than directly in the click handler,
            // and mIsApplying is reset only at the end of it.
            mApplyView.post(() -> {
                if (mListener != null) {
                    // Example: saved 30 and selected 30 gives onTimeChanged(false) with no write;
                    // saved 30 and selected 7 saves 7 and starts a task that deletes entries older
                    // than the new period.
                    if (PrefWeb.mHistoryTime == mSelectedTime) {
                        mListener.onTimeChanged(false);
                    } else {
                        PrefWeb.mHistoryTime = mSelectedTime;
                        PrefSet.putInt(mContext, 14, "mHistoryTime", mSelectedTime);
                        // With no limit, no existing history falls outside the period, so no
                        // deletion is run.
                        if (PrefWeb.mHistoryTime == -1) {
                            mListener.onTimeChanged(false);
                        } else {
                            // Outside touches are disabled while the task runs, so the dialog can
                            // only be closed through the cancel path.
                            setCanceledOnTouchOutside(false);
                            mApplyView.setActivated(true);
                            mApplyView.setText(R.string.cancel);
                            mApplyView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
                            // Stops any earlier task before replacing the reference, so only one
                            // deletion runs at a time.
                            stopTask(false);
                            mTask = new DialogTask(DialogSetHistory.this);
                            mTask.execute();
                        }
                    }
                }
                mIsApplying = false;
            });
        });

        setContentView(mDialogView);
    }

    public static class DialogTask extends MyAsyncTask<Void, Void, Void>
    {
        /**
         * Weak reference so the background task does not keep a dismissed dialog in memory; each
         * callback handles it having been collected.
         */
        public final WeakReference<DialogSetHistory> mWeakDialog;

        /**
         * The constructor runs on the caller's thread, so it turns on the loading state before any
         * background work starts.
         */
        public DialogTask(DialogSetHistory dialog) {
            mWeakDialog = new WeakReference<>(dialog);
            DialogSetHistory setDialog = mWeakDialog.get();
            if (setDialog == null) {
                return;
            }
            if (setDialog.mDialogView != null) {
                setDialog.mDialogView.setLoading(true);
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            if (mWeakDialog != null) {
                DialogSetHistory setDialog = mWeakDialog.get();
                // Reads the already-saved PrefWeb.mHistoryTime, not mSelectedTime. A value of 0
                // wipes everything; any other value deletes only old entries.
                if (setDialog != null && !cancelled) {
                    if (PrefWeb.mHistoryTime == 0) {
                        // 모두 삭제
                        DbBookHistory.deleteAll(setDialog.mContext, false);
                    } else {
                        // 보관 기간이 지난 기록 삭제
                        DbBookHistory.deleteOld(setDialog.mContext);
                    }
                    // Resets the in-memory history data after the database changes.
                    DataBookHistory.getInstance().reset();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (mWeakDialog != null) {
                DialogSetHistory setDialog = mWeakDialog.get();
                if (setDialog != null) {
                    setDialog.mTask = null;
                    if (setDialog.mDialogView != null) {
                        setDialog.mDialogView.setLoading(false);
                    }
                    if (setDialog.mListener != null) {
                        setDialog.mListener.onTimeChanged(true);
                    }
                }
            }
        }

        @Override
        public final void onCancelled(Void result) {
            if (mWeakDialog != null) {
                DialogSetHistory setDialog = mWeakDialog.get();
                if (setDialog != null) {
                    setDialog.mTask = null;
                    if (setDialog.mDialogView != null) {
                        setDialog.mDialogView.setLoading(false);
                    }
                    if (setDialog.mListener != null) {
                        setDialog.mListener.onTimeChanged(true);
                    }
                }
            }
        }
    }

    @Override
    public final void cancel()
    {
        // Back presses and other cancels go through the same path as the cancel button, so a
        // running task is stopped rather than left behind a closed dialog.
        cancelOrDismiss();
    }

    public final void stopTask(boolean isCancel) {
        // Cancels only a task that has not finished, and always drops the reference, so mTask is
        // null afterwards in every case.
        if (mTask != null && mTask.status != MyAsyncTask.Status.FINISHED) {
            mTask.cancel(isCancel);
        }
        mTask = null;
    }

    @Override
    public final void dismiss()
    {
        if (mContext == null) {
            return;
        }

        // 작업 종료
        stopTask(false);
        if (mDialogView != null) {
            mDialogView.release();
            mDialogView = null;
        }
        if (mApplyView != null) {
            mApplyView.release();
            mApplyView = null;
        }
        mContext = null;
        mListener = null;
        mItemFrames = null;
        mItemTitles = null;
        mItemChecks = null;
        mTimeInfo1 = null;
        mTimeInfo2 = null;
        mTimeInfo3 = null;
        super.dismiss();
    }

    public final void cancelOrDismiss()
    {
        // While a task exists, the button shows a disabled "canceling" state and the task is
        // cancelled; the dialog stays open. A later cancel finds mTask null and dismisses.
        if (mDialogView != null && mTask != null) {
            mDialogView.setLoading(true);
            mApplyView.setEnabled(false);
            mApplyView.setActivated(true);
            mApplyView.setText(R.string.canceling);
            mApplyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            stopTask(true);
        } else {
            dismiss();
        }
    }

    public final void updateTimeInfo(int seek, boolean isForce) {
        if (mTimeInfo1 == null) {
            return;
        }
        // A forced update from a row tap skips the work when that row is already selected; the
        // constructor's unforced call always applies.
        if (isForce && mSelectedTime == seek) {
            return;
        }
        mSelectedTime = seek;
        // Example: seek 0 shows only the first info text, -1 only the third, and any other value,
        // such as 7 or 365, only the second.
        if (seek == 0) {
            mTimeInfo1.setVisibility(View.VISIBLE);
            mTimeInfo2.setVisibility(View.INVISIBLE);
            mTimeInfo3.setVisibility(View.INVISIBLE);
        } else if (seek == -1) {
            mTimeInfo1.setVisibility(View.INVISIBLE);
            mTimeInfo2.setVisibility(View.INVISIBLE);
            mTimeInfo3.setVisibility(View.VISIBLE);
        } else {
            mTimeInfo1.setVisibility(View.INVISIBLE);
            mTimeInfo2.setVisibility(View.VISIBLE);
            mTimeInfo3.setVisibility(View.INVISIBLE);
        }
    }
}
