/*
 * Holds a map centre latitude and longitude and a zoom level as plain fields, with a toString that
 * lists all three.
 */
package org.velrolia.meteor;

import androidx.annotation.Keep;

@Keep
public class SValMapState {
    double centerLat;
    double centerLon;
    double zoomLevel;

    public SValMapState(double latitude, double longitude, double zoomLevel){
        this.centerLat = latitude;
        this.centerLon = longitude;
        this.zoomLevel = zoomLevel;
    }

    @Override
    public String toString() {
        return "SValMapState{" +
                "centerLat=" + centerLat +
                ", centerLon=" + centerLon +
                ", zoomLevel=" + zoomLevel +
                '}';
    }
}
