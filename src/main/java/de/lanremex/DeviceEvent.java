/*
 * Immutable record of device, app, OS and SIM details, built either from a stored record through a
 * reader or directly from live values. The reading constructor branches on the record's version.
 * Fields that older versions lack get null or a MIN_VALUE sentinel, and older operator-code
 * layouts are turned into separate MCC and MNC strings. writeTo emits every field in one fixed
 * order, the same order the reader walks for the newest versions, so the two must change together.
 * EMPTY is one shared instance built from Constants.defaultValue when the class loads.
 */
package de.lanremex;

import de.valrolin.data.impl.SampleBase2;

import java.util.HashSet;
import java.util.TimeZone;

public final class DeviceEvent extends SampleBase2 {
    public static final DeviceEvent EMPTY;
    /**
     * Whole hours from UTC at timeMillis; Byte.MIN_VALUE when the record version is below 13.
     */
    public final byte tzOffset;
    /**
     * Short.MIN_VALUE for record versions 61 and below.
     */
    public final short numOfSims;
    /**
     * This and defVoiceSlot stay Short.MIN_VALUE unless the record version is at least 20 and also
     * above 49, or the values come from the value constructor.
     */
    public final short defDataSlot;
    public final short defVoiceSlot;
    /**
     * Short.MIN_VALUE for record versions 43 and below.
     */
    public final short batteryCap;
    /**
     * NetworkType5.fromCode(-1) for record versions 44 and below.
     */
    public final NetworkType5 prefNet;
    public final boolean imported;
    public final long timeMillis;
    public final long securityPatch;
    public final String prefix;
    public final String did;
    /**
     * Null for record versions below 7.
     */
    public final String advUuid;
    public final String libVersion;
    public final String appName;
    /**
     * Null for record versions below 48.
     */
    public final String appVersion;
    public final String osVersion;
    public final String osBuild;
    public final String hwDevice;
    public final String hwModel;
    public final String hwRadio;
    public final String manufacturer;
    public final String phoneNumber;
    public final String imsi;
    /**
     * MCC and MNC are kept as separate digit strings; older records derive them from TAC text or
     * from numbers, as the constructor's version branches show.
     */
    public final String simMcc;
    public final String simMnc;
    public final String dualSimMcc;
    public final String dualSimMnc;
    public final String tac;

    @Override // de.valrolin.data.impl.SampleBase2
    public final String getName() {
        return "file";
    }

    @Override // de.valrolin.data.impl.SampleBase2
    public final boolean isUnitType() {
        return true;
    }

    @Override // de.valrolin.data.impl.SampleBase2
    public final NetRecord readFrom(BinaryDataStream recordReader) throws DataAccessException {
        return new DeviceEvent(recordReader);
    }

