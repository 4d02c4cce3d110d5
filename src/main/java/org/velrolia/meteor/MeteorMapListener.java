package org.velrolia.meteor;

/**
 * Follows the map: a move refreshes the status badge (the area may have left the view), a zoom
 * also moves the zoom slider.
 */
public final class MeteorMapListener implements org.osmdroid.events.MapListener {

    public final Meteor meteor;

    public MeteorMapListener(Meteor meteor) {
        this.meteor = meteor;
    }

    @Override
    public boolean onScroll(org.osmdroid.events.ScrollEvent event) {
        Meteor.updateStatus(meteor);
        return false;
    }

    @Override
    public boolean onZoom(org.osmdroid.events.ZoomEvent event) {
        // The same 0..1 scale between radarStep and radarDuration as in setupMap
        meteor.zoomSlider.setProgress((float) ((event.getZoomLevel() - MeteorConstants.radarStep) / (MeteorConstants.radarDuration - MeteorConstants.radarStep)));
        Meteor.updateStatus(meteor);
        return false;
    }

}
