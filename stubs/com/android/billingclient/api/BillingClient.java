/*
 * Stand-in for Google Play Billing 1.x (com.android.billingclient.api, an app store not rebuilt here):
 * a store that answers unpaid. It lists no products and no purchases, and a purchase flow ends in
 * USER_CANCELED, unless a test's own call has put them in its TestStore.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
    }

    private final PurchasesUpdatedListener mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored here, while the real library keeps it in order to bind the Play Store
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return mReady;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // The stub is ready at once and always reports OK. The real client binds a service first
        // and can report a failed setup in this callback.
        mReady = true;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        mReady = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!mReady) {
            post(listener, BillingResponse.SERVICE_UNAVAILABLE, null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : TestStore.products()) {
            if (params.getSkusList().contains(details.getSku()) && params.getSkuType().equals(details.getType())) {
                found.add(details);
            }
        }
        post(listener, BillingResponse.OK, found);
    }

    private void post(final SkuDetailsResponseListener listener, final int code, final List<SkuDetails> list) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(code, list);
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final int code = mReady ? BillingResponse.OK : BillingResponse.SERVICE_UNAVAILABLE;
        final List<Purchase> purchases = new ArrayList<>();
        if (mReady && TestStore.purchase() != null) {
            purchases.add(TestStore.purchase());
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(code, purchases);
            }
        });
    }

    /** The outcome reaches the PurchasesUpdatedListener; the call returns the response code. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return BillingResponse.SERVICE_UNAVAILABLE;
        }
        final Purchase purchase = TestStore.purchase();
        final boolean paid = purchase != null && purchase.getSku().equals(params.getSkuDetails().getSku());
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    mListener.onPurchasesUpdated(BillingResponse.OK, new ArrayList<>(Collections.singletonList(purchase)));
                } else {
                    mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                }
            }
        });
        return BillingResponse.OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * No checks: the real 1.x builder throws when the context or the purchases listener is
         * missing, while this one builds anyway.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
