// Stand-in for ONE store's PurchaseData: one purchase (order id, product, package, token, developer
// payload) and its original JSON.
package com.gaa.sdk.iap;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PurchaseData {
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final String purchaseToken;
    private final String developerPayload;
    final String productType;

    PurchaseData(String orderId, String packageName, String productId, String productType,
                 String purchaseToken, String developerPayload) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    public String getProductId() {
        return productId;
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

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", orderId);
        json.put("packageName", packageName);
        json.put("productId", productId);
        // This stub's JSON fixes purchaseState at 0 and writes no purchase time, which ONE store's
        // purchase JSON carries.
        json.put("purchaseState", 0);
        json.put("purchaseToken", purchaseToken);
        json.put("developerPayload", developerPayload);
        return new JSONObject(json).toString();
    }

    @Override
    public String toString() {
        return "PurchaseData: " + getOriginalJson();
    }
}
