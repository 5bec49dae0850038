package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.vpn.VpnTrans;

/**
 * Bottom dialog that explains the VPN and opens the VPN screen (VpnTrans) to connect. The screen
 * answers request 34 with the address to open (EXTRA_PATH), which goes to the listener.
 */
public class DialogSetVpn extends MyDialogBottom {

    public static final int REQUEST_VPN = 34;

    public MainActivity mActivity;
    public Context mContext;
    public DialogPrintPage.PathChangeListener mListener;
    public View mDialogView;
    public TextView mMessageView;
    public MyLineText mApplyView;

    public DialogSetVpn(MainActivity activity, DialogPrintPage.PathChangeListener listener) {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mListener = listener;

        mDialogView = View.inflate(mContext, R.layout.dialog_message, null);
        mMessageView = mDialogView.findViewById(R.id.message_view);
        mApplyView = mDialogView.findViewById(R.id.apply_view);
        DialogSetFull.setDark(mDialogView, MainApp.nightMode, new TextView[]{mMessageView}, mApplyView);
        mMessageView.setText(R.string.vpn_info);
        mApplyView.setVisibility(View.VISIBLE);
        mApplyView.setText(R.string.connect);
        mApplyView.setOnClickListener(v -> {
            if (mActivity == null) {
                return;
            }
            mActivity.launchRequest(new Intent(mContext, VpnTrans.class), REQUEST_VPN);
        });
        setContentView(mDialogView);
    }

    /**
     * Takes the VPN screen's answer: the address it gives is opened, and the dialog closes.
     */
    public final boolean handleResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_VPN) {
            return false;
        }
        if (resultCode == -1 && intent != null) {
            String path = intent.getStringExtra("EXTRA_PATH");
            if (!TextUtils.isEmpty(path) && mListener != null) {
                mListener.onPathChanged(path);
            }
        }
        dismiss();
        return true;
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
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
