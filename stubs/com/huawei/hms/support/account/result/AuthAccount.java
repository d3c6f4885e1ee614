// Stand-in for HMS Account Kit's AuthAccount: the signed-in HUAWEI ID (authorization code, display name).
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String authorizationCode;
    private final String displayName;

    public AuthAccount(String authorizationCode, String displayName) {
        this.authorizationCode = authorizationCode;
        this.displayName = displayName;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getDisplayName() {
        return displayName;
    }
}
