// Stand-in for the Maps SDK marker: its position and the image view that shows it on the MapView.
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public final class Marker {

    private final ImageView view;
    private final LatLng position;

    public Marker(ImageView view, LatLng position) {
        this.view = view;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageResource(icon.resId);
    }
}
