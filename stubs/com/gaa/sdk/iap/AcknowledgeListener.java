// Stand-in for ONE store's AcknowledgeListener: gets the outcome of an acknowledge.
package com.gaa.sdk.iap;

public interface AcknowledgeListener {
    void onAcknowledgeResponse(IapResult iapResult, PurchaseData purchaseData);
}
