/*
 * Holds one cell sample (slot, type, index, network codes and per-technology measurements) and
 * converts it to and from a stream keyed by CommonField2. The reading constructor takes the
 * version from the reader and follows one of two layouts. From version 20 the fields are keyed in
 * writeTo's order, with exceptions for version 20 itself. Older records store MCC and MNC as
 * shorts and the CID as an int, and they hold fewer fields. Missing values get the minimum value
 * of their type or null, and writeTo emits all 21 fields in the newer order whatever version was
 * read.
 */
package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.MobileCodes;
import de.lanremex.NetRecord;
import de.lanremex.NetworkType3;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;

public final class NbCell
extends NonListSample {

    /**
     * Built from Constants.defaultValue at class load. It stays null if that read throws
     * DataAccessException.
     */
    public static final NbCell EMPTY;

    public final byte slot;
    public final NetworkType3 type;
    public final byte tidx;
    public final String mcc;
    public final String mnc;
    public final short level;
    public final short quality;
    /**
     * Long.MIN_VALUE marks a missing CID. The int CIDs of pre-20 records are widened to long.
     */
    public final long cid;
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
     * A short here, unlike the int bandwidth in CellRecord.
     */
    public final short lteBwidth;
    public final short nrSinr;
    public final short nrSsRsrp;
    public final short nrSsRsrq;

    static {
        NbCell dummy = null;
        try {
            dummy = new NbCell(Constants.defaultValue);
        } catch (DataAccessException ign) { /* ignored */ }
        EMPTY = dummy;
    }

    public NbCell(RecordReader reader)
    throws DataAccessException {
        super(reader, 0);
        int version = reader.getVersion();
        if (version >= 20) {
            this.slot = reader.readByte(CommonField2.SLOT);
            NetworkType3 nbType = reader.readEnum(CommonField2.TYPE, NetworkType3.class);
            this.type = nbType;
            this.tidx = reader.readByte(CommonField2.TIDX);
            this.mcc = reader.readStringField(CommonField2.MCC);
            String m = reader.readStringField(CommonField2.MNC);
            // Up to version 35 the MNC of an NR cell is still read and then dropped to null. Other
            // types and later versions keep it.
            this.mnc = version > 35 || nbType != NetworkType3.NR ? m : null;
            this.level = reader.readShort(CommonField2.LEVEL);
            this.quality = reader.readShort(CommonField2.QUAL);
            this.cid = reader.readLongValue(CommonField2.CID);
            this.xarfcn = reader.readInt(CommonField2.XARFCN);
            this.tacLac = reader.readInt(CommonField2.TAC_LAC);
            // snap is true only for version 20, which lacks GSM BER, GSM BSIC, LTE bandwidth and
            // both NR SS values. Those fields are not read and get Short.MIN_VALUE.
            boolean snap = version == 20;
            this.gsmBer = snap ? Short.MIN_VALUE : reader.readShort(CommonField2.GSM_BER);
            this.gsmBsic = snap ? Short.MIN_VALUE : reader.readShort(CommonField2.GSM_BSIC);
            this.wcdmaPsc = reader.readShort(CommonField2.WCDMA_PSC);
            this.ltePci = reader.readShort(CommonField2.LTE_PCI);
            // in version 20 an NR cell carries its SINR in the RSSNR field
            short lteSnr = reader.readShort(CommonField2.LTE_RSSNR);
            // For a version-20 NR cell whose RSSNR field holds 15, lteRssnr becomes
            // Short.MIN_VALUE and nrSinr becomes 15. The NR_SINR field is still read but ignored.
            // Every other case keeps both values as read.
            this.lteRssnr = snap && nbType.equals(NetworkType3.NR) ? Short.MIN_VALUE : lteSnr;
            this.lteCqi = reader.readShort(CommonField2.LTE_CQI);
            this.lteTa = reader.readShort(CommonField2.LTE_TA);
            this.lteBwidth = snap ? Short.MIN_VALUE : reader.readShort(CommonField2.LTE_BWIDTH);
            short nrSnr = reader.readShort(CommonField2.NR_SINR);
            this.nrSinr = snap && nbType.equals(NetworkType3.NR) ? lteSnr : nrSnr;
            this.nrSsRsrp = snap ? Short.MIN_VALUE : reader.readShort(CommonField2.NR_SS_RSRP);
            this.nrSsRsrq = snap ? Short.MIN_VALUE : reader.readShort(CommonField2.NR_SS_RSRQ);
        } else {
            // Pre-20 layout: the slot exists only from version 15 and defaults to 0.
            this.slot = version >= 15 ? reader.readByte(CommonField2.SLOT) : 0;
            this.type = reader.readEnum(CommonField2.TYPE, NetworkType3.class);
            this.tidx = reader.readByte(CommonField2.TIDX);
            // MCC and MNC were shorts, and Short.MIN_VALUE or a version below 15 gives null.
            // Otherwise the MCC becomes its decimal string, for example 262 gives "262". The MNC
            // is formatted by MobileCodes.formatWithPrefix using that MCC string.
            short mcc2 = version >= 15 ? reader.readShort(CommonField2.MCC) : Short.MIN_VALUE;
            short mnc2 = version >= 15 ? reader.readShort(CommonField2.MNC) : Short.MIN_VALUE;
            this.mcc = mcc2 == Short.MIN_VALUE ? null : Short.toString(mcc2);
            this.mnc = mnc2 == Short.MIN_VALUE ? null : MobileCodes.formatWithPrefix(mnc2, this.mcc);
            this.level = reader.readShort(CommonField2.LEVEL);
            this.quality = reader.readShort(CommonField2.QUAL);
            // The int CID is widened to long, with Integer.MIN_VALUE mapped to Long.MIN_VALUE; for
            // example, 5000 stays 5000.
            int intCid = reader.readInt(CommonField2.CID);
            this.cid = intCid == Integer.MIN_VALUE ? Long.MIN_VALUE : intCid;
            int _xarfcn = reader.readInt(CommonField2.XARFCN);
            // Any negative XARFCN, for example -1, becomes Integer.MIN_VALUE.
            this.xarfcn = _xarfcn < 0 ? Integer.MIN_VALUE : _xarfcn;
            this.tacLac = version >= 15 ? reader.readInt(CommonField2.TAC_LAC) : Integer.MIN_VALUE;
            // This layout stores no GSM BER or BSIC.
            this.gsmBer = Short.MIN_VALUE;
            this.gsmBsic = Short.MIN_VALUE;
            this.wcdmaPsc = reader.readShort(CommonField2.WCDMA_PSC);
            this.ltePci = reader.readShort(CommonField2.LTE_PCI);
            this.lteRssnr = version >= 15 ? reader.readShort(CommonField2.LTE_RSSNR) : Short.MIN_VALUE;
            this.lteCqi = version >= 15 ? reader.readShort(CommonField2.LTE_CQI) : Short.MIN_VALUE;
            this.lteTa = version >= 15 ? reader.readShort(CommonField2.LTE_TA) : Short.MIN_VALUE;
            // Bandwidth and the NR values exist only in the version-20 layout.
            this.lteBwidth = Short.MIN_VALUE;
            this.nrSinr = Short.MIN_VALUE;
            this.nrSsRsrp = Short.MIN_VALUE;
            this.nrSsRsrq = Short.MIN_VALUE;
        }
    }

    /**
     * Writes all 21 fields with CommonField2 keys in the order of the version-20 read path. MCC
     * and MNC go out as strings even when they were read as shorts.
     */
    @Override
    public final void writeTo(ValueWriter writer)
    throws DataAccessException {
        writer.writeByte(CommonField2.SLOT, this.slot);
        writer.writeEnum(CommonField2.TYPE, this.type);
        writer.writeByte(CommonField2.TIDX, this.tidx);
        writer.writeString(CommonField2.MCC, this.mcc);
        writer.writeString(CommonField2.MNC, this.mnc);
        writer.writeShort(CommonField2.LEVEL, this.level);
        writer.writeShort(CommonField2.QUAL, this.quality);
        writer.writeLong(CommonField2.CID, this.cid);
        writer.writeInt(CommonField2.XARFCN, this.xarfcn);
        writer.writeInt(CommonField2.TAC_LAC, this.tacLac);
        writer.writeShort(CommonField2.GSM_BER, this.gsmBer);
        writer.writeShort(CommonField2.GSM_BSIC, this.gsmBsic);
        writer.writeShort(CommonField2.WCDMA_PSC, this.wcdmaPsc);
        writer.writeShort(CommonField2.LTE_PCI, this.ltePci);
        writer.writeShort(CommonField2.LTE_RSSNR, this.lteRssnr);
        writer.writeShort(CommonField2.LTE_CQI, this.lteCqi);
        writer.writeShort(CommonField2.LTE_TA, this.lteTa);
        writer.writeShort(CommonField2.LTE_BWIDTH, this.lteBwidth);
        writer.writeShort(CommonField2.NR_SINR, this.nrSinr);
        writer.writeShort(CommonField2.NR_SS_RSRP, this.nrSsRsrp);
        writer.writeShort(CommonField2.NR_SS_RSRQ, this.nrSsRsrq);
    }

    @Override
    public final String getName() {
        return "nb";
    }

    /**
     * Returns a new instance decoded from the stream and leaves this one unchanged.
     */
    @Override
    public final NetRecord readFrom(BinaryDataStream stream)
    throws DataAccessException {
        return new NbCell(stream);
    }
}
