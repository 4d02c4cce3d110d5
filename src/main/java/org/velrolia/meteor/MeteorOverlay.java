package org.velrolia.meteor;

import android.graphics.Canvas;

import org.osmdroid.util.GeoPoint;

public final class MeteorOverlay extends org.osmdroid.views.overlay.d {

    public final MeteorView owner;

    public MeteorOverlay(MeteorView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void a(Canvas canvas, org.osmdroid.views.m mapView) {
        // Records the map view on each overlay draw and passes the location and the shared offset
        // point to mapView.l. onDraw later translates by offset. Nothing happens until a location
        // is set.
        MeteorView currentView = owner;
        currentView.mapView = mapView;
        if (mapView != null) {
            GeoPoint location = currentView.location;
            if (location != null) {
                mapView.l(location, currentView.offset);
                currentView.invalidate();
            }
        }
    }
}
