/*
 * Holds SIM details for one slot: MCC, MNC, phone number and IMSI. The value constructor derives
 * MCC and MNC from a PLMN string through MobileCodes, and the reader constructor reads string
 * codes for record version 20 and later but converts numeric codes for older records. writeTo
 * always writes both codes as strings.
 */
package de.valrolin.data.impl;

import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.MobileCodes;
import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.BinaryDataStream;
import de.lanremex.ValueWriter;

import java.util.HashSet;

public final class SimEvent extends NonListSample implements SampleListener {

    public static final SimEvent DEFAULT;

    public final byte slot;
    public final String mcc;
    public final String mnc;
    public final String phoneNumber;
    public final String imsi;

    static {
        SimEvent defaultSample = null;
        try {
            defaultSample = new SimEvent(Constants.DEFAULT_READER);
        } catch (DataAccessException e) {
            // DEFAULT stays null
        }
        DEFAULT = defaultSample;
    }

    /**
     * The plmn string itself is not stored; only the MCC and MNC extracted from it are kept.
     */
    public SimEvent(
            byte slot,
            String plmn,
            String phoneNumber,
            String imsi) {
        super(null, 0);
        // extract MCC and MNC from the PLMN
        this.slot = slot;
        this.mcc = MobileCodes.extractMcc(plmn);
        this.mnc = MobileCodes.extractMnc(plmn);
        this.phoneNumber = phoneNumber;
        this.imsi = imsi;
    }

    // region serialization

    public SimEvent(RecordReader reader) throws DataAccessException {
        super(reader, 0);
        int version = reader.getVersion();

        slot = reader.readByte(SimField.SLOT_IDX);
        if (version >= 20) {
            mcc = reader.readStringField(SimField.SIM_MCC);
        } else {
            // older versions stored the MCC as a number
            short mccCode = reader.readShort(SimField.SIM_MCC);
            HashSet mccSet = MobileCodes.knownOperators;
            // A stored value of Short.MIN_VALUE or 0 means no code and gives null; 310 gives
            // "310".
            mcc = mccCode != Short.MIN_VALUE && mccCode != 0 ? Short.toString(mccCode) : null;
        }

        // For old records the MNC is formatted from its stored number with the MCC derived above,
        // so mcc must be assigned before this line.
        mnc = version >= 20
                ? reader.readStringField(SimField.SIM_MNC)
                : MobileCodes.formatShortWithPrefix(mcc, reader.readShort(SimField.SIM_MNC));

        phoneNumber = reader.readStringField(SimField.PHONE_NUMBER);
        imsi = reader.readStringField(SimField.IMSI);
    }

    /**
     * Writes the codes as strings even for a sample read from a numeric pre-20 record, so
     * rewriting it stores the string form.
     */
    @Override
    public final void writeTo(ValueWriter writer) throws DataAccessException {
        writer.writeByte(SimField.SLOT_IDX, slot);
        writer.writeString(SimField.SIM_MCC, mcc);
        writer.writeString(SimField.SIM_MNC, mnc);
        writer.writeString(SimField.PHONE_NUMBER, phoneNumber);
        writer.writeString(SimField.IMSI, imsi);
    }

    // endregion

    // region meta

    @Override
    public final String getName() {
        return "ev_sim";
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream reader) throws DataAccessException {
        return new SimEvent(reader);
    }

    // endregion
}
