// Stand-in for the Maps SDK marker image: a drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
