// Stand-in for Google Play services maps (com.google.android.gms.maps): a camera move made by
// CameraUpdateFactory: the point to center on, and the zoom level when one was given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final boolean hasZoom;
    final float zoom;

    CameraUpdate(LatLng target, boolean hasZoom, float zoom) {
        this.target = target;
        this.hasZoom = hasZoom;
        this.zoom = zoom;
    }
}
