// Stand-in for Google Play services maps (com.google.android.gms.maps.model): a line shown on a
// GoogleMap, made by GoogleMap.addPolyline; its points, color, width and geodesic flag are plain fields.
// remove() takes it off the map's list of polylines.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    public final List<LatLng> points;
    public final boolean geodesic;
    public final int color;
    public final float width;
    private final List<Polyline> shownOn;

    /** Made by GoogleMap.addPolyline; shownOn is the map's list of polylines. */
    public Polyline(PolylineOptions options, List<Polyline> shownOn) {
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.points));
        this.geodesic = options.geodesic;
        this.color = options.color;
        this.width = options.width;
        this.shownOn = shownOn;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
