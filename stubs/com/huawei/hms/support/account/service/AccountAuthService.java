// Stand-in for HMS Account Kit's AccountAuthService. The HUAWEI ID here is derived from the app's
// package, and each sign-in issues a fresh one-time authorization code. silentSignIn completes at
// once; getSignInIntent is the sign-in page's answer: an intent whose "HUAWEIID_SIGNIN_RESULT" extra
// holds the result JSON that AccountAuthResult.fromJson reads. Tests can make either fail.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AccountAuthService {
    /** Set only by tests: the status code silentSignIn fails with; 0 = signed in silently. */
    public static int silentSignInFailure = 0;
    /** Set only by tests: the status code the sign-in page answers with; 0 = signed in. */
    public static int signInFailure = 0;

    private static int codeSeq = 0;
    private final String packageName;

    public AccountAuthService(String packageName) {
        this.packageName = packageName;
    }

    public Task<AuthAccount> silentSignIn() {
        if (silentSignInFailure != 0) {
            return Tasks.fromException(new ApiException(new Status(silentSignInFailure, "silent sign-in failed")));
        }
        return Tasks.fromResult(new AuthAccount(newAuthorizationCode(), displayName()));
    }

    public Intent getSignInIntent() {
        Map<String, Object> status = new HashMap<>();
        status.put("statusCode", signInFailure);
        status.put("statusMessage", signInFailure == 0 ? "success" : "sign-in failed");
        Map<String, Object> result = new HashMap<>();
        result.put("status", status);
        if (signInFailure == 0) {
            Map<String, Object> account = new HashMap<>();
            account.put("authorizationCode", newAuthorizationCode());
            account.put("displayName", displayName());
            result.put("account", account);
        }
        return new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", new JSONObject(result).toString());
    }

    private String newAuthorizationCode() {
        return "hwcode." + packageName + "." + (++codeSeq);
    }

    private String displayName() {
        return "HUAWEI " + Integer.toHexString(packageName.hashCode());
    }
}
