/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth 17 and later is not served): the
 * signed-in user, taken from the claims of the Google ID token.
 */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
