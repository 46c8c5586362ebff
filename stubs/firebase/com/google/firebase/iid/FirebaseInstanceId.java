/*
 * Stand-in for Firebase's FirebaseInstanceId, which no registry here serves and whose
 * token service is Google's push server. It only gives this install a token, made once
 * per run, so that the app's registration with the portal can go ahead.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