    /**
     * Reads the fields in stored order, and every read advances the stream. A version check that
     * skips a read must match exactly what that version stored, or every later field is read from
     * the wrong position.
     */
    public DeviceEvent(RecordReader binaryDataStream) throws DataAccessException {
        super(binaryDataStream, 2);
        int i = binaryDataStream.getVersion();
        prefix = binaryDataStream.readStringField(PropertyKey.PREFIX);
        did = binaryDataStream.readStringField(PropertyKey.DID);
        advUuid = i < 7 ? null : binaryDataStream.readStringField(PropertyKey.ADV_UUID);
        timeMillis = binaryDataStream.readLong(PropertyKey.TIME);
        this.tzOffset = i < 13 ? Byte.MIN_VALUE : binaryDataStream.readByte(PropertyKey.TZ_OFF);
        PropertyKey propertyKey = PropertyKey.LIB_VERSION;
        libVersion = binaryDataStream.readStringField(propertyKey);
        PropertyKey propertyKey2 = PropertyKey.APP_NAME;
        appName = binaryDataStream.readTextField(propertyKey2);
        // Versions below 8 hold a second APP_NAME string after the first; it is read and dropped
        // only to keep later fields aligned.
        if (i < 8) {
            binaryDataStream.readStringField(propertyKey2);
        }
        this.appVersion = i < 48 ? null : binaryDataStream.readStringField(PropertyKey.APP_VERSION);
        PropertyKey propertyKey3 = PropertyKey.OS_VERSION;
        osVersion = binaryDataStream.readStringField(propertyKey3);
        PropertyKey propertyKey4 = PropertyKey.OS_BUILD;
        osBuild = binaryDataStream.readStringField(propertyKey4);
        PropertyKey propertyKey5 = PropertyKey.SECURITY_PATCH;
        securityPatch = binaryDataStream.readLong(propertyKey5);
        PropertyKey propertyKey6 = PropertyKey.HW_DEVICE;
        hwDevice = binaryDataStream.readStringField(propertyKey6);
        PropertyKey propertyKey7 = PropertyKey.HW_MODEL;
        hwModel = binaryDataStream.readStringField(propertyKey7);
        PropertyKey propertyKey8 = PropertyKey.HW_RADIO;
        hwRadio = binaryDataStream.readStringField(propertyKey8);
        PropertyKey propertyKey9 = PropertyKey.MANUFACTURER;
        manufacturer = binaryDataStream.readStringField(propertyKey9);
        phoneNumber = binaryDataStream.readStringField(PropertyKey.PHONE_NUMBER);
        imsi = binaryDataStream.readStringField(PropertyKey.IMSI);
        // SIM layout by version: 20 and up stores strings, with dual-SIM and slot fields only
        // above 49; below 10 stores nothing; 10 to 11 and 12 store an operator code in TAC; 13 to
        // 19 store numeric MCC and MNC.
        if (i >= 20) {
            simMcc = binaryDataStream.readStringField(PropertyKey.SIM_MCC);
            simMnc = binaryDataStream.readStringField(PropertyKey.SIM_MNC);
            if (i > 49) {
                dualSimMcc = binaryDataStream.readStringField(PropertyKey.DUAL_SIM_MCC);
                dualSimMnc = binaryDataStream.readStringField(PropertyKey.DUAL_SIM_MNC);
                defVoiceSlot = binaryDataStream.readShort(PropertyKey.DEF_VOICE_SLOT);
                defDataSlot = binaryDataStream.readShort(PropertyKey.DEF_DATA_SLOT);
            } else {
                dualSimMcc = null;
                dualSimMnc = null;
                defDataSlot = Short.MIN_VALUE;
                defVoiceSlot = Short.MIN_VALUE;
            }
            tac = binaryDataStream.readStringField(PropertyKey.TAC);
        } else if (i < 10) {
            tac = null;
            simMnc = null;
            simMcc = null;
            dualSimMcc = null;
            dualSimMnc = null;
            defVoiceSlot = Short.MIN_VALUE;
            defDataSlot = Short.MIN_VALUE;
        } else if (i < 12) {
            // Older formats carried the operator code in the TAC field
            String str2 = binaryDataStream.readStringField(PropertyKey.TAC);
            // Keeps at most the first five characters before splitting, e.g. "12345678" becomes
            // "12345"; tac itself stays null in this branch.
            if (str2 != null && str2.length() > 5) {
                str2 = str2.substring(0, 5);
            }
            simMcc = MobileCodes.extractMcc(str2);
            String anotherString = MobileCodes.extractMnc(str2);
            simMnc = anotherString;
            dualSimMcc = null;
            dualSimMnc = null;
            defVoiceSlot = Short.MIN_VALUE;
            defDataSlot = Short.MIN_VALUE;
            tac = null;
        } else if (i < 13) {
            // Version 12 stores TAC twice: the first value is split into MCC and MNC, and the
            // second is kept as tac.
            PropertyKey propertyKey10 = PropertyKey.TAC;
            String tac = binaryDataStream.readStringField(propertyKey10);
            simMcc = MobileCodes.extractMcc(tac);
            simMnc = MobileCodes.extractMnc(tac);
            dualSimMcc = null;
            dualSimMnc = null;
            defDataSlot = Short.MIN_VALUE;
            defVoiceSlot = Short.MIN_VALUE;
            this.tac = binaryDataStream.readStringField(propertyKey10);
        } else {
            short readShort = binaryDataStream.readShort(PropertyKey.SIM_MCC);
            HashSet knownOperators = MobileCodes.knownOperators;
            String mcc;
            // Short.MIN_VALUE and 0 both mean no MCC; otherwise the number becomes its decimal
            // text, e.g. 310 becomes "310".
            if (readShort != Short.MIN_VALUE && readShort != 0) {
                mcc = Short.toString(readShort);
            } else {
                mcc = null;
            }
            simMcc = mcc;
            // The MNC number is formatted together with the derived mcc, which may be null here.
            simMnc = MobileCodes.formatShortWithPrefix(mcc, binaryDataStream.readShort(PropertyKey.SIM_MNC));
            dualSimMcc = null;
            dualSimMnc = null;
            defVoiceSlot = Short.MIN_VALUE;
            defDataSlot = Short.MIN_VALUE;
            this.tac = binaryDataStream.readStringField(PropertyKey.TAC);
        }
        batteryCap = i > 43 ? binaryDataStream.readShort(PropertyKey.BAT_CAP) : Short.MIN_VALUE;
        prefNet = i > 44 ? (NetworkType5) binaryDataStream.readEnum(PropertyKey.PREF_NET, NetworkType5.class) : NetworkType5.fromCode(-1);
        binaryDataStream.readBool(PropertyKey.IS_IMPORTED);
        imported = true;
        numOfSims = i > 61 ? binaryDataStream.readShort(PropertyKey.NUM_OF_SIMS) : Short.MIN_VALUE;
    }

