/*
 * Holds five GSM cell measurements and moves them between a record stream and a writer. Both
 * directions use the same GsmField keys in the same order: RSSI, BER, LAC, ARFCN, BSIC. Reading
 * has no version checks.
 */
package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;

public final class GsmCell
extends AbstractResult {

    /**
     * Built from Constants.defaultValue at class load. It is null if that read throws
     * DataAccessException, since the exception is ignored.
     */
    public static final GsmCell EMPTY;

    public final short rssi;
    public final short ber;
    public final int lac;
    public final int arfcn;
    public final short bsic;

    static {
        GsmCell dummy = null;
        try {
            dummy = new GsmCell(Constants.defaultValue);
        } catch (DataAccessException ign) { /* ignored */ }
        EMPTY = dummy;
    }

    /**
     * Reads all five values in the same order writeTo writes them, with no fallback for a missing
     * field.
     */
    public GsmCell(RecordReader reader)
    throws DataAccessException {
        super(reader, 0);
        this.rssi = reader.readShort(GsmField.RSSI);
        this.ber = reader.readShort(GsmField.BER);
        this.lac = reader.readInt(GsmField.LAC);
        this.arfcn = reader.readInt(GsmField.ARFCN);
        this.bsic = reader.readShort(GsmField.BSIC);
    }

    @Override
    public final void writeTo(ValueWriter writer)
    throws DataAccessException {
        writer.writeShort(GsmField.RSSI, this.rssi);
        writer.writeShort(GsmField.BER, this.ber);
        writer.writeInt(GsmField.LAC, this.lac);
        writer.writeInt(GsmField.ARFCN, this.arfcn);
        writer.writeShort(GsmField.BSIC, this.bsic);
    }

    /**
     * The name and the detail are the same string, and the tag is the short technology label.
     */
    @Override
    public final String getName() {
        return "cell_gsm";
    }

    @Override
    public final String getTag() {
        return "gsm";
    }

    @Override
    public final String getDetail() {
        return "cell_gsm";
    }

    /**
     * Returns a new instance decoded from the stream; this one is left untouched.
     */
    @Override
    public final NetRecord readFrom(BinaryDataStream stream)
    throws DataAccessException {
        return new GsmCell(stream);
    }
}
