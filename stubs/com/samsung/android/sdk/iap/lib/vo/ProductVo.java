// Stand-in for Samsung IAP's ProductVo: a product's details.
package com.samsung.android.sdk.iap.lib.vo;

public class ProductVo extends BaseVo {
    public ProductVo(String itemId) {
        super(itemId);
    }
}
