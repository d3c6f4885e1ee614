// Stand-in for ONE store's OnAuthListener: gets the result of a sign-in.
package com.gaa.sdk.auth;

public interface OnAuthListener {
    void onResponse(SignInResult signInResult);
}
