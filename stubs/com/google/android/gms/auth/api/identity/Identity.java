// Stand-in for Play services' Identity: hands out One Tap sign-in clients. There is one local
// Google account per device, its id derived from the app's package. beginSignIn answers with the
// PendingIntent of the sign-in sheet; the sheet's answer is that PendingIntent's own intent, which
// carries the account id and an ID token (an unsigned JWT for the server client id), or a status
// when signInStatus is set. The app finishes the flow by handing such an intent to
// SignInClient.getSignInCredentialFromIntent. As in the real service, a request that filters by
// authorized accounts fails until an account has once signed in for that server client id.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public final class Identity {
    /** Result intent extras: the account id (e-mail) and the Google ID token. */
    public static final String EXTRA_ID = "sign_in_credential_id";
    public static final String EXTRA_ID_TOKEN = "sign_in_credential_id_token";
    /** Result intent extra: an int status code; when present, getSignInCredentialFromIntent throws it. */
    public static final String EXTRA_STATUS = "status";
    private static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";

    /** Set only by tests: the status the sheet answers with (0 = signed in, e.g. CommonStatusCodes.CANCELED). */
    public static int signInStatus = 0;
    /** Set only by tests: the device has no Google account, so every beginSignIn fails. */
    public static boolean noAccount = false;
    /** Set only by tests: where the request allows passwords, the sheet answers with a saved password (no ID token). */
    public static boolean savedPassword = false;
    private static final String EXTRA_PASSWORD = "sign_in_credential_password";

    private Identity() {
    }

    public static SignInClient getSignInClient(Activity activity) {
        return new Client(activity);
    }

    private static final class Client implements SignInClient {
        private final Activity activity;

        Client(Activity activity) {
            this.activity = activity;
        }

        private SharedPreferences authorized() {
            return activity.getSharedPreferences("gms_identity_authorized", Context.MODE_PRIVATE);
        }

        @Override
        public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
            BeginSignInRequest.GoogleIdTokenRequestOptions options = request.googleIdTokenRequestOptions;
            String clientId = options.serverClientId == null ? "" : options.serverClientId;
            if (noAccount || options.filterByAuthorizedAccounts && !authorized().getBoolean(clientId, false)) {
                return Tasks.forException(new ApiException(CommonStatusCodes.CANCELED, "Cannot find a matching credential."));
            }
            Intent sheet = new Intent("com.google.android.gms.auth.api.identity.BEGIN_SIGN_IN")
                    .setPackage(activity.getPackageName());
            if (signInStatus != 0) {
                sheet.putExtra(EXTRA_STATUS, signInStatus);
            } else if (savedPassword && request.passwordRequestOptions.supported) {
                sheet.putExtra(EXTRA_ID, "player@example.com").putExtra(EXTRA_PASSWORD, "saved-password");
            } else {
                String id = "player." + UUID.nameUUIDFromBytes(("google:" + activity.getPackageName())
                        .getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8) + "@gmail.com";
                sheet.putExtra(EXTRA_ID, id)
                        .putExtra(EXTRA_ID_TOKEN, idToken(id, clientId))
                        .putExtra(EXTRA_SERVER_CLIENT_ID, clientId);
            }
            // Made anew each time, so no extra of an earlier sheet's answer stays in it.
            PendingIntent pi = PendingIntent.getActivity(activity, 0, sheet,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            return Tasks.forResult(new BeginSignInResult(pi));
        }

        @Override
        public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
            if (data != null && data.hasExtra(EXTRA_STATUS)) {
                int status = data.getIntExtra(EXTRA_STATUS, 0);
                throw new ApiException(status, status == CommonStatusCodes.CANCELED ? "Cancelled by user." : "Sign-in failed.");
            }
            if (data != null && data.hasExtra(EXTRA_PASSWORD)) {
                return new SignInCredential(data.getStringExtra(EXTRA_ID), null);
            }
            if (data == null || data.getStringExtra(EXTRA_ID_TOKEN) == null) {
                // 8 is the real INTERNAL_ERROR status.
                throw new ApiException(8, "No credential in the result.");
            }
            String clientId = data.getStringExtra(EXTRA_SERVER_CLIENT_ID);
            authorized().edit().putBoolean(clientId == null ? "" : clientId, true).apply();
            return new SignInCredential(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN));
        }

        @Override
        public Task<Void> signOut() {
            return Tasks.forResult(null);
        }

        private static String idToken(String id, String clientId) {
            JSONObject claims = new JSONObject();
            try {
                claims.put("iss", "https://accounts.google.com");
                claims.put("aud", clientId);
                claims.put("sub", UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString());
                claims.put("email", id);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        }
    }
}
