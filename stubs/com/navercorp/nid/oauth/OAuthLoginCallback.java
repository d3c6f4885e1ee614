// Stand-in for Naver ID login's OAuthLoginCallback: told how a login or token call ended.
package com.navercorp.nid.oauth;

public interface OAuthLoginCallback {
    void onSuccess();

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
