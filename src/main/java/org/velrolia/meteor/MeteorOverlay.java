/*
 * Map overlay that, on each map draw, hands the current projection to its MeteorView, converts the
 * view's location into pixel coordinates in the view's offset, then asks the view to redraw. It
 * paints nothing on the canvas itself.
 */
package org.velrolia.meteor;

import android.graphics.Canvas;

import org.osmdroid.util.GeoPoint;

public final class MeteorOverlay extends org.osmdroid.views.overlay.Overlay {

    public final MeteorView owner;

    public MeteorOverlay(MeteorView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void draw(Canvas canvas, org.osmdroid.views.Projection mapView) {
        MeteorView currentView = owner;
        currentView.mapView = mapView;
        // The projection is stored even when null, but with no projection or no location the
        // offset keeps its previous value.
        if (mapView != null) {
            GeoPoint location = currentView.location;
            if (location != null) {
                mapView.toPixels(location, currentView.offset);
                currentView.invalidate();
            }
        }
    }
}
