/*
 * Login result that adds a user-info JSON object to the code and description the base result
 * keeps.
 */
package com.quasarel.sdk.result;

import org.json.JSONObject;

public class WwtLoginResult extends WwtBaseResult {

    private JSONObject userInfo;

    public WwtLoginResult(int code, String desc, JSONObject userInfo) {
        super(code, desc);
        this.userInfo = userInfo;
    }

    public JSONObject getUserInfo() {
        return userInfo;
    }
}
