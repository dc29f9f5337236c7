/*
 * Stand-in for the Firebase Authentication user (com.google.firebase.auth, not served).
 */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
