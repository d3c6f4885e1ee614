// Stand-in for ONE store's ResultListener (com.gaa.sdk.base): gets a result code and message.
package com.gaa.sdk.base;

public interface ResultListener {
    void onResponse(int code, String message);
}
