/*
 * Stand-in for Google Play Billing 1.x (com.android.billingclient.api, an app store not rebuilt here):
 * receives the purchases made before.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
}
