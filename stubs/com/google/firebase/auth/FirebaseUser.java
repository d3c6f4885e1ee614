// Stand-in for Firebase's FirebaseUser: a signed-in user. Its ID token is an unsigned JWT whose
// subject is the uid and whose sign-in provider is the one used.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FirebaseUser {
    private final String uid;
    private final String providerId;

    FirebaseUser(String uid, String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        JSONObject claims = new JSONObject();
        try {
            claims.put("sub", uid);
            claims.put("user_id", uid);
            claims.put("firebase", new JSONObject().put("sign_in_provider", providerId));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return Tasks.forResult(new GetTokenResult(
                b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                        + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "."));
    }
}
