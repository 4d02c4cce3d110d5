/*
 * Holds one battery sample and turns it into a record and back. The reader constructor fills the
 * five fields in a fixed order keyed by BatteryField, and writeTo emits them in that same order,
 * so the two sequences must change together. A value constructor builds samples directly, readFrom
 * builds a fresh one from a binary stream, and DEFAULT is built once from Constants.defaultValue.
 */
package de.valrolin.data.impl;

import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.DataAccessException;
import de.lanremex.ValueWriter;
import de.lanremex.Constants;
import de.lanremex.BinaryDataStream;

public final class BatteryResult extends NonListSample implements SampleListener {

    public final short batteryLevel;
    public final ChargingState batteryCharge;
    public final BatteryHealth batteryHealth;
    public final PlugType batteryPlugged;
    public final Boolean powerSave;

    public BatteryResult(short batteryLevel, ChargingState batteryCharge,
                         BatteryHealth batteryHealth, PlugType batteryPlugged, boolean powerSave) {
        // No reader is involved here, so the superclass receives null and index 0.
        super(null, 0);
        this.batteryLevel = batteryLevel;
        this.batteryCharge = batteryCharge;
        this.batteryHealth = batteryHealth;
        this.batteryPlugged = batteryPlugged;
        this.powerSave = powerSave;
    }

    public static final BatteryResult DEFAULT;

    static {
        // A local is needed because a static final field must be assigned exactly once; if the
        // constructor throws, the empty catch leaves DEFAULT null.
        BatteryResult def = null;
        try {
            def = new BatteryResult(Constants.defaultValue);
        } catch (DataAccessException ex) { /* do nothing*/ }
        DEFAULT = def;
    }

    public BatteryResult(RecordReader fp) throws DataAccessException {
        super(fp, 0);
        // The read order here fixes the record layout: level, charge, health, plug type, then the
        // power save flag.
        this.batteryLevel = fp.readShort(BatteryField.BATT_LEVEL);
        this.batteryCharge = fp.readEnum(BatteryField.BATT_CHARGE, ChargingState.class);
        this.batteryHealth = fp.readEnum(BatteryField.BATT_HEALTH, BatteryHealth.class);
        this.batteryPlugged = fp.readEnum(BatteryField.BATT_PLUGGED, PlugType.class);
        // the power save flag is only read from records newer than version 46
        this.powerSave = fp.version() > 46 ? fp.readBool(BatteryField.POWER_SAVE) : false;
    }

    @Override
    public final void writeTo(ValueWriter wout) throws DataAccessException {
        // Always writes all five fields, including POWER_SAVE for samples read from older records,
        // which hold false.
        wout.writeShort(BatteryField.BATT_LEVEL, this.batteryLevel);
        wout.writeEnum(BatteryField.BATT_CHARGE, this.batteryCharge);
        wout.writeEnum(BatteryField.BATT_HEALTH, this.batteryHealth);
        wout.writeEnum(BatteryField.BATT_PLUGGED, this.batteryPlugged);
        wout.writeBoolean(BatteryField.POWER_SAVE, this.powerSave);
    }

    @Override
    public final String getName() {
        return "batt";
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream bin) throws DataAccessException {
        return new BatteryResult(bin);
    }
}
