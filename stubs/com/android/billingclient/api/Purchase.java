/* Stand-in for Google Play Billing (Purchase): one SKU bought through the stand-in BillingClient. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    private final String sku;
    private final String skuType;
    private final String purchaseToken;
    private final boolean acknowledged;

    Purchase(String sku, String skuType, String purchaseToken, boolean acknowledged) {
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    String getSkuType() {
        return skuType;
    }

    /**
     * Always PURCHASED in this stub, while the real Purchase can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
