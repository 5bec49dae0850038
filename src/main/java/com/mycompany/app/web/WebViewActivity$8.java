/*
 * A background thread that creates the activity's PayHelper once. It does nothing when the
 * activity is destroyed or a helper already exists. When billing is ready, the listener checks
 * purchases through handler2. When a payment finishes, it reloads ads if the purchase state
 * changed and starts a thread that releases the helper.
 */
package com.mycompany.app.web;

import com.android.blin.api.ProductDetails;
import com.mycompany.app.help.PayHelper;

import java.util.Map;

class WebViewActivity$8 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$8(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(this.activity.isDestroyed || this.activity.payHelper != null) {
            return;
        }
        this.activity.payHelper = new PayHelper(this.activity.getApplicationContext(), false, new PayHelper.PayListener() {
            @Override
            public final void onProductsLoaded(Map<String, ProductDetails> map) {
            }

            @Override
            public final void onPayReady() {
                if(!activity.isDestroyed && activity.handler2 != null && activity.payHelper != null) {
                    // Purchases are checked only while the activity is alive and both the handler
                    // and the helper still exist.
                    activity.payHelper.checkPurchases(activity.handler2);
                }
            }

            @Override
            public final boolean onPayFinished(boolean isChanged) {
                if(isChanged) {
                    activity.loadAds();
                }
                if(activity.payHelper != null) {
                    // The helper is released on another thread, which also clears the field.
                    new WebViewActivity$9(activity).start();
                }
                return false;
            }
        });
    }
}
