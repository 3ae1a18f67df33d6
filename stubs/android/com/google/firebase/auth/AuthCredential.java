/*
 * Stand-in for Firebase Auth's AuthCredential (firebase-auth 17 and later is not served): the
 * credential handed to FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public abstract class AuthCredential {

    public abstract String getProvider();
}
