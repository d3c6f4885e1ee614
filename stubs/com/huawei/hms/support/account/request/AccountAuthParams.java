// Stand-in for HMS Account Kit's AccountAuthParams: the sign-in request (game default or built by
// AccountAuthParamsHelper). Every request here gets an authorization code.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();

    AccountAuthParams() {
    }
}
