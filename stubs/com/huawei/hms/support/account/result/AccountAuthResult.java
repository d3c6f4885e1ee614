// Stand-in for HMS Account Kit's AccountAuthResult: the sign-in page's result, read from the JSON
// that the stand-in AccountAuthService puts in the "HUAWEIID_SIGNIN_RESULT" extra.
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthResult {
    private Status status;
    private AuthAccount account;

    public AccountAuthResult() {
    }

    public AccountAuthResult fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject statusJson = object.getJSONObject("status");
        status = new Status(statusJson.getInt("statusCode"), statusJson.optString("statusMessage"));
        JSONObject accountJson = object.optJSONObject("account");
        if (accountJson != null) {
            account = new AuthAccount(accountJson.getString("authorizationCode"), accountJson.optString("displayName"));
        }
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public AuthAccount getAccount() {
        return account;
    }
}
