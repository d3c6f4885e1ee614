// Stand-in for Firebase's AuthCredential: the credential of a sign-in, named by its provider.
package com.google.firebase.auth;

public class AuthCredential {
    private final String signInMethod;

    AuthCredential(String signInMethod) {
        this.signInMethod = signInMethod;
    }

    public String getSignInMethod() {
        return signInMethod;
    }
}
