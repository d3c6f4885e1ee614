// Stand-in for ONE store's IapResultListener: gets the result of an update, install or login flow.
package com.gaa.sdk.iap;

public interface IapResultListener {
    void onResponse(IapResult iapResult);
}
