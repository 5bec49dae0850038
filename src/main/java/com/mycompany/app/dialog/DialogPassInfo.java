package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom dialog asking whether to save a login that a page's form sent: it shows the site and the
 * user name, and save hands the entry to the listener.
 */
public class DialogPassInfo extends MyDialogBottom {

    public interface PassInfoListener {
        void onSave(long id, String name, String desc, String host, String alt);
    }

    public Context mContext;
    public long mId;
    public String mName;
    public String mDesc;
    public String mHost;
    public String mAlt;
    public PassInfoListener mListener;
    public View mDialogView;
    public TextView mMessageView;
    public MyLineText mApplyView;

    /**
     * name is the site, desc the user name, host the password and alt the form's other field.
     */
    public DialogPassInfo(Activity activity, long id, String name, String desc, String host, String alt,
                          PassInfoListener listener) {
        super(activity);
        mContext = getContext();
        mId = id;
        mName = name;
        mDesc = desc;
        mHost = host;
        mAlt = alt;
        mListener = listener;

        mDialogView = View.inflate(mContext, R.layout.dialog_message, null);
        mMessageView = mDialogView.findViewById(R.id.message_view);
        mApplyView = mDialogView.findViewById(R.id.apply_view);
        DialogSetFull.setDark(mDialogView, MainApp.nightMode, new TextView[]{mMessageView}, mApplyView);
        mMessageView.setText(mContext.getString(R.string.save_password) + "\n\n" + name + "\n" + desc);
        mApplyView.setVisibility(View.VISIBLE);
        mApplyView.setText(R.string.save);
        mApplyView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSave(mId, mName, mDesc, mHost, mAlt);
            }
        });
        setContentView(mDialogView);
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        mDialogView = null;
        mMessageView = null;
        mApplyView = null;
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
