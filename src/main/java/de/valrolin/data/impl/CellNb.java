/*
 * Holds one cell sample as a slot number plus one array per measured value: network types, MCC and
 * MNC strings, level and quality, cell ids, xarfcn and TAC/LAC values, GSM, WCDMA, LTE and NR
 * specific readings, and connection states. Samples come from live values through the first
 * constructor or are decoded from a RecordReader, and writeTo writes the same fields back under
 * LegacyField keys. The connection-state array is only read for record versions above 60. DEFAULT
 * is decoded once from the shared default reader.
 */
package de.valrolin.data.impl;

import de.lanremex.CellConnectionState;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.NetworkType3;
import de.lanremex.RecordReader;
import de.lanremex.BinaryDataStream;
import de.lanremex.ValueWriter;

public final class CellNb extends NonListSample {

    /**
     * Decoded from Constants.DEFAULT_READER in the static block below; stays null if that read
     * throws DataAccessException, since the exception is swallowed.
     */
    public static final CellNb DEFAULT;

    public final byte slot;
    public final NetworkType3[] types;
    public final String[] mccs;
    public final String[] mncs;
    public final short[] levels;
    public final short[] quals;
    public final long[] cids;
    public final int[] xarfcns;
    public final int[] tacLacs;
    public final short[] gsmBers;
    public final short[] gsmBsics;
    public final short[] wcdmaPscs;
    public final short[] ltePcis;
    public final short[] lteRssnrs;
    public final short[] lteCqis;
    public final short[] lteTas;
    public final short[] lteBwidths;
    public final short[] nrSinrs;
    public final short[] nrSsRsrps;
    public final short[] nrSsRsrqs;
    /**
     * Null for any sample read from a record of version 60 or lower.
     */
    public final CellConnectionState[] connStatuses;

    static {
        CellNb defaultSample = null;
        try {
            defaultSample = new CellNb(Constants.DEFAULT_READER);
        } catch (DataAccessException e) {
            // DEFAULT stays null
        }
        DEFAULT = defaultSample;
    }

    /**
     * Builds a sample from captured values; every array is stored by reference, so later changes
     * to a passed array show through this sample.
     */
    public CellNb(
            NetworkType3[] types,
            byte slot,
            String[] mccs,
            String[] mncs,
            short[] levels,
            short[] quals,
            long[] cids,
            int[] xarfcns,
            int[] tacLacs,
            short[] gsmBers,
            short[] gsmBsics,
            short[] wcdmaPscs,
            short[] ltePcis,
            short[] lteRssnrs,
            short[] lteCqis,
            short[] lteTas,
            short[] lteBwidths,
            short[] nrSinrs,
            short[] nrSsRsrps,
            short[] nrSsRsrqs,
            CellConnectionState[] connStatuses) {
        // Passes no reader to the base class because every value comes from the arguments.
        super(null, 0);
        this.slot = slot;
        this.types = types;
        this.mccs = mccs;
        this.mncs = mncs;
        this.levels = levels;
        this.quals = quals;
        this.cids = cids;
        this.xarfcns = xarfcns;
        this.tacLacs = tacLacs;
        this.gsmBers = gsmBers;
        this.gsmBsics = gsmBsics;
        this.wcdmaPscs = wcdmaPscs;
        this.ltePcis = ltePcis;
        this.lteRssnrs = lteRssnrs;
        this.lteCqis = lteCqis;
        this.lteTas = lteTas;
        this.lteBwidths = lteBwidths;
        this.nrSinrs = nrSinrs;
        this.nrSsRsrps = nrSsRsrps;
        this.nrSsRsrqs = nrSsRsrqs;
        this.connStatuses = connStatuses;
    }

    // region serialization

