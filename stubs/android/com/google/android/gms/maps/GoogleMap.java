// Stand-in for the Google Maps renderer's map (not rebuilt): keeps the camera, listeners and markers,
// and feeds my-location fixes from the device's LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Draws no map tiles and keeps the camera, listeners and markers in plain fields; location fixes
 * come straight from LocationManager's GPS and network providers rather than the SDK's own
 * location source.
 */
public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnCameraIdleListener cameraIdleListener;
    private boolean myLocationEnabled;
    private boolean listening;
    private final LocationListener locationListener = location -> {
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    };

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        updateLocationUpdates();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationUpdates();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, mapView.getResources().getDisplayMetrics().density, mapView.getWidth(), mapView.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.cameraPosition;
        mapView.requestLayout();
        // The idle listener fires synchronously inside moveCamera, not after the camera settles as
        // in the SDK.
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps to the new position at once; the SDK animates the move.
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(mapView.getContext());
        Marker marker = new Marker(view, options.getPosition());
        marker.setIcon(options.getIcon());
        view.setTag(marker);
        view.setOnClickListener(v -> {
            // without a listener that consumes the click, the camera centres on the marker
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                // Unlike the SDK's default, no info window opens.
                animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(marker.getPosition()).zoom(cameraPosition.zoom).build()));
            }
        });
        // Every marker is a fixed 32 dp square, whatever its icon's own size.
        int size = (int) (32 * mapView.getResources().getDisplayMetrics().density);
        mapView.addView(view, new FrameLayout.LayoutParams(size, size));
        return marker;
    }

    void onMapClick(Point point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(point));
        }
    }

    private void updateLocationUpdates() {
        boolean listen = myLocationEnabled && myLocationChangeListener != null;
        if (listen == listening) {
            return;
        }
        LocationManager locationManager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (listen) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
                } catch (IllegalArgumentException e) {
                    Log.w("GoogleMap", "No location provider " + provider);
                }
            }
        } else {
            locationManager.removeUpdates(locationListener);
        }
        listening = listen;
    }
}
