// Stand-in for Firebase's FirebaseInstanceId: only the members this app calls.
// The token is a random UUID made once per process and kept in a static field.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The install token: the same value on every call. */
    public String getToken() {
        return TOKEN;
    }
}
