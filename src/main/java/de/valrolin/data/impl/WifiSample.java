/*
 * Wifi sample holding ssid, bssid, bssid2nd, bssidH, the ip4 and ip6 strings, the rssi, link speed
 * and frequency shorts, a WpaState and the wifi standard. The reader constructor handles older
 * record versions: bssid2nd is read only from version 32, bssidH is hashed for versions before 43,
 * and wifiStandard is read only from version 44. bssidH, ip4 and ip6 are not read through
 * WifiField2 keys but through readString, readKey and readOwnText, and writeTo writes ip4 and ip6
 * with beginSection and endSection. EMPTY is read once from Constants.defaultValue.
 */
package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.CommonUtils;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;
import de.lanremex.WifiStandard;

public final class WifiSample extends NonListSample implements SampleListener {
    public static final WifiSample EMPTY;
    public final String ssid;
    public final String bssid;
    public final String bssid2nd;
    public final String bssidH;
    public final String ip4;
    public final String ip6;
    public final short rssi;
    public final short linkSpeed;
    public final short frequency;
    public final WpaState suppState;
    public final WifiStandard wifiStandard;

    public WifiSample(final String ssid, final String bssid, final String bssid2nd, final String bssidH, final String ip4, final String ip6, final short rssi, final short linkSpeed, final short frequency, final WpaState suppState, final WifiStandard wifiStandard) {
        super((RecordReader) null, 0);
        this.ssid = ssid;
        this.bssid = bssid;
        this.bssid2nd = bssid2nd;
        this.bssidH = bssidH;
        this.ip4 = ip4;
        this.ip6 = ip6;
        this.rssi = rssi;
        this.linkSpeed = linkSpeed;
        this.frequency = frequency;
        this.suppState = suppState;
        this.wifiStandard = wifiStandard;
    }

    public WifiSample(RecordReader reader) throws DataAccessException {
        super(reader, 0);
        this.ssid = reader.readStringField(WifiField2.SSID);
        this.bssid = reader.readStringField(WifiField2.BSSID);
        // Example: a version 31 record leaves bssid2nd null, while version 32 reads it.
        this.bssid2nd = ((reader.version() >= 32) ? reader.readStringField(WifiField2.BSSID2ND) : null);
        // The value is read before the version check so that both branches below work on it.
        final String string = reader.readString();
        // records before version 43 store the raw value, which is hashed here
        this.bssidH = ((reader.version() < 43) ? CommonUtils.sha512Hex(string) : string);
        final String key = reader.readKey();
        // Only a non-null key that fully matches IP4_PATTERN is kept, since matcher().matches()
        // tests the whole string; null or a partial match leaves ip4 null.
        this.ip4 = ((key != null && SampleListener.IP4_PATTERN.matcher(key).matches()) ? key : null);
        this.ip6 = reader.readOwnText();
        this.rssi = reader.readShort(WifiField2.RSSI);
        this.linkSpeed = reader.readShort(WifiField2.LINK_SPEED);
        this.frequency = reader.readShort(WifiField2.FREQUENCY);
        this.suppState = (WpaState) reader.readEnum(WifiField2.SUPP_STATE, WpaState.class);
        // Records before version 44 get WIFI_STANDARD_UNKNOWN instead of a read value.
        this.wifiStandard = ((reader.version() >= 44) ? (WifiStandard) reader.readEnum(WifiField2.WIFI_STANDARD, WifiStandard.class) : WifiStandard.WIFI_STANDARD_UNKNOWN);
    }

    @Override
    public final void writeTo(final ValueWriter writer) throws DataAccessException {
        writer.writeString(WifiField2.SSID, this.ssid);
        writer.writeString(WifiField2.BSSID, this.bssid);
        writer.writeString(WifiField2.BSSID2ND, this.bssid2nd);
        writer.writeString(WifiField2.BSSID_H, this.bssidH);
        // ip4 and ip6 are written without field keys, pairing with the unkeyed readKey and
        // readOwnText calls in the reader constructor.
        writer.beginSection(this.ip4);
        writer.endSection(this.ip6);
        writer.writeShort(WifiField2.RSSI, this.rssi);
        writer.writeShort(WifiField2.LINK_SPEED, this.linkSpeed);
        writer.writeShort(WifiField2.FREQUENCY, this.frequency);
        writer.writeEnum(WifiField2.SUPP_STATE, this.suppState);
        // wifiStandard is written for every sample, including ones read from records before
        // version 44 that hold WIFI_STANDARD_UNKNOWN.
        writer.writeEnum(WifiField2.WIFI_STANDARD, this.wifiStandard);
    }

    @Override
    public final String getName() {
        return "wifi";
    }

    @Override
    public final NetRecord readFrom(final BinaryDataStream binaryDataStream) throws DataAccessException {
        // The stream is passed to the RecordReader constructor, which applies the version checks
        // above.
        return new WifiSample(binaryDataStream);
    }

    static {
        // The local is needed because the static final EMPTY can be assigned only once, after the
        // try.
        WifiSample sample = null;
        try {
            sample = new WifiSample(Constants.defaultValue);
        } catch (DataAccessException e) {
            // EMPTY stays null when the default record cannot be read
        }
        EMPTY = sample;
    }
}
