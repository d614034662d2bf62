// Stand-in for Google Play services maps (com.google.android.gms.maps.model): the image of a marker,
// here the drawable resource it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
