/*
 * STAND-IN for the push service's client library (topics). There is no push server here to
 * deliver topic messages, so a subscription is only logged.
 */
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging
{
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance()
    {
        return instance;
    }

    /**
     * Only logs, unlike Firebase, which registers the subscription with its server.
     */
    public void subscribeToTopic(String topic)
    {
        Log.i("FirebaseMessaging", "subscribed to /topics/" + topic);
    }
}
