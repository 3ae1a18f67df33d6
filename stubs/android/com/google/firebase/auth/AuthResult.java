/*
 * Stand-in for Firebase Auth's AuthResult (firebase-auth 17 and later is not served): the result
 * of a sign-in, carrying the signed-in user.
 */
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
