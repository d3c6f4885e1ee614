// Stand-in for Firebase's FederatedAuthProvider: an identity provider signed in through its own page.
package com.google.firebase.auth;

public abstract class FederatedAuthProvider {
    abstract String getProviderId();
}
