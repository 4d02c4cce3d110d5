/*
 * Train sample: train type, tzn, latitude and longitude, gps status, tile coordinates, speed and
 * server time. The reader constructor reads tzn and gps status only above version 51 and leaves
 * them null otherwise, while writeTo writes all nine fields regardless of where the sample came
 * from. Like TracerouteSample it keeps no EMPTY field; its static block reads one sample from
 * Constants.defaultValue and keeps no reference to it.
 */
package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;

public final class TrainSample extends NonListSample
{
    public final String trainType;
    public final String tzn;
    public final float latitude;
    public final float longitude;
    public final String gpsStatus;
    public final short tileX;
    public final short tileY;
    public final short speed;
    public final long serverTime;
    
    
    /**
     * tileY comes before tileX in the parameter list, unlike the field order, so callers must pass
     * them in that order.
     */
    public TrainSample(final String trainType, final String tzn, final float latitude, final float longitude, final String gpsStatus, final short tileY, final short tileX, final short speed, final long serverTime) {
        super((RecordReader)null, 0);
        this.trainType = trainType;
        this.tzn = tzn;
        this.latitude = latitude;
        this.longitude = longitude;
        this.gpsStatus = gpsStatus;
        this.tileY = tileY;
        this.tileX = tileX;
        this.speed = speed;
        this.serverTime = serverTime;
    }
    
    public TrainSample(RecordReader reader) throws DataAccessException {
        super(reader, 0);
        // The version is read once and reused for both optional string fields.
        final int version = reader.version();
        this.trainType = reader.readStringField(TrainField.train_type);
        // Example: a version 51 record yields null for tzn and gpsStatus, while a version 52
        // record reads both.
        this.tzn = ((version > 51) ? reader.readStringField(TrainField.tzn) : null);
        this.latitude = reader.readFloatValue(TrainField.latitude);
        this.longitude = reader.readFloatValue(TrainField.longitude);
        this.gpsStatus = ((version > 51) ? reader.readStringField(TrainField.gps_status) : null);
        // The three shorts are read in the order tileX, tileY, speed, which differs from the
        // constructor's parameter order.
        this.tileX = reader.readShort(TrainField.tileX);
        this.tileY = reader.readShort(TrainField.tileY);
        this.speed = reader.readShort(TrainField.speed);
        this.serverTime = reader.readLong(TrainField.serverTime);
    }
    
    @Override
    public final void writeTo(final ValueWriter writer) throws DataAccessException {
        writer.writeString(TrainField.train_type, this.trainType);
        // tzn and gpsStatus can be null here when the sample was read from a record of version 51
        // or older.
        writer.writeString(TrainField.tzn, this.tzn);
        writer.writeFloat(TrainField.latitude, this.latitude);
        writer.writeFloat(TrainField.longitude, this.longitude);
        writer.writeString(TrainField.gps_status, this.gpsStatus);
        writer.writeShort(TrainField.tileX, this.tileX);
        writer.writeShort(TrainField.tileY, this.tileY);
        writer.writeShort(TrainField.speed, this.speed);
        // serverTime goes out through writeTimestamp and comes back in through readLong.
        writer.writeTimestamp(TrainField.serverTime, this.serverTime);
    }
    
    @Override
    public final String getName() {
        return "train";
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream binaryDataStream) throws DataAccessException {
        // The stream is passed to the RecordReader constructor, which applies the version checks
        // above.
        return new TrainSample((BinaryDataStream)binaryDataStream);
    }

    static {
        try {
            new TrainSample(Constants.defaultValue);
        } catch (DataAccessException e) {
            // ignored; only the class initialization matters here
        }
    }
}