    public CellNb(RecordReader reader) throws DataAccessException {
        super(reader, 0);
        // Read once here and checked only for the connection-state array at the end.
        int version = reader.getVersion();

        // Reads follow the same field order as writeTo; keep both lists in step when a field is
        // added or moved.
        slot = reader.readByte(LegacyField.SLOT);
        // The readEnumArray result is cast to the concrete enum array type; a result of another
        // array type would throw ClassCastException here.
        types = (NetworkType3[]) reader.readEnumArray(LegacyField.TYPE, NetworkType3.class);
        mccs = reader.readStringArrayField(LegacyField.MCC);
        mncs = reader.readStringArrayField(LegacyField.MNC);
        levels = reader.readShortArray(LegacyField.LEVEL);
        quals = reader.readShortArray(LegacyField.QUAL);
        cids = reader.readLongArray(LegacyField.CID);
        xarfcns = reader.readIntArray(LegacyField.XARFCN);
        tacLacs = reader.readIntArray(LegacyField.TAC_LAC);
        gsmBers = reader.readShortArray(LegacyField.GSM_BER);
        gsmBsics = reader.readShortArray(LegacyField.GSM_BSIC);
        wcdmaPscs = reader.readShortArray(LegacyField.WCDMA_PSC);
        ltePcis = reader.readShortArray(LegacyField.LTE_PCI);
        lteRssnrs = reader.readShortArray(LegacyField.LTE_RSSNR);
        lteCqis = reader.readShortArray(LegacyField.LTE_CQI);
        lteTas = reader.readShortArray(LegacyField.LTE_TA);
        lteBwidths = reader.readShortArray(LegacyField.LTE_BWIDTH);
        nrSinrs = reader.readShortArray(LegacyField.NR_SINR);
        nrSsRsrps = reader.readShortArray(LegacyField.NR_SS_RSRP);
        nrSsRsrqs = reader.readShortArray(LegacyField.NR_SS_RSRQ);
        // Version 60 and older records hold no CONN_STATUS field, so it is not read and the array
        // stays null; version 61 and up read it.
        connStatuses = version > 60 ? (CellConnectionState[]) reader.readEnumArray(LegacyField.CONN_STATUS, CellConnectionState.class) : null;
    }

    /**
     * Writes all twenty-one fields with no version check, so connStatuses is handed to the writer
     * even when it is null.
     */
    @Override
    public final void writeTo(ValueWriter writer) throws DataAccessException {
        writer.writeByte(LegacyField.SLOT, slot);
        // touches the enum so that its class is initialized
        NetworkType3 defaultType = NetworkType3.GSM;
        writer.writeEnumArray(LegacyField.TYPE, types);
        writer.writeStringArrayField(LegacyField.MCC, mccs);
        writer.writeStringArrayField(LegacyField.MNC, mncs);
        writer.writeShortArray(LegacyField.LEVEL, levels);
        writer.writeShortArray(LegacyField.QUAL, quals);
        writer.writeLongArray(LegacyField.CID, cids);
        writer.writeIntArray(LegacyField.XARFCN, xarfcns);
        writer.writeIntArray(LegacyField.TAC_LAC, tacLacs);
        writer.writeShortArray(LegacyField.GSM_BER, gsmBers);
        writer.writeShortArray(LegacyField.GSM_BSIC, gsmBsics);
        writer.writeShortArray(LegacyField.WCDMA_PSC, wcdmaPscs);
        writer.writeShortArray(LegacyField.LTE_PCI, ltePcis);
        writer.writeShortArray(LegacyField.LTE_RSSNR, lteRssnrs);
        writer.writeShortArray(LegacyField.LTE_CQI, lteCqis);
        writer.writeShortArray(LegacyField.LTE_TA, lteTas);
        writer.writeShortArray(LegacyField.LTE_BWIDTH, lteBwidths);
        writer.writeShortArray(LegacyField.NR_SINR, nrSinrs);
        writer.writeShortArray(LegacyField.NR_SS_RSRP, nrSsRsrps);
        writer.writeShortArray(LegacyField.NR_SS_RSRQ, nrSsRsrqs);
        CellConnectionState defaultStatus = CellConnectionState.NONE;
        writer.writeEnumArray(LegacyField.CONN_STATUS, connStatuses);
    }

    // endregion

    // region meta

    @Override
    public final String getName() {
        // Fixed name for this sample kind, the same for every instance regardless of its values.
        return "cell_nb";
    }

    /**
     * Decodes a fresh sample from the stream and never uses this instance's fields, so any
     * instance, DEFAULT included, can serve as the decoder for this type.
     */
    @Override
    public final NetRecord readFrom(BinaryDataStream reader) throws DataAccessException {
        return new CellNb(reader);
    }

    // endregion
}
