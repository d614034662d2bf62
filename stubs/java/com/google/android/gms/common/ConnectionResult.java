// Stand-in for Google Play services (com.google.android.gms.common): the outcome of a failed
// GoogleApiClient connection, passed to OnConnectionFailedListener. The stand-in client never fails.
package com.google.android.gms.common;

/**
 * This class is empty here, while Play services' ConnectionResult carries an error code and may
 * offer a resolution.
 */
public final class ConnectionResult {
}
