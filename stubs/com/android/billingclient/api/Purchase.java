// Stand-in for Google Play Billing's Purchase: one purchase of one product, PURCHASED and not
// acknowledged when the stand-in BillingClient makes it.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String orderId;
    private final String packageName;
    private final List<String> products;
    private final String purchaseToken;
    final String productType;

    Purchase(String orderId, String packageName, String productId, String productType, String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.products = Collections.singletonList(productId);
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    // Owned purchases leave the list when acknowledged or consumed, so none is acknowledged.
    public boolean isAcknowledged() {
        return false;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    @Override
    public String toString() {
        return "Purchase. Json: {\"orderId\":\"" + orderId + "\",\"packageName\":\"" + packageName
                + "\",\"productId\":\"" + products.get(0) + "\",\"purchaseToken\":\"" + purchaseToken
                + "\",\"purchaseState\":" + getPurchaseState() + ",\"acknowledged\":false}";
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }
}
