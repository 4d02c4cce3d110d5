package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;

/**
 * Sensor reading sample holding light, three magnet axes, proximity, pressure and humidity. Values
 * come either straight from the value constructor or from a RecordReader, which reads pressure and
 * humidity only from version 20 on. writeTo writes all seven fields unconditionally, so an old
 * record written again carries the placeholder values in place of pressure and humidity. readFrom
 * builds a new sample from a stream, and EMPTY is read once from Constants.defaultValue at class
 * load.
 */
public final class SensorSample extends NonListSample implements SampleListener {
    public static final SensorSample EMPTY;
    public final short light;
    public final float magnetX;
    public final float magnetY;
    public final float magnetZ;
    public final byte proximity;
    public final short pressure;
    public final byte humidity;

    public SensorSample(final short light, final float magnetX, final float magnetY, final float magnetZ, final byte proximity, final short pressure, final byte humidity) {
        super((RecordReader)null, 0);
        this.light = light;
        this.magnetX = magnetX;
        this.magnetY = magnetY;
        this.magnetZ = magnetZ;
        this.proximity = proximity;
        this.pressure = pressure;
        this.humidity = humidity;
    }
    
    public SensorSample(RecordReader reader) throws DataAccessException {
        super(reader, 0);
        // Read order is light, the three magnet floats, proximity, then the two version-dependent
        // fields.
        this.light = reader.readShort(SensorType.LIGHT);
        this.magnetX = reader.readFloatValue(SensorType.MAGNET_X);
        this.magnetY = reader.readFloatValue(SensorType.MAGNET_Y);
        this.magnetZ = reader.readFloatValue(SensorType.MAGNET_Z);
        this.proximity = reader.readByte(SensorType.PROXIMITY);
        // Example: a version 19 record yields pressure -32768 and humidity -128, while a version
        // 20 record reads both from the reader.
        if (reader.version() >= 20) {
            this.pressure = reader.readShort(SensorType.PRESSURE);
            this.humidity = reader.readByte(SensorType.HUMIDITY);
        }
        else {
            // records before version 20 carry no pressure or humidity values
            this.pressure = -32768;
            this.humidity = -128;
        }
    }
    
    @Override
    public final void writeTo(final ValueWriter writer) throws DataAccessException {
        writer.writeShort(SensorType.LIGHT, this.light);
        writer.writeFloat(SensorType.MAGNET_X, this.magnetX);
        writer.writeFloat(SensorType.MAGNET_Y, this.magnetY);
        writer.writeFloat(SensorType.MAGNET_Z, this.magnetZ);
        writer.writeByte(SensorType.PROXIMITY, this.proximity);
        writer.writeShort(SensorType.PRESSURE, this.pressure);
        writer.writeByte(SensorType.HUMIDITY, this.humidity);
    }
    
    @Override
    public final String getName() {
        return "sens";
    }
    
    @Override
    public final NetRecord readFrom(final BinaryDataStream binaryDataStream) throws DataAccessException {
        // The stream is passed to the RecordReader constructor, which does all the reading.
        return new SensorSample(binaryDataStream);
    }
    
    static {
        // The local is needed because the static final EMPTY can be assigned only once, after the
        // try.
        SensorSample sample = null;
        try {
            sample = new SensorSample(Constants.defaultValue);
        } catch (DataAccessException e) {
            // EMPTY stays null when the default record cannot be read
        }
        EMPTY = sample;
    }
}
