/*
 * Carries one WCDMA cell reading of five scalar values, decoded from a RecordReader and written
 * back under WcdmaField keys in the same order. DEFAULT is decoded from the shared default reader
 * and stays null if that read throws, and readFrom decodes a new instance from a stream. Unlike
 * the NonListSample types it extends AbstractResult and also supplies a tag, a detail name and a
 * unit-type flag of true.
 */
package de.valrolin.data.impl;

import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.BinaryDataStream;
import de.lanremex.ValueWriter;

public final class CellWcdma extends AbstractResult {

    public static final CellWcdma DEFAULT;

    public final short rscp;
    public final short ber;
    public final int lac;
    public final short psc;
    public final int uarfcn;

    static {
        CellWcdma defaultSample = null;
        try {
            defaultSample = new CellWcdma(Constants.DEFAULT_READER);
        } catch (DataAccessException e) {
            // DEFAULT stays null
        }
        DEFAULT = defaultSample;
    }

    // region serialization

    public CellWcdma(RecordReader reader) throws DataAccessException {
        // No value constructor is declared, so every instance comes from a reader, DEFAULT
        // included.
        super(reader, 0);
        rscp = reader.readShort(WcdmaField.RSCP);
        ber = reader.readShort(WcdmaField.BER);
        lac = reader.readInt(WcdmaField.LAC);
        psc = reader.readShort(WcdmaField.PSC);
        uarfcn = reader.readInt(WcdmaField.UARFCN);
    }

    @Override
    public final void writeTo(ValueWriter writer) throws DataAccessException {
        writer.writeShort(WcdmaField.RSCP, rscp);
        writer.writeShort(WcdmaField.BER, ber);
        writer.writeInt(WcdmaField.LAC, lac);
        writer.writeShort(WcdmaField.PSC, psc);
        writer.writeInt(WcdmaField.UARFCN, uarfcn);
    }

    // endregion

    // region meta

    @Override
    public final String getName() {
        return "cell_wcdma";
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream reader) throws DataAccessException {
        return new CellWcdma(reader);
    }

    /**
     * Returns the short tag, while getName and getDetail both return the longer record name.
     */
    @Override
    public final String getTag() {
        return "wcdma";
    }

    @Override
    public final String getDetail() {
        return "cell_wcdma";
    }

    @Override
    public final boolean isUnitType() {
        return true;
    }

    // endregion
}
