/*
 * Stand-in for Google Play Billing 1.x (com.android.billingclient.api, an app store not rebuilt here):
 * what the store holds. It starts empty; only a test's own call adds a product or a purchase.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class TestStore {

    private static final List<SkuDetails> PRODUCTS = new ArrayList<>();
    private static Purchase sPurchase;

    private TestStore() {
    }

    public static synchronized void addProduct(SkuDetails details) {
        PRODUCTS.add(details);
    }

    /** The purchase that the next purchase flow for its SKU ends in. */
    public static synchronized void setPurchase(Purchase purchase) {
        sPurchase = purchase;
    }

    public static synchronized void clear() {
        PRODUCTS.clear();
        sPurchase = null;
    }

    static synchronized List<SkuDetails> products() {
        return new ArrayList<>(PRODUCTS);
    }

    static synchronized Purchase purchase() {
        return sPurchase;
    }
}
