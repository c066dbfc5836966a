// Stand-in for Google Play services, which is not served here: see README.
package com.google.android.gms.common;

/**
 * Why a connection failed; the stand-in fails only for want of a Google account, which nothing
 * here can resolve.
 */
public class ConnectionResult {
}
