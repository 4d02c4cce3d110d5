package de.lanremex;

import android.location.Location;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class StationInfo {

    // --

    public StationInfo(final JSONObject obj) throws Exception {
        super();
        // Parses in the default time zone and, by default, leniently. The parsed day's midnight
        // becomes expirationMillis.
        final DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        id = obj.getString("id");
        final double lon = obj.getDouble("longitude");
        final double lat = obj.getDouble("latitude");
        // The bounds are inclusive: exactly 90 and 180 are accepted.
        if (Math.abs(lat) > 90.0 || Math.abs(lon) > 180.0) {
            throw new Exception("Latitude or longitude exceeds max values");
        }
        final Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lon);
        this.location = location;
        maxDistance = obj.getInt("maxDistance");
        final Date expirationDate = df.parse(obj.getString("expirationDate"));
        expirationMillis = expirationDate.getTime();
    }

    // --

    public final String id;
    public final int maxDistance;
    public final Location location;
    public final long expirationMillis;

    @Override
    public boolean equals(Object obj) {
        // Equality uses only id, and the classes must match exactly.
        if ((obj != null) && (StationInfo.class == obj.getClass())) {
            final StationInfo tmp = (StationInfo) obj;
            return id.equals(tmp.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
