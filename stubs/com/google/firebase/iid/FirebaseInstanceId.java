package com.google.firebase.iid;

/**
 * Stand-in for firebase-iid's FirebaseInstanceId, which it shadows on the class path: the served
 * class needs an initialised FirebaseApp (a Firebase project's app id, project id and API key)
 * and registers the device with Google's push service, neither of which can be had here. With no
 * registration the device has no push token, so getToken() gives null, as the served class does
 * until the push service has answered.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
