// Stand-in for Google Play services maps (com.google.android.gms.maps.model): a marker shown on a
// GoogleMap, made by GoogleMap.addMarker; its position, title and icon are plain fields.
// remove() takes it off the map's list of markers.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    public final LatLng position;
    public final String title;
    public final BitmapDescriptor icon;
    private final List<Marker> shownOn;

    /** Made by GoogleMap.addMarker; shownOn is the map's list of markers. */
    public Marker(MarkerOptions options, List<Marker> shownOn) {
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.shownOn = shownOn;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
