/*
 * STAND-IN for the push service's client library (instance ids), which no registry here serves.
 * The token is made here, at random, and kept until deleteInstanceId.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId
{
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance()
    {
        return instance;
    }

    /**
     * Never null here, unlike Firebase, which returns null until a token exists.
     */
    public synchronized String getToken()
    {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    public synchronized void deleteInstanceId()
    {
        token = null;
    }
}
