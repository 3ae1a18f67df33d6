/*
 * Stand-in for Firebase Auth's GoogleAuthCredential (firebase-auth 17 and later is not served):
 * holds the Google ID token and access token a sign-in produced.
 */
package com.google.firebase.auth;

public class GoogleAuthCredential extends AuthCredential {

    public final String idToken;
    public final String accessToken;

    public GoogleAuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    @Override
    public String getProvider() {
        return "google.com";
    }
}
