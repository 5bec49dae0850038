/*
 * Wraps one billing client that lives from the constructor until release, which ends the
 * connection and nulls it. The setup and product callbacks check mClient, and reports check
 * mListener, so answers arriving after release are dropped. A successful setup leads either to
 * loadProducts, whose answer also reports onPayReady, or straight to onPayReady. Both
 * checkPurchases and purchase updates go through isOwned and setPaid, which keeps MainApp.adState
 * in step and tells the listener whether it moved. launchPurchase needs loadProducts to have
 * filled mProducts first.
 */
package com.mycompany.app.help;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.blin.api.BillingClient;
import com.android.blin.api.BillingClientStateListener;
import com.android.blin.api.BillingFlowParams;
import com.android.blin.api.BillingResult;
import com.android.blin.api.ProductDetails;
import com.android.blin.api.Purchase;
import com.android.blin.api.PurchasesUpdatedListener;
import com.android.blin.api.QueryProductDetailsParams;
import com.android.blin.api.QueryPurchasesParams;
import com.mycompany.app.main.MainApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app purchase of the ad removal. Connects the billing client; once it is ready, loads the
 * product (when asked to) and reports onPayReady. checkPurchases asks which products are owned
 * and sets MainApp.adState: 0 when the ad removal is owned, 1 otherwise. A purchase counts only
 * when the billing client reports it purchased.
 */
public class PayHelper implements PurchasesUpdatedListener {

    public interface PayListener {
        void onProductsLoaded(Map<String, ProductDetails> map);

        void onPayReady();

        /**
         * isChanged is true when the check moved MainApp.adState.
         */
        boolean onPayFinished(boolean isChanged);
    }

    /**
     * The one product this class buys and checks for, matched in the details map and in each
     * purchase's product list.
     */
    public static final String PRODUCT_ID = "remove_ads";

    public Context mContext;
    public PayListener mListener;
    public BillingClient mClient;
    public Map<String, ProductDetails> mProducts;
    /**
     * The result of the last purchase check.
     */
    public boolean mPaid;

    /**
     * loadProducts also loads the product details, which a purchase needs.
     */
    public PayHelper(Context context, final boolean loadProducts, PayListener listener) {
        mContext = context;
        mListener = listener;
        // This object receives purchase updates in onPurchasesUpdated. Pending purchases are
        // allowed, but isOwned counts only those in the PURCHASED state.
        mClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Checks mClient because release may have ended the client before setup answered;
                // a failed setup reports nothing.
                if (mClient == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                if (loadProducts) {
                    loadProducts();
                } else if (mListener != null) {
                    mListener.onPayReady();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public final void loadProducts() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRODUCT_ID)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product))
                .build();
        mClient.queryProductDetailsAsync(params, (billingResult, list) -> {
            if (mClient == null) {
                return;
            }
            // A fresh map on every answer, even a failed or empty one, so mProducts is set once
            // the query returns. A failed query gives an empty map, and launchPurchase then
            // returns false.
            Map<String, ProductDetails> map = new HashMap<>();
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (ProductDetails details : list) {
                    map.put(details.getProductId(), details);
                }
            }
            mProducts = map;
            if (mListener != null) {
                mListener.onProductsLoaded(map);
                // Reported only after the map is stored, so a purchase launched from onPayReady
                // finds the product.
                mListener.onPayReady();
            }
        });
    }

    /**
     * Asks which products are owned and reports on the handler's thread (or at once without one).
     */
    public final void checkPurchases(final Handler handler) {
        if (mClient == null) {
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        mClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            // A failed query proves nothing, so the state is left as it is.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            // isChanged is worked out on the billing callback's thread, before posting, so the
            // posted report carries the change as it was at check time.
            final boolean isChanged = setPaid(isOwned(purchases));
            Runnable report = () -> {
                if (mListener != null) {
                    mListener.onPayFinished(isChanged);
                }
            };
            if (handler != null) {
                handler.post(report);
            } else {
                report.run();
            }
        });
    }

    /**
     * Starts the purchase flow. False when the product is not loaded or the flow did not start.
     */
    public final boolean launchPurchase(Activity activity) {
        // mProducts is null until loadProducts answers, and again after release.
        if (mClient == null || mProducts == null) {
            return false;
        }
        ProductDetails details = mProducts.get(PRODUCT_ID);
        if (details == null) {
            return false;
        }
        BillingFlowParams.ProductDetailsParams item = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details)
                .build();
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(item))
                .build();
        BillingResult result = mClient.launchBillingFlow(activity, params);
        // OK only means the flow started; the outcome arrives later in onPurchasesUpdated.
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        // Only an owned remove_ads purchase counts; an update without one leaves adState as it is,
        // so this path never clears the paid state.
        if (isOwned(purchases)) {
            boolean isChanged = setPaid(true);
            if (mListener != null) {
                mListener.onPayFinished(isChanged);
            }
        }
    }

    public final void release() {
        if (mClient != null) {
            mClient.endConnection();
            mClient = null;
        }
        mListener = null;
        mProducts = null;
        mContext = null;
    }

    /**
     * Example: a list holding only a pending remove_ads purchase gives false; null or an empty
     * list also gives false.
     */
    public static boolean isOwned(List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getProducts().contains(PRODUCT_ID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether MainApp.adState changed.
     */
    public final boolean setPaid(boolean paid) {
        // Example: with adState at 1, setPaid(true) stores 0 and returns true; a second call
        // returns false.
        mPaid = paid;
        int state = paid ? 0 : 1;
        if (MainApp.adState == state) {
            return false;
        }
        MainApp.adState = state;
        return true;
    }
}
