/*
 * STAND-IN for Play services' result codes (Play services are a device's, not a registry's).
 */
package com.google.android.gms.common;

public class ConnectionResult
{
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
