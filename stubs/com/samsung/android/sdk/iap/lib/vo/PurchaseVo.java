// Stand-in for Samsung IAP's PurchaseVo: a payment's result (purchase id, order id, the
// passThroughParam given to startPayment, and the item's price).
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo extends BaseVo {
    private final String purchaseId;
    private final String orderId;
    private final String passThroughParam;

    public PurchaseVo(String itemId, String purchaseId, String orderId, String passThroughParam) {
        super(itemId);
        this.purchaseId = purchaseId;
        this.orderId = orderId;
        this.passThroughParam = passThroughParam;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "PurchaseVo{itemId=" + getItemId() + ", purchaseId=" + purchaseId + ", orderId=" + orderId
                + ", passThroughParam=" + passThroughParam + ", price=" + getItemPriceString() + " " + getCurrencyCode() + "}";
    }
}
