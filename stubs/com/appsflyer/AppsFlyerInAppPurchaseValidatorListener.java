// Stand-in for AppsFlyer's AppsFlyerInAppPurchaseValidatorListener: told whether a purchase validated.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
