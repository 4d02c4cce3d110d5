/*
 * Stores one location fix: provider, fix time, coordinates as floats, altitude, speed, accuracies
 * and bearing as shorts, and a mock-location flag. Fields added in later record versions get
 * Short.MIN_VALUE or false when an older record lacks them, and version 37 records carry an extra
 * geofence id that is read and dropped. writeTo writes every field, so a sample decoded from an
 * old record is written with those marker values. DEFAULT is decoded from the shared default
 * reader and stays null on failure.
 */
package de.valrolin.data.impl;

import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.BinaryDataStream;
import de.lanremex.ValueWriter;

public final class LocationEvent extends NonListSample {

    public static final LocationEvent DEFAULT;

    public final LocationProvider source;
    public final long fixTime;
    public final float longitude;
    public final float latitude;

    public final short altitude;
    public final short speed;
    public final short speedAcc;
    public final short accuracy;
    public final short verticalAccuracy;
    public final short bearing;
    /**
     * Declared as Boolean, but both constructors assign it from a boolean, so it is never null.
     */
    public final Boolean mockLocation;

    static {
        LocationEvent defaultSample = null;
        try {
            defaultSample = new LocationEvent(Constants.DEFAULT_READER);
        } catch (DataAccessException e) {
            // DEFAULT stays null
        }
        DEFAULT = defaultSample;
    }

    /**
     * Builds a fix from live values with no backing reader; the mock flag is boxed into the
     * Boolean field.
     */
    public LocationEvent(
            LocationProvider source,
            long fixTime,
            float longitude,
            float latitude,
            short altitude,
            short speed,
            short speedAcc,
            short accuracy,
            short verticalAccuracy,
            short bearing,
            boolean mockLocation
    ) {
        super(null, 0);
        this.source = source;
        this.fixTime = fixTime;
        this.longitude = longitude;
        this.latitude = latitude;

        this.altitude = altitude;
        this.speed = speed;
        this.speedAcc = speedAcc;
        this.accuracy = accuracy;
        this.verticalAccuracy = verticalAccuracy;
        this.bearing = bearing;
        this.mockLocation = mockLocation;
    }

    // region serialization

    public LocationEvent(RecordReader reader) throws DataAccessException {
        super(reader, 0);
        source = (LocationProvider) reader.readEnum(LocationField.SOURCE, LocationProvider.class);
        fixTime = reader.readLong(LocationField.LTIME);
        longitude = reader.readFloatValue(LocationField.LON);
        latitude = reader.readFloatValue(LocationField.LAT);
        altitude = reader.readShort(LocationField.ALT);
        speed = reader.readShort(LocationField.SPEED);
        // Speed accuracy starts at version 49; older records get Short.MIN_VALUE.
        speedAcc = reader.getVersion() > 48 ? reader.readShort(LocationField.SPEED_ACC) : Short.MIN_VALUE;
        accuracy = reader.readShort(LocationField.ACCURACY);
        // Version 26 is the first with vertical accuracy and bearing; a version 25 record sets
        // both to Short.MIN_VALUE.
        boolean isVersionSupportingVerticalAccuracy = reader.getVersion() >= 26;
        verticalAccuracy = isVersionSupportingVerticalAccuracy
                ? reader.readShort(LocationField.VERTICAL_ACCURACY)
                : Short.MIN_VALUE;

        bearing = isVersionSupportingVerticalAccuracy
                ? reader.readShort(LocationField.BEARING)
                : Short.MIN_VALUE;

        // version 37 stored a geofence id, which is read and skipped
        if (reader.getVersion() == 37) {
            // The value is discarded; no field of this class holds a geofence id and writeTo never
            // writes one.
            reader.readTextField(LocationField.GEOFENCE_ID);
        }

        // The mock flag starts at version 48; a version 47 record reads as not mocked.
        mockLocation = reader.getVersion() > 47
                ? reader.readBool(LocationField.MOCK_LOC)
                : false;
    }

    /**
     * Writes every field with no version check, in the same order the reader uses minus the
     * geofence id.
     */
    @Override
    public final void writeTo(ValueWriter writer) throws DataAccessException {
        writer.writeEnum(LocationField.SOURCE, source);
        writer.writeTimestamp(LocationField.LTIME, fixTime);
        writer.writeFloat(LocationField.LON, longitude);
        writer.writeFloat(LocationField.LAT, latitude);

        writer.writeShort(LocationField.ALT, altitude);
        writer.writeShort(LocationField.SPEED, speed);
        writer.writeShort(LocationField.SPEED_ACC, speedAcc);
        writer.writeShort(LocationField.ACCURACY, accuracy);
        writer.writeShort(LocationField.VERTICAL_ACCURACY, verticalAccuracy);
        writer.writeShort(LocationField.BEARING, bearing);
        writer.writeBoolean(LocationField.MOCK_LOC, mockLocation);
    }

    // endregion

    // region meta

    @Override
    public final String getName() {
        // The name stays "gps" whatever the source, NET and FUSED included.
        return "gps";
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream reader) throws DataAccessException {
        return new LocationEvent(reader);
    }

    // endregion
}
