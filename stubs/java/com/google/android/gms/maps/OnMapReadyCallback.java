// Stand-in for Google Play services maps (com.google.android.gms.maps): told when the map of a
// SupportMapFragment is ready to be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
