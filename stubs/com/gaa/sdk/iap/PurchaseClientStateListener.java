// Stand-in for ONE store's PurchaseClientStateListener: told when the connection is set up or lost.
package com.gaa.sdk.iap;

public interface PurchaseClientStateListener {
    void onSetupFinished(IapResult iapResult);

    void onServiceDisconnected();
}
