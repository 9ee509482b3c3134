package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result: the stand-in GoogleApiClient never fails
 * to connect, so no result is ever made.
 */
public class ConnectionResult {
}
