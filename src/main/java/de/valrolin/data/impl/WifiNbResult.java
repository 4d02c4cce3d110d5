/*
 * Holds one Wi-Fi sample as arrays of SSIDs, BSSIDs, second BSSIDs, BSSID_H strings, signal
 * values, frequencies, standards and times, plus a short result size. The reader constructor reads
 * them in a fixed order and, for records older than version 43, replaces each BSSID_H entry with
 * sha512Hex of it. Standards are read only from version 44 on. writeTo writes all nine slots,
 * readFrom builds a new instance from a binary stream, and DEFAULT is created once from
 * Constants.defaultValue.
 */
package de.valrolin.data.impl;

import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.DataAccessException;
import de.lanremex.ValueWriter;
import de.lanremex.Constants;
import de.lanremex.BinaryDataStream;
import de.lanremex.CommonUtils;
import de.lanremex.WifiStandard;

public final class WifiNbResult extends NonListSample implements SampleListener {

    public final String[] ssids;
    public final String[] bssids;
    public final String[] bssids2nd;
    public final String[] bssidsH;
    public final short[] rssi;
    public final short[] frequency;
    public final WifiStandard[] wifiStandards;
    public final long[] resultTime;
    public final short resultSize;

    public WifiNbResult(String[] ssids, String[] bssids, String[] bssids2nd, String[] bssidsH, short[] rssi,
                        short[] frequency, WifiStandard[] wifiStandards, long[] resultTime, short resultSize) {
        // Built from values with no reader, so the superclass gets null and index 0.
        super(null, 0);
        this.ssids = ssids;
        this.bssids = bssids;
        this.bssids2nd = bssids2nd;
        this.bssidsH = bssidsH;
        this.rssi = rssi;
        this.frequency = frequency;
        this.wifiStandards = wifiStandards;
        this.resultTime = resultTime;
        this.resultSize = resultSize;
    }

    public static final WifiNbResult DEFAULT;

    static {
        // On a DataAccessException DEFAULT stays null, since the catch is empty.
        WifiNbResult def = null;
        try {
            def = new WifiNbResult(Constants.defaultValue);
        } catch (DataAccessException ex) { /* do nothing*/ }
        DEFAULT = def;
    }

    public WifiNbResult(RecordReader fp) throws DataAccessException {
        super(fp, 0);
        this.ssids = fp.readStringArrayField(WifiField.SSID);
        this.bssids = fp.readStringArrayField(WifiField.BSSID);
        this.bssids2nd = fp.readStringArrayField(WifiField.BSSID2ND);
        // Unlike its neighbours, this array is read without a field key.
        String[] bssidsH = fp.readStringArray();
        // The null and length checks skip the loop for absent or empty arrays; at version 43 or
        // later the entries stay as read.
        if (bssidsH != null && bssidsH.length > 0 && fp.version() < 43) {
            // records older than version 43 hold the plain value; convert each entry
            for (int i = 0; i < bssidsH.length; i++) {
                bssidsH[i] = CommonUtils.sha512Hex(bssidsH[i]);
            }
        }
        this.bssidsH = bssidsH;
        this.rssi = fp.readShortArray(WifiField.RSSI);
        this.frequency = fp.readShortArray(WifiField.FREQUENCY);
        // Version 43 or lower leaves the standards null, and writeTo then passes that null to
        // writeEnumArray.
        this.wifiStandards = fp.version() >= 44
                ? fp.readEnumArray(WifiField.WIFI_STANDARDS, WifiStandard.class) : null;
        this.resultTime = fp.readLongArray(WifiField.RESULT_TIME);
        this.resultSize = fp.readShort(WifiField.RESULT_SIZE);
    }

    @Override
    public final void writeTo(ValueWriter wout) throws DataAccessException {
        // The SSIDs go through writeStringList, without the SSID key.
        wout.writeStringList(this.ssids);
        wout.writeStringArrayField(WifiField.BSSID, this.bssids);
        wout.writeStringArrayField(WifiField.BSSID2ND, this.bssids2nd);
        wout.writeStringArrayField(WifiField.BSSID_H, this.bssidsH);
        wout.writeShortArray(WifiField.RSSI, this.rssi);
        wout.writeShortArray(WifiField.FREQUENCY, this.frequency);
        wout.writeEnumArray(WifiField.WIFI_STANDARDS, this.wifiStandards);
        wout.writeLongArray(WifiField.RESULT_TIME, this.resultTime);
        wout.writeShort(WifiField.RESULT_SIZE, this.resultSize);
    }

    @Override
    public final String getName() {
        return "wifi_nb";
    }

    /**
     * A third identifier next to getName, returning a different string.
     */
    @Override
    public final String getDetail() {
        return "nbwifi";
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream bin) throws DataAccessException {
        return new WifiNbResult(bin);
    }
}
