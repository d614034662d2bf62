// Stand-in for Google Play services (com.google.android.gms.common): thrown when the Play services
// app is missing (declared by PlaceAutocomplete.IntentBuilder.build).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
