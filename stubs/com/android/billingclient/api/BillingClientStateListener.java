/*
 * Stand-in for Google Play Billing 1.x (com.android.billingclient.api, an app store not rebuilt here):
 * told when the connection to the store is set up or lost.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
