// Stand-in for Google Play services (com.google.android.gms.common): thrown when the Play services
// app needs an update or repair (declared by PlaceAutocomplete.IntentBuilder.build).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
