package org.velrolia.meteor;

/**
 * Follows the map: once a move or zoom has settled for 300 ms, refreshTicker updates the status
 * badge and pulses the location button while the radar area is out of view; a zoom also moves the
 * zoom slider.
 */
public final class MeteorMapListener implements org.osmdroid.events.MapListener {

    public final Meteor meteor;

    public MeteorMapListener(Meteor meteor) {
        this.meteor = meteor;
    }

    @Override
    public boolean onScroll(org.osmdroid.events.ScrollEvent event) {
        meteor.handler.removeCallbacks(meteor.refreshTicker);
        meteor.handler.postDelayed(meteor.refreshTicker, 300L);
        return false;
    }

    @Override
    public boolean onZoom(org.osmdroid.events.ZoomEvent event) {
        // The same 0..1 scale between radarStep and radarDuration as in setupMap
        meteor.zoomSlider.setProgress((float) ((event.getZoomLevel() - MeteorConstants.radarStep) / (MeteorConstants.radarDuration - MeteorConstants.radarStep)));
        return onScroll(null);
    }

}
