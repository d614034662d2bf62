// Stand-in for Google Play services places (com.google.android.gms.location.places.ui): Google's place
// autocomplete screen belongs to the Play services app.
// IntentBuilder.build makes the Intent that starts it: action
// "com.google.android.gms.location.places.ui.PICK_PLACE", extras "mode" (int, MODE_OVERLAY or
// MODE_FULLSCREEN) and "filter_country" (String, only when a filter with a country was set).
// getPlace reads the picked place from the screen's result Intent, from EXACTLY these extras:
//   "place_name" (String), "place_address" (String), "place_lat" (double), "place_lng" (double).
// A run playing that screen hands a place back with those extras and RESULT_OK. Without
// "place_lat"/"place_lng" the place has no LatLng (null); without name or address it is not valid.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_OVERLAY = 2;

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_FILTER_COUNTRY = "filter_country";
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";
    public static final String EXTRA_PLACE_LAT = "place_lat";
    public static final String EXTRA_PLACE_LNG = "place_lng";

    private PlaceAutocomplete() {
    }

    public static final class IntentBuilder {
        private final int mode;
        private AutocompleteFilter filter;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            this.filter = filter;
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            intent.putExtra(EXTRA_MODE, mode);
            if (filter != null && filter.country != null) {
                intent.putExtra(EXTRA_FILTER_COUNTRY, filter.country);
            }
            return intent;
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null) {
            return new Place(null, null, null);
        }
        LatLng latLng = null;
        if (intent.hasExtra(EXTRA_PLACE_LAT) && intent.hasExtra(EXTRA_PLACE_LNG)) {
            latLng = new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LAT, 0d),
                    intent.getDoubleExtra(EXTRA_PLACE_LNG, 0d));
        }
        return new Place(intent.getStringExtra(EXTRA_PLACE_NAME),
                intent.getStringExtra(EXTRA_PLACE_ADDRESS), latLng);
    }
}
