/*
 * Stand-in for Google Play Billing 1.x (com.android.billingclient.api, an app store not rebuilt here):
 * told how a purchase flow ended.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
