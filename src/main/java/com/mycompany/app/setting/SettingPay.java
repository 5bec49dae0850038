/*
 * Shows whether ad removal is owned and starts its purchase. PayHelper is created in onCreate
 * after the list is set up. Once it reports ready, onPayReady asks it to check purchases with a
 * handler on the main looper. onPayFinished copies the answer into mPaid and rewrites row 1. Row 2
 * launches the purchase unless the item is already known to be owned. onDestroy releases the
 * helper and sets it to null, so later callbacks stop.
 */
package com.mycompany.app.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.blin.api.ProductDetails;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ad removal purchase: row 1 shows whether it is owned, row 2 starts the purchase through
 * PayHelper. The state is "checking" until the billing client has answered.
 */
public class SettingPay extends SettingActivity {

    /**
     * Null before onCreate creates it and after onDestroy releases it, which is why every callback
     * checks it first.
     */
    public PayHelper mPayHelper;
    /**
     * Bound to the main looper and handed to checkPurchases.
     */
    public Handler mHandler;
    /**
     * Null until the purchase check has answered.
     */
    public Boolean mPaid;

    public final String getStateText() {
        // Maps the three states to row 1's text: null means checking, true means owned and false
        // means not owned.
        if (mPaid == null) {
            return getString(R.string.pay_checking);
        }
        return getString(mPaid ? R.string.pay_done : R.string.pay_none);
    }

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        // Keep the ids in order from 0 to 3.
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.remove_ads, getStateText(), 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.pay_buy, 0, 0, 2));
        list.add(new SettingListAdapter.SettingItem(3, false, 0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
        setListContent(R.string.remove_ads, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position,
                                          boolean isChecked, int value) {
                if (position != 2) {
                    return;
                }
                // While the check is pending, mPaid is null and this test fails, so the purchase
                // can still be launched.
                if (mPaid != null && mPaid) {
                    MainUtil.showToast(mContext, R.string.pay_done);
                    return;
                }
                // A missing helper and a false return from launchPurchase both end in the
                // unavailable toast.
                if (mPayHelper == null || !mPayHelper.launchPurchase(SettingPay.this)) {
                    MainUtil.showToast(mContext, R.string.pay_unavailable);
                }
            }
        });

        mPayHelper = new PayHelper(getApplicationContext(), true, new PayHelper.PayListener() {
            @Override
            public void onProductsLoaded(Map<String, ProductDetails> map) {
            }

            @Override
            public void onPayReady() {
                if (mPayHelper != null) {
                    mPayHelper.checkPurchases(mHandler);
                }
            }

            @Override
            public boolean onPayFinished(boolean isChanged) {
                if (mPayHelper == null) {
                    // Returns false once the helper has been released in onDestroy.
                    return false;
                }
                // This is where row 1 leaves its checking text, once the helper has a result.
                mPaid = mPayHelper.mPaid;
                if (mAdapter != null) {
                    mAdapter.setItemSubText(1, getStateText());
                }
                return true;
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (mPayHelper != null) {
            // The helper is released first and then nulled, so onPayReady and onPayFinished do
            // nothing after destroy.
            mPayHelper.release();
            mPayHelper = null;
        }
    }
}
