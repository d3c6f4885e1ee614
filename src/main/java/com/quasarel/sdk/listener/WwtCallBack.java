package com.quasarel.sdk.listener;

/**
 * SDK result callback, e.g. WwtLoginResult for login and WwtBaseResult for logout.
 */
public interface WwtCallBack<T> {

    void onCallback(T result);
}
