// Stand-in for ONE store's QueryPurchasesListener: gets the owned purchases of one product type.
package com.gaa.sdk.iap;

import java.util.List;

public interface QueryPurchasesListener {
    void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases);
}
