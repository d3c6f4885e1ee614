// Stand-in for Samsung IAP's OwnedProductVo: an owned, not yet consumed item and its purchase id.
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo extends BaseVo {
    private final String purchaseId;

    public OwnedProductVo(String itemId, String purchaseId) {
        super(itemId);
        this.purchaseId = purchaseId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }
}
