// Stand-in for Firebase's topic subscriptions (a cloud push service that can't be had here).
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** No push service here: the subscription goes nowhere. */
    public void subscribeToTopic(String topic) {
    }
}
