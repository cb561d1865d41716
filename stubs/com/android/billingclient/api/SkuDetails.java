/* Stand-in for Google Play Billing (SkuDetails): the title is the SKU id in words ("hints_1" -> "Hints 1"), the
   description is the SKU id; there is no store catalogue, so there is no price. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        String words = sku.replace('_', ' ');
        return words.isEmpty() ? words : Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    public String getDescription() {
        return sku;
    }

    public String getPrice() {
        return "";
    }
}
