// Stand-in for the Google Maps view (a renderer, not rebuilt): draws no map, shows each marker as a small
// clickable image placed by the camera, and reports taps elsewhere as map clicks.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private Point touch;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> map.onMapClick(touch != null ? touch : new Point(getWidth() / 2, getHeight() / 2)));
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        map.setOnMyLocationChangeListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touch = new Point((int) event.getX(), (int) event.getY());
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Projection projection = map.getProjection();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Marker) {
                // the icon's bottom centre sits on the marker's position
                Point p = projection.toScreenLocation(((Marker) child.getTag()).getPosition());
                int width = child.getMeasuredWidth();
                child.layout(p.x - width / 2, p.y - child.getMeasuredHeight(), p.x - width / 2 + width, p.y);
            }
        }
    }
}
