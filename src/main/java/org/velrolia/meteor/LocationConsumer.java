/*
 * Receives each location fix from the subscription made in BaseActivity.startLocationUpdates. It
 * saves the fix with LocationStore, moves meteorView's marker point to it, and posts a foreground
 * location event.
 */
package org.velrolia.meteor;

import android.location.Location;

import org.velrolia.component.LocationStore;
import org.velrolia.component.SlidebarListener;
import org.velrolia.component.SliderProgressListener;
import org.velrolia.events.CommonEvents;
import org.velrolia.events.EventSinks;
import org.osmdroid.util.GeoPoint;

public final class LocationConsumer implements io.reactivex.functions.Consumer, SliderProgressListener, SlidebarListener {

    public final Meteor meteor;

    public LocationConsumer(Meteor meteor) {
        this.meteor = meteor;
    }

    @Override
    public void accept(Object obj) {
        Location location = (Location) obj;
        final Meteor meteor = this.meteor;

        // Null fixes are dropped before any state changes.
        if (location == null) {
            return;
        }
        LocationStore.saveLocation(meteor, location);
        MeteorView meteorView = meteor.meteorView;
        GeoPoint geo = new GeoPoint(location);
        meteorView.location = geo;
        org.osmdroid.views.Projection mapView = meteorView.mapView;
        // Without a projection only the GeoPoint is stored; the pixel offset and the redraw wait
        // until one exists.
        if (mapView != null) {
            mapView.toPixels(geo, meteorView.offset);
            meteorView.invalidate();
        }
        EventSinks.getCurrent().post(CommonEvents.LOCATION_FOREGROUND, location);
    }
}
