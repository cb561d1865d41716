/* Stand-in for Google Play Billing (BillingClient): a store where this device owns nothing. SKU details come from
   the SKU ids, a billing flow ends with USER_CANCELED and no purchase, and only a test's own call to
   completePurchaseForTest(sku) records a purchase. All callbacks are posted on the main Looper. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static BillingClient current;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Purchase> purchases = new ArrayList<>();
    private final Map<String, String> skuTypes = new HashMap<>();
    private int purchaseCount;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the real newBuilder needs it to reach the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static void completePurchaseForTest(final String sku) {
        final BillingClient client = current;
        client.handler.post(() -> {
            String type = client.skuTypes.containsKey(sku) ? client.skuTypes.get(sku) : SkuType.INAPP;
            Purchase purchase = new Purchase(sku, type, "purchase." + sku + "." + (++client.purchaseCount), false);
            client.purchases.add(purchase);
            client.listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        });
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Always reports OK; the real client can fail to connect, for example with
        // BILLING_UNAVAILABLE.
        handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        handler.post(() -> {
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                // Details are made for every requested SKU, while the real client returns only
                // SKUs set up for the app in Play Console.
                skuTypes.put(sku, params.getSkuType());
                details.add(new SkuDetails(sku));
            }
            detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
        });
    }

    public void queryPurchasesAsync(final String skuType, final PurchasesResponseListener purchasesListener) {
        handler.post(() -> {
            List<Purchase> owned = new ArrayList<>();
            for (Purchase purchase : purchases) {
                if (purchase.getSkuType().equals(skuType)) {
                    owned.add(purchase);
                }
            }
            purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(() -> listener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "Billing flow ended without a purchase"), null));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        handler.post(() -> {
            int index = indexOf(params.getPurchaseToken());
            if (index >= 0) {
                purchases.remove(index);
            }
            consumeListener.onConsumeResponse(ownedResult(index), params.getPurchaseToken());
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener acknowledgeListener) {
        handler.post(() -> {
            int index = indexOf(params.getPurchaseToken());
            if (index >= 0) {
                Purchase purchase = purchases.get(index);
                purchases.set(index, new Purchase(purchase.getSkus().get(0), purchase.getSkuType(), purchase.getPurchaseToken(), true));
            }
            acknowledgeListener.onAcknowledgePurchaseResponse(ownedResult(index));
        });
    }

    private int indexOf(String purchaseToken) {
        for (int i = 0; i < purchases.size(); i++) {
            if (purchases.get(i).getPurchaseToken().equals(purchaseToken)) {
                return i;
            }
        }
        return -1;
    }

    private static BillingResult ownedResult(int index) {
        return index >= 0 ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            current = new BillingClient(listener);
            return current;
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
