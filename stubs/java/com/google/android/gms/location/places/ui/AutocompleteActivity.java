// Stand-in for Google Play services places (com.google.android.gms.location.places.ui): Google's
// autocomplete screen; the app only uses its mode constant (same value as PlaceAutocomplete.MODE_OVERLAY).
package com.google.android.gms.location.places.ui;

public final class AutocompleteActivity {

    public static final int MODE_OVERLAY = PlaceAutocomplete.MODE_OVERLAY;

    private AutocompleteActivity() {
    }
}
