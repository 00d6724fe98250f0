// Stand-in for the Maps renderer's projection: positions map to view points linearly around the camera
// target, at 256 dp per 360 degrees at zoom 0.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Linear, not Web Mercator as in the Maps SDK, so latitudes far from the target are placed
 * differently.
 */
public class Projection {

    private final CameraPosition camera;
    private final double pixelsPerDegree;
    private final int centerX, centerY;

    Projection(CameraPosition camera, float density, int width, int height) {
        this.camera = camera;
        pixelsPerDegree = 256 * density * Math.pow(2, camera.zoom) / 360;
        centerX = width / 2;
        centerY = height / 2;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(centerX + (location.longitude - camera.target.longitude) * pixelsPerDegree),
                (int) Math.round(centerY - (location.latitude - camera.target.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(camera.target.latitude - (point.y - centerY) / pixelsPerDegree,
                camera.target.longitude + (point.x - centerX) / pixelsPerDegree);
    }
}
