// Stand-in for Naver Game's NNGCallbackListener: told of in-game menu codes and of the lounge
// opening and closing.
package com.navercorp.nng.android.sdk;

public interface NNGCallbackListener {
    void onCallInGameMenuCode(String code);

    void onSdkDidLoaded();

    void onSdkDidUnloaded();
}
