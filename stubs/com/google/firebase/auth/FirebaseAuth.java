// Stand-in for Firebase Authentication. Sign-in with a federated provider (Apple here) completes at
// once for the one local account of that provider on this device: its uid is derived from the
// provider and the app's package, and its ID token (an unsigned JWT) from the uid. A test makes
// the sign-in fail or be cancelled by setting signInFailure. No flow is ever pending.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    /** Set only by tests: the exception the next sign-ins fail with (null = signed in). */
    public static Exception signInFailure = null;

    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, FederatedAuthProvider provider) {
        if (signInFailure != null) {
            return Tasks.forException(signInFailure);
        }
        String providerId = provider.getProviderId();
        String account = UUID.nameUUIDFromBytes((providerId + ":" + activity.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        String uid = account.substring(0, 28);
        currentUser = new FirebaseUser(uid, providerId);
        Map<String, Object> profile = new HashMap<>();
        profile.put("sub", account);
        profile.put("email", account.substring(0, 12) + "@privaterelay.appleid.com");
        return Tasks.forResult(new AuthResult(currentUser, new AdditionalUserInfo(profile), new AuthCredential(providerId)));
    }

    public void signOut() {
        currentUser = null;
    }
}