    @Override // de.valrolin.data.impl.SampleBase2
    public final void writeTo(ValueWriter valueWriter) throws DataAccessException {
        valueWriter.writeString(PropertyKey.PREFIX, prefix);
        valueWriter.writeString(PropertyKey.DID, did);
        valueWriter.writeString(PropertyKey.ADV_UUID, advUuid);
        valueWriter.writeTimestamp(PropertyKey.TIME, timeMillis);
        valueWriter.writeByte(PropertyKey.TZ_OFF, tzOffset);
        valueWriter.writeString(PropertyKey.LIB_VERSION, libVersion);
        valueWriter.writeText(PropertyKey.APP_NAME, appName);
        valueWriter.writeString(PropertyKey.APP_VERSION, appVersion);
        valueWriter.writeString(PropertyKey.OS_VERSION, osVersion);
        valueWriter.writeString(PropertyKey.OS_BUILD, osBuild);
        valueWriter.writeTimestamp(PropertyKey.SECURITY_PATCH, securityPatch);
        valueWriter.writeString(PropertyKey.HW_DEVICE, hwDevice);
        valueWriter.writeString(PropertyKey.HW_MODEL, hwModel);
        valueWriter.writeString(PropertyKey.HW_RADIO, hwRadio);
        valueWriter.writeString(PropertyKey.MANUFACTURER, manufacturer);
        valueWriter.writeString(PropertyKey.PHONE_NUMBER, phoneNumber);
        valueWriter.writeString(PropertyKey.IMSI, imsi);
        valueWriter.writeString(PropertyKey.SIM_MCC, simMcc);
        valueWriter.writeString(PropertyKey.SIM_MNC, simMnc);
        valueWriter.writeString(PropertyKey.DUAL_SIM_MCC, dualSimMcc);
        valueWriter.writeString(PropertyKey.DUAL_SIM_MNC, dualSimMnc);
        valueWriter.writeShort(PropertyKey.DEF_VOICE_SLOT, defVoiceSlot);
        valueWriter.writeShort(PropertyKey.DEF_DATA_SLOT, defDataSlot);
        valueWriter.writeString(PropertyKey.TAC, tac);
        valueWriter.writeShort(PropertyKey.BAT_CAP, batteryCap);
        valueWriter.writeEnum(PropertyKey.PREF_NET, prefNet);
        valueWriter.writeBoolean(PropertyKey.IS_IMPORTED, imported);
        valueWriter.writeShort(PropertyKey.NUM_OF_SIMS, numOfSims);
    }

    /**
     * Builds a record from live values. No reader is passed to the superclass, libVersion is fixed
     * to the literal below, and imported is set true.
     */
    public DeviceEvent(String str, String str2, String str3, long j, String str4, String str5, String str6, String str7, long j2, String str8, String str9, String str10, String str11, String str12, String str13, String str14, String str15, short s, short s2, String str16, short s3, NetworkType5 registrationState, short s4) {
        super(null, 2);
        prefix = str;
        did = str2;
        advUuid = str3;
        timeMillis = j;
        // Offset in ms at timeMillis divided by 3,600,000 and rounded. For example, +5:30 gives
        // 5.5, which rounds to 6, and -3:30 gives -3.5, which rounds to -3.
        tzOffset = (byte) (int) Math.round(TimeZone.getDefault().getOffset(j) / 3.6E06);
        libVersion = "6.5.2";
        appName = str4;
        appVersion = str5;
        osVersion = str6;
        osBuild = str7;
        securityPatch = j2;
        hwDevice = str8;
        hwModel = str9;
        // An empty radio string is stored as null.
        hwRadio = FileUtils.isNullOrEmpty(str10) ? null : str10;
        manufacturer = str11;
        phoneNumber = str12;
        imsi = str13;
        // str14 and str15 are operator codes split into MCC and MNC by MobileCodes; the second
        // feeds the dual-SIM fields.
        simMcc = MobileCodes.extractMcc(str14);
        simMnc = MobileCodes.extractMnc(str14);
        dualSimMcc = MobileCodes.extractMcc(str15);
        dualSimMnc = MobileCodes.extractMnc(str15);
        defVoiceSlot = s;
        defDataSlot = s2;
        tac = str16;
        batteryCap = s3;
        prefNet = registrationState;
        imported = true;
        numOfSims = s4;
    }

    static {
        DeviceEvent p;
        try {
            // If parsing Constants.defaultValue throws, EMPTY ends up null, so users of EMPTY must
            // cope with null.
            p = new DeviceEvent(Constants.defaultValue);
        }
        catch (DataAccessException s) {
            p = null;
        }

        EMPTY = p;
    }
}
