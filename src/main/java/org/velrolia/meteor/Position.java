package org.velrolia.meteor;

/**
 * A pin on the map, stored as JSON in PositionStore under its id. color is the zero-based index of
 * the pin colour.
 */
public class Position {
    public String id;
    public String name;
    public double lat;
    public double lon;
    public int color;
    public boolean enabled = true;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads one entry of the older "pref-positions" list, "name;lat;lon" with an optional
     * ";enabled"; an entry that does not parse gives null.
     */
    public static Position deserializeLegacy(String value) {
        String[] parts = value.split(";");
        if (parts.length < 3) {
            return null;
        }
        try {
            Position position = new Position();
            position.name = parts[0];
            position.lat = Double.parseDouble(parts[1]);
            position.lon = Double.parseDouble(parts[2]);
            if (parts.length > 3) {
                position.enabled = Boolean.parseBoolean(parts[3]);
            }
            return position;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
