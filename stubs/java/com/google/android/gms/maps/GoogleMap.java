// Stand-in for Google Play services maps (com.google.android.gms.maps): the map of a SupportMapFragment.
// Nothing is drawn on screen; the map records in plain public fields what the app put on it: the markers
// and polylines currently shown (a removed Marker/Polyline leaves its list), the camera target and zoom,
// the map type and whether the my-location layer is on.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<Polyline> polylines = new ArrayList<Polyline>();
    public LatLng cameraTarget;
    /** Zoom of the last camera move that named one; NaN while none did. */
    public float cameraZoom = Float.NaN;
    public int mapType = MAP_TYPE_NORMAL;
    public boolean myLocationEnabled;

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.hasZoom) {
            cameraZoom = update.zoom;
        }
    }
}
