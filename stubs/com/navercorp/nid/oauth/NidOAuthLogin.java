// Stand-in for Naver ID login's NidOAuthLogin: callDeleteTokenApi revokes the stored tokens (a
// local sign-out) and reports success at once.
package com.navercorp.nid.oauth;

import com.navercorp.nid.NaverIdLoginSDK;

public class NidOAuthLogin {
    public void callDeleteTokenApi(OAuthLoginCallback callback) {
        NaverIdLoginSDK.INSTANCE.logout();
        callback.onSuccess();
    }
}
