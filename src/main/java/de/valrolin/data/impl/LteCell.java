/*
 * Holds eight LTE cell measurements, reads them from a record stream with LteField keys, and
 * writes them back in the same order. It reports cell_lte as both name and detail and lte as its
 * tag, and it answers true to isUnitType.
 */
package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;

public final class LteCell
extends AbstractResult {

    /**
     * Built from Constants.defaultValue at class load. It stays null if that read throws
     * DataAccessException.
     */
    public static final LteCell EMPTY;

    public final short rsrp;
    public final short rsrq;
    public final short rssnr;
    public final short cqi;
    public final int tac;
    public final int earfcn;
    public final short pci;
    public final short timingAdv;

    static {
        LteCell dummy = null;
        try {
            dummy = new LteCell(Constants.defaultValue);
        } catch (DataAccessException ign) { /* ignored */ }
        EMPTY = dummy;
    }

    /**
     * Has no version checks: the stream must carry all eight values in this order, from RSRP first
     * to timing advance last, matching writeTo.
     */
    public LteCell(RecordReader reader)
    throws DataAccessException {
        super(reader, 0);
        this.rsrp = reader.readShort(LteField.RSRP);
        this.rsrq = reader.readShort(LteField.RSRQ);
        this.rssnr = reader.readShort(LteField.RSSNR);
        this.cqi = reader.readShort(LteField.CQI);
        this.tac = reader.readInt(LteField.TAC);
        this.earfcn = reader.readInt(LteField.EARFCN);
        this.pci = reader.readShort(LteField.PCI);
        this.timingAdv = reader.readShort(LteField.TIMING_ADV);
    }

    @Override
    public final void writeTo(ValueWriter writer)
    throws DataAccessException {
        writer.writeShort(LteField.RSRP, rsrp);
        writer.writeShort(LteField.RSRQ, rsrq);
        writer.writeShort(LteField.RSSNR, rssnr);
        writer.writeShort(LteField.CQI, cqi);
        writer.writeInt(LteField.TAC, tac);
        writer.writeInt(LteField.EARFCN, earfcn);
        writer.writeShort(LteField.PCI, pci);
        writer.writeShort(LteField.TIMING_ADV, timingAdv);
    }

    @Override
    public final String getName() {
        return "cell_lte";
    }

    @Override
    public final boolean isUnitType() {
        return true;
    }

    @Override
    public final String getTag() {
        return "lte";
    }

    @Override
    public final String getDetail() {
        return "cell_lte";
    }

    /**
     * Returns a new instance decoded from the stream rather than filling this one.
     */
    @Override
    public final NetRecord readFrom(BinaryDataStream stream)
    throws DataAccessException {
        return new LteCell(stream);
    }
}
