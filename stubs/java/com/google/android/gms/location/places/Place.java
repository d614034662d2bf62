// Stand-in for Google Play services places (com.google.android.gms.location.places): a place picked
// on the autocomplete screen (see ui.PlaceAutocomplete.getPlace). It is valid when it has a non-empty
// name and address.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;

    public Place(CharSequence name, CharSequence address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public boolean isDataValid() {
        return name != null && name.length() > 0 && address != null && address.length() > 0;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public String toString() {
        return "Place{name=" + name + ", address=" + address + ", latLng="
                + (latLng == null ? "null" : "(" + latLng.latitude + "," + latLng.longitude + ")") + "}";
    }
}
