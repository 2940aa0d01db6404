// Stand-in for Firebase's push token (a cloud push service that can't be had here).
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** No push service here: like a device that has not registered yet, there is no token. */
    public String getToken() {
        return null;
    }
}
