// Stand-in for HMS IAP's InAppPurchaseData: parses the purchase JSON. As in the real SDK, a missing
// purchaseType (an ordinary, non-sandbox purchase) or purchaseState reads as NOT_PRESENT.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    public static final int NOT_PRESENT = Integer.MIN_VALUE;

    private final JSONObject json;

    public InAppPurchaseData(String jsonString) throws JSONException {
        json = new JSONObject(jsonString);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", NOT_PRESENT);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getOrderID() {
        return json.optString("orderId");
    }

    public int getPurchaseType() {
        return json.optInt("purchaseType", NOT_PRESENT);
    }

    public String getCurrency() {
        return json.optString("currency");
    }

    public long getPrice() {
        return json.optLong("price");
    }
}
