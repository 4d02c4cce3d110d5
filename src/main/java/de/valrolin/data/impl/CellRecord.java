/*
 * Holds one serving-cell sample and converts it to and from a field stream keyed by CellField. The
 * reading constructor decodes many stored format versions. The reader's own version picks one of
 * two orders for the leading fields, while the version held by an MccMnc built on the same reader
 * decides which later fields exist. Fields a version lacks get the minimum value of their type,
 * null, UNKNOWN or NONE. During the read the MccMnc object is scratch state: its cache holds the
 * cell type and its flags hold the raw RSSNR, so later steps can move that value.
 */
package de.valrolin.data.impl;

import de.lanremex.CellConnectionState;
import de.lanremex.CellEventType;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.MccMnc;
import de.lanremex.NetRecord;
import de.lanremex.NetworkRestriction;
import de.lanremex.NetworkType2;
import de.lanremex.NetworkType3;
import de.lanremex.NetworkType4;
import de.lanremex.RecordReader;
import de.lanremex.TriState;
import de.lanremex.ValueWriter;
import de.lanremex.BinaryDataStream;

/**
 * Every field is final and set once, either from explicit values or by decoding a reader.
 */
public final class CellRecord
extends ListSample {

    /**
     * Built from Constants.defaultValue when the class loads. It stays null if that read throws
     * DataAccessException, because the exception is swallowed.
     */
    public static final CellRecord EMPTY;

    /**
     * A stored Byte.MIN_VALUE is read as 0, and so is a record older than version 15.
     */
    public final byte slot;
    public final String mcc;
    public final String mnc;
    public final String carrier;
    public final NetworkType4 technology;
    public final NetworkType3 type;
    /**
     * Long.MIN_VALUE marks a missing CID. The int CIDs of versions before 20 are widened to long.
     */
    public final long cid;
    public final short level;
    public final short quality;
    public final int xarfcn;
    public final int tacLac;
    public final short gsmBer;
    public final short gsmBsic;
    public final short wcdmaPsc;
    public final short ltePci;
    public final short lteRssnr;
    public final short lteCqi;
    public final short lteTa;
    /**
     * An int from version 57 on. Versions 20 to 56 store a short, which is widened here.
     */
    public final int lteBwidth;
    public final short nrSinr;
    public final short nrSsRsrp;
    public final short nrSsRsrq;
    public final int nrBand;
    public final TriState endcAvail;
    public final TriState nrAvail;
    public final TriState dcnrRestr;
    public final NetworkRestriction nrStatus;
    public final TriState carrierAggr;
    /**
     * A Boolean object so that null can mark records below version 53, which carry no such value.
     */
    public final Boolean extraFlag;
    public final long hlpCid;
    /**
     * Null for records before version 35.
     */
    public final String[] addPlmns;
    public final int[] bandwidths;
    /**
     * Integer.MIN_VALUE for records before version 35.
     */
    public final int cellAge;
    public final CellEventType sampleType2;
    public final CellConnectionState connStatus;

    static {
        CellRecord dummy = null;
        try {
            dummy = new CellRecord(Constants.defaultValue);
        } catch (DataAccessException ign) { /* ignored */ }
        EMPTY = dummy;
    }

    /**
     * Builds a record from explicit values instead of a reader, and passes null to ListSample. The
     * parameter order differs from the field order: technology comes before carrier, and extraFlag
     * before carrierAggr. The sampleType argument lands in sampleType2, so positional calls need
     * care. The arrays are assigned as passed, not copied.
     */
    public CellRecord(byte slot, NetworkType4 technology, NetworkType3 type, String carrier,
                      String mcc, String mnc, short level, short quality, long cid, int xarfcn, int tacLac, short gsmBer,
                      short gsmBsic, short wcdmaPsc, short ltePci, short lteRssnr, short lteCqi, short lteTa,
                      int lteBwidth, short nrSinr, short nrSsRsrp, short nrSsRsrq, int nrBand,
                      TriState endcAvail, TriState nrAvail, TriState dcnrRestr,
                      NetworkRestriction nrStatus, Boolean extraFlag, TriState carrierAggr,
                      long hlpCid, String[] addPlmns, int[] bandwidths, int cellAge,
                      CellEventType sampleType, CellConnectionState connStatus) {
        super(null);
        this.slot = slot;
        this.mcc = mcc;
        this.mnc = mnc;
        this.carrier = carrier;
        this.technology = technology;
        this.type = type;
        this.cid = cid;
        this.level = level;
        this.quality = quality;
        this.xarfcn = xarfcn;
        this.tacLac = tacLac;
        this.gsmBer = gsmBer;
        this.gsmBsic = gsmBsic;
        this.wcdmaPsc = wcdmaPsc;
        this.ltePci = ltePci;
        this.lteRssnr = lteRssnr;
        this.lteCqi = lteCqi;
        this.lteTa = lteTa;
        this.lteBwidth = lteBwidth;
        this.nrSinr = nrSinr;
        this.nrSsRsrp = nrSsRsrp;
        this.nrSsRsrq = nrSsRsrq;
        this.nrBand = nrBand;
        this.endcAvail = endcAvail;
        this.nrAvail = nrAvail;
        this.dcnrRestr = dcnrRestr;
        this.nrStatus = nrStatus;
        this.extraFlag = extraFlag;
        this.carrierAggr = carrierAggr;
        this.hlpCid = hlpCid;
        this.addPlmns = addPlmns;
        this.bandwidths = bandwidths;
        this.cellAge = cellAge;
        this.sampleType2 = sampleType;
        this.connStatus = connStatus;
    }

    /**
     * Emits all 35 values in a fixed order. Each is keyed by its CellField constant except
     * extraFlag, which goes through writeBooleanObject with no key.
     */
    @Override
    public final void writeTo(ValueWriter writer)
    throws DataAccessException {
        writer.writeByte(CellField.SLOT, slot);
        writer.writeEnum(CellField.TECHN, technology);
        writer.writeEnum(CellField.TYPE, type);
        writer.writeString(CellField.CARRIER, carrier);
        writer.writeString(CellField.MCC, mcc);
        writer.writeString(CellField.MNC, mnc);
        writer.writeShort(CellField.LEVEL, level);
        writer.writeShort(CellField.QUAL, quality);
        writer.writeLong(CellField.CID, cid);
        writer.writeInt(CellField.XARFCN, xarfcn);
        writer.writeInt(CellField.TAC_LAC, tacLac);
        writer.writeShort(CellField.GSM_BER, gsmBer);
        writer.writeShort(CellField.GSM_BSIC, gsmBsic);
        writer.writeShort(CellField.WCDMA_PSC, wcdmaPsc);
        writer.writeShort(CellField.LTE_PCI, ltePci);
        writer.writeShort(CellField.LTE_RSSNR, lteRssnr);
        writer.writeShort(CellField.LTE_CQI, lteCqi);
        writer.writeShort(CellField.LTE_TA, lteTa);
        writer.writeInt(CellField.LTE_BWIDTH, lteBwidth);
        writer.writeShort(CellField.NR_SINR, nrSinr);
        writer.writeShort(CellField.NR_SS_RSRP, nrSsRsrp);
        writer.writeShort(CellField.NR_SS_RSRQ, nrSsRsrq);
        writer.writeInt(CellField.NR_BAND, nrBand);
        writer.writeEnum(CellField.ENDC_AVAIL, endcAvail);
        writer.writeEnum(CellField.NR_AVAIL, nrAvail);
        writer.writeEnum(CellField.DCNR_RESTR, dcnrRestr);
        writer.writeEnum(CellField.NR_STATUS, nrStatus);
        writer.writeBooleanObject(extraFlag);
        writer.writeEnum(CellField.CARRIER_AGGR, carrierAggr);
        writer.writeLong(CellField.HLP_CID, hlpCid);
        writer.writeStringArray(CellField.ADD_PLMNS, addPlmns);
        writer.writeIntArray(CellField.BANDWIDTHS, bandwidths);
        writer.writeInt(CellField.CELL_AGE, cellAge);
        writer.writeEnum(CellField.SAMPLE_TYPE, sampleType2);
        writer.writeEnum(CellField.CONN_STATUS, connStatus);
    }

    @Override
    public final String getName() {
        return "cell";
    }

    /**
     * Factory form of the reading constructor: returns a new record decoded from the stream and
     * leaves this one unchanged.
     */
    @Override
    public final NetRecord readFrom(BinaryDataStream stream)
    throws DataAccessException {
        return new CellRecord(stream);
    }

    public CellRecord(RecordReader reader)
    throws DataAccessException {
        super(reader);
        // Two versions are in play here. readerVersion only picks the order of the leading fields,
        // while version, taken from the MccMnc, gates every optional field below.
        int readerVersion = reader.getVersion();
        MccMnc mm = new MccMnc(reader);
        int version = mm.version;
        // The slot exists from version 15 on.
        byte _slot = version >= 15 ? reader.readByte(CellField.SLOT) : 0;
        this.slot = _slot != Byte.MIN_VALUE ? _slot  : 0;
        if (readerVersion >= 20) {
            this.technology = reader.readEnum(CellField.TECHN, NetworkType4.class);
            // The type is also stored in mm.cache so the version-specific fixes below can test
            // whether the cell is NR.
            mm.cache = type = reader.readEnum(CellField.TYPE, NetworkType3.class);
            // Only versions 45 through 50 hold this extra type value between TYPE and CARRIER.
            if (version >= 45 && version <= 50) {
                // read to skip the field; the value is not kept
                reader.readEnum(CellField.OVER_TYPE, NetworkType2.class);
            }
            this.carrier = reader.readStringField(CellField.CARRIER);
            this.mcc = mm.getMcc();
            this.mnc = mm.getMnc(this.mcc);
            short _lvl = reader.readShort(CellField.LEVEL);
            // In version 30 the level of an NR cell is discarded. The short is still read, but the
            // level becomes Short.MIN_VALUE.
            this.level = version == 30 && mm.cache == NetworkType3.NR ? Short.MIN_VALUE : _lvl;
            this.quality = reader.readShort(CellField.QUAL);
            // Before version 20 the CID is an int. Integer.MIN_VALUE maps to Long.MIN_VALUE so a
            // missing CID keeps the same marker, and other values widen unchanged, for example
            // 4711 stays 4711.
            if (version < 20) {
                int intCid = reader.readInt(CellField.CID);
                this.cid = intCid == Integer.MIN_VALUE ? Long.MIN_VALUE : intCid;
            } else {
                this.cid = reader.readLongValue(CellField.CID);
            }
        } else {
            // Older reader order: MCC, MNC and carrier come before technology and type, and CID
            // comes before level and quality. The values and version fixes are the same as in the
            // other branch.
            this.mcc = mm.getMcc();
            this.mnc = mm.getMnc(this.mcc);
            this.carrier = reader.readStringField(CellField.CARRIER);
            this.technology = reader.readEnum(CellField.TECHN, NetworkType4.class);
            mm.cache = type = reader.readEnum(CellField.TYPE, NetworkType3.class);
            if (version < 20) {
                int intCid = reader.readInt(CellField.CID);
                this.cid = intCid == Integer.MIN_VALUE ? Long.MIN_VALUE : intCid;
            } else {
                this.cid = reader.readLongValue(CellField.CID);
            }
            short _lvl = reader.readShort(CellField.LEVEL);
            this.level = version == 30 && mm.cache == NetworkType3.NR ? Short.MIN_VALUE : _lvl;
            this.quality = reader.readShort(CellField.QUAL);
        }
        // XARFCN through LTE_PCI exist from version 20 on. Older records get the minimum value of
        // each field's type.
        this.xarfcn = version >= 20 ? reader.readInt(CellField.XARFCN) : Integer.MIN_VALUE;
        this.tacLac = version >= 20 ? reader.readInt(CellField.TAC_LAC) : Integer.MIN_VALUE;
        this.gsmBer = version >= 20 ? reader.readShort(CellField.GSM_BER) : Short.MIN_VALUE;
        this.gsmBsic = version >= 20 ? reader.readShort(CellField.GSM_BSIC) : Short.MIN_VALUE;
        this.wcdmaPsc = version >= 20 ? reader.readShort(CellField.WCDMA_PSC) : Short.MIN_VALUE;
        this.ltePci = version >= 20 ? reader.readShort(CellField.LTE_PCI) : Short.MIN_VALUE;
        // in version 20 an NR cell carries its SINR in the RSSNR field
        short lteSnr;
        // mm.flags keeps the raw RSSNR for the NR_SINR step. In version 20, an NR cell with a
        // stored 12 ends with lteRssnr Short.MIN_VALUE and nrSinr 12, while a non-NR cell keeps 12
        // as lteRssnr. Later versions keep the value as read.
        if (version >= 20) {
            lteSnr = reader.readShort(CellField.LTE_RSSNR);
            mm.flags = lteSnr;
            if (version <= 20) {
                lteSnr = !mm.cache.equals(NetworkType3.NR) ? mm.flags : Short.MIN_VALUE;
            }
        } else {
            lteSnr = Short.MIN_VALUE;
        }
        this.lteRssnr = lteSnr;
        this.lteCqi = version >= 20 ? reader.readShort(CellField.LTE_CQI) : Short.MIN_VALUE;
        this.lteTa = version >= 20 ? reader.readShort(CellField.LTE_TA) : Short.MIN_VALUE;
        // The bandwidth grew from short to int in version 57. Records before version 20 get
        // Short.MIN_VALUE, which is -32768 as an int.
        this.lteBwidth = version >= 20
            ? version  < 57 ? reader.readShort(CellField.LTE_BWIDTH) : reader.readInt(CellField.LTE_BWIDTH)
            : Short.MIN_VALUE;
        short nrSnr;
        if (version < 20) {
            nrSnr = Short.MIN_VALUE;
        } else {
            // From version 20 on, NR_SINR is read even when version 20 then replaces it with the
            // value saved in mm.flags.
            nrSnr = reader.readShort(CellField.NR_SINR);
            if (version <= 20 && mm.cache.equals(NetworkType3.NR)) {
                nrSnr = mm.flags;
            }
        }
        this.nrSinr = nrSnr;
        this.nrSsRsrp = version >= 21 ? reader.readShort(CellField.NR_SS_RSRP) : Short.MIN_VALUE;
        this.nrSsRsrq = version >= 21 ? reader.readShort(CellField.NR_SS_RSRQ) : Short.MIN_VALUE;
        // 0x80000000 is Integer.MIN_VALUE. The band and the connection status exist only from
        // version 61.
        this.nrBand = version >= 61 ? reader.readInt(CellField.NR_BAND) : 0x80000000;
        // The three availability flags are booleans in versions 25 to 29 and TriState enums from
        // version 30. A stored boolean maps to TRUE or FALSE, and records before version 25 get
        // UNKNOWN.
        this.endcAvail = version > 29
            ? reader.readEnum(CellField.ENDC_AVAIL, TriState.class)
            : version >= 25
                ? reader.readBool(CellField.ENDC_AVAIL) ? TriState.TRUE : TriState.FALSE
                : TriState.UNKNOWN;
        this.nrAvail = version > 29
            ? reader.readEnum(CellField.NR_AVAIL, TriState.class)
            : version >= 25
                ? reader.readBool(CellField.NR_AVAIL) ? TriState.TRUE : TriState.FALSE
                : TriState.UNKNOWN;
        this.dcnrRestr = version > 29
            ? reader.readEnum(CellField.DCNR_RESTR, TriState.class)
            : version >= 25
                ? reader.readBool(CellField.DCNR_RESTR) ? TriState.TRUE : TriState.FALSE
                : TriState.UNKNOWN;
        NetworkRestriction status;
        // Versions 29 and up store only an enum. Versions 25 to 28 read the enum, and versions 27
        // and 28 then read a short code that overrides it: 1 gives RESTRICTED, 2 NOT_RESTRICTED, 3
        // CONNECTED and any other value NONE, so a code of 0 gives NONE. Before version 25 the
        // status is NONE.
        if (version >= 29) {
            status = reader.readEnum(CellField.NR_STATUS, NetworkRestriction.class);
        } else if (version >= 25) {
            status = reader.readEnum(CellField.NR_STATUS, NetworkRestriction.class);
            if (version >= 27) {
                short statusCode = reader.readShort(CellField.NR_STATUS);
                if (statusCode == 1) {
                    status = NetworkRestriction.RESTRICTED;
                } else if (statusCode == 2) {
                    status = NetworkRestriction.NOT_RESTRICTED;
                } else if (statusCode == 3) {
                    status = NetworkRestriction.CONNECTED;
                } else {
                    status = NetworkRestriction.NONE;
                }
            }
        } else {
            status = NetworkRestriction.NONE;
        }
        this.nrStatus = status;
        // Read without a field key, the way writeTo writes it.
        this.extraFlag = version < 53 ? null : reader.readBoolean();
        // Carrier aggregation uses the same boolean-to-TriState scheme, but its boolean form
        // starts at version 28.
        this.carrierAggr = version > 29
            ? reader.readEnum(CellField.CARRIER_AGGR, TriState.class)
            : version >= 28
                ? reader.readBool(CellField.CARRIER_AGGR) ? TriState.TRUE : TriState.FALSE
                : TriState.UNKNOWN;
        // Versions up to 38 have no HLP_CID and get Long.MIN_VALUE.
        this.hlpCid = version > 38 ? reader.readLongValue(CellField.HLP_CID) : Long.MIN_VALUE;
        this.addPlmns = version >= 35 ? reader.readStringArrayField(CellField.ADD_PLMNS) : null;
        // Versions 35 to 39 store the array under the BANDS key, and versions from 40 under
        // BANDWIDTHS. Both end up in bandwidths.
        this.bandwidths = version >= 40 ? reader.readIntArray(CellField.BANDWIDTHS) : version >= 35 ? reader.readIntArray(CellField.BANDS) : null;
        // Cell age is a long in versions 35 and 36, and the int cast here keeps only its low 32
        // bits. From version 37 it is an int, and older records get Integer.MIN_VALUE.
        this.cellAge = version > 36 ? reader.readInt(CellField.CELL_AGE) : version >= 35 ? (int) reader.readLongValue(CellField.CELL_AGE) : 0x80000000;
        this.sampleType2 = version >= 35 ? reader.readEnum(CellField.SAMPLE_TYPE, CellEventType.class) : CellEventType.UNKNOWN;
        this.connStatus = version >= 61 ? reader.readEnum(CellField.CONN_STATUS, CellConnectionState.class) : CellConnectionState.UNKNOWN;
    }
}
